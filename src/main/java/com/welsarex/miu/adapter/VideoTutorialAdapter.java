/*
 * Lists video tutorials by title and marks one row as selected. onBindViewHolder colors the row at
 * selectedPosition with the theme color and shows its full title. Other rows use the black_white
 * color and are cut to two lines with an ellipsis. Each row gets a PositionItemClickListener with
 * code 7 that carries its position and item. The listener passed to the constructor is kept in a
 * public field.
 */
package com.welsarex.miu.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.VideoTutorialActivity;
import com.welsarex.miu.model.VideoTutorialItem;
import com.welsarex.miu.util.S;

import java.util.ArrayList;
import java.util.List;

import unnamed.PositionItemClickListener;
import unnamed.SingleTargetCallback;

public class VideoTutorialAdapter extends RecyclerView.Adapter<VideoTutorialAdapter.ViewHolder> {

    /**
     * The caller's list is stored as given, so later changes to it appear after a notify call.
     */
    public final List<VideoTutorialItem> items;
    public final VideoTutorialActivity activity;

    /**
     * -1 means no row is selected; a new value shows only once the old and new rows are rebound.
     */
    public int selectedPosition = -1;

    // ViewHolder 静态类
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final SingleTargetCallback listener;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder vh, int position) {
        VideoTutorialItem item = items.get(position);
        TextView titleView = vh.titleView;

        titleView.setText(item.getTitle());

        // Comparing with selectedPosition on every bind keeps recycled rows from keeping an
        // earlier row's highlight.
        boolean isSelected = position == selectedPosition;
        Resources res = activity.getResources();
        int blackWhite = res.getColor(R.color.black_white);
        int colorAccent = S.getThemeColor();
        titleView.setTextColor(isSelected ? colorAccent : blackWhite);

        // Both branches set the line limit and the ellipsis, because a recycled holder keeps
        // whatever the previous row set.
        if (isSelected) {
            // 选中状态：取消行数限制
            titleView.setMaxLines(Integer.MAX_VALUE);
            titleView.setEllipsize(null);
        } else {
            // 未选中状态：限制2行并显示省略号
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // The listener is created again on each bind so that it carries the current position and
        // item.
        vh.itemView.setOnClickListener(new PositionItemClickListener(this, position, item, 7));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_video_tutorial, parent, false);

        ViewHolder holder = new ViewHolder(view);
        // The title view is looked up once and kept in the holder for reuse on every bind.
        holder.titleView = view.findViewById(R.id.tv_title);

        return holder;

    }

    public VideoTutorialAdapter(VideoTutorialActivity activity, ArrayList videos, SingleTargetCallback listener) {
        this.activity = activity;
        this.items = videos;
        this.listener = listener;
    }
}
