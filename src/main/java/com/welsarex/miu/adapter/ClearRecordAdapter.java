/*
 * Shows clear records in a RecyclerView, one row per entry of the caller's list, which the adapter
 * keeps by reference. Each row holds a view name, a formatted time, path statistics and a
 * thumbnail. The thumbnail's aspect ratio is set to the screen's when the row is created. Binding
 * shows the record's full bitmap when it is usable and attaches an ActionClickListener, built from
 * the adapter, the record and its position, to the thumbnail.
 */
package com.welsarex.miu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.model.ClearRecord;
import com.welsarex.miu.view.AspectRatioImageView;

import java.util.ArrayList;

import unnamed.ActionClickListener;
import unnamed.FloatingBallCallbacks;

public class ClearRecordAdapter extends RecyclerView.Adapter<ClearRecordAdapter.ViewHolder> {

    public final ArrayList<ClearRecord> records;
    /**
     * Left null by the constructor.
     */
    public FloatingBallCallbacks listener;
    public ClearRecordAdapter(ArrayList<ClearRecord> records) {
        this.records = records;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_clear_record, parent, false);
        ViewHolder holder = new ViewHolder(view);
        AspectRatioImageView thumbnail = (AspectRatioImageView) view.findViewById(R.id.iv_thumbnail);
        holder.thumbnail = thumbnail;
        holder.viewName = (TextView) view.findViewById(R.id.tv_view_name);
        holder.time = (TextView) view.findViewById(R.id.tv_time);
        holder.pathStats = (TextView) view.findViewById(R.id.tv_path_stats);
        // Give the thumbnail the screen's aspect ratio
        Context context = thumbnail.getContext();
        // Without a context, the thumbnail keeps whatever ratio it already had.
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The ratio is width over height, so a 1080 by 2400 portrait screen gives 0.45;
            // requestLayout makes the view measure again with the new ratio.
            thumbnail.aspectRatio = (float) displayMetrics.widthPixels / displayMetrics.heightPixels;
            thumbnail.requestLayout();
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClearRecord record = records.get(position);
        holder.viewName.setText(record.getViewName());
        holder.time.setText(record.getFormattedTime());
        holder.pathStats.setText(record.getPathStats());
        // A recycled bitmap cannot be drawn, so it is treated like a missing one. Both branches
        // set visibility because holders are reused across rows.
        if (record.getFullBitmap() == null || record.getFullBitmap().isRecycled()) {
            holder.thumbnail.setVisibility(View.GONE);
        } else {
            holder.thumbnail.setImageBitmap(record.getFullBitmap());
            holder.thumbnail.setVisibility(View.VISIBLE);
        }
        // The listener keeps the position from this bind; a row that moves without being rebound
        // passes its older index.
        holder.thumbnail.setOnClickListener(new ActionClickListener(this, record, position));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AspectRatioImageView thumbnail;
        public TextView viewName;
        public TextView time;
        public TextView pathStats;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
