/*
 * Applies a finished bookmark toggle to one row of the analysis records list. It reads the
 * record's isMarked flag and swaps the row icon, shows a toast, and writes or clears the record's
 * category. It then asks the owning activity's adapter to redraw only that position.
 */
package com.welsarex.miu.activity;

import android.widget.ImageView;
import android.widget.Toast;

import com.welsarex.miu.R;

public final class BookmarkToggleRunnable implements Runnable {
    public final ToggleMarkedCallback owner;
    public final AnalysisRecordsActivity.AnalysisRecord record;
    public final ImageView icon;
    public final String bookmarkText;
    public final int position;

    public BookmarkToggleRunnable(ToggleMarkedCallback owner, AnalysisRecordsActivity.AnalysisRecord record, ImageView icon, String bookmarkText, int position) {
        this.owner = owner;
        this.record = record;
        this.icon = icon;
        this.bookmarkText = bookmarkText;
        this.position = position;
    }

    @Override
    public final void run() {
        AnalysisRecordsActivity activity = this.owner.activity;
        AnalysisRecordsActivity.AnalysisRecord result = this.record;

        // The flag is only read here, never flipped, so the icon, toast and category all follow
        // whatever value isMarked already holds when this runs.
        boolean isChecked = result.isMarked;

        if (isChecked) {
            this.icon.setImageResource(R.drawable.ic_mark_checked);
            // 记录这条分析的书签文字
            String text = this.bookmarkText;
            Toast.makeText(activity, "已加入书签" + text, Toast.LENGTH_SHORT).show();
            result.category = text;
            activity.adapter.notifyItemChanged(this.position); // 局部刷新一条
        } else {
            this.icon.setImageResource(R.drawable.weishuqian);
            Toast.makeText(activity, "已移除书签", Toast.LENGTH_SHORT).show();
            // 清空书签文字
            result.category = null;
            activity.adapter.notifyItemChanged(position); // 局部刷新一条
        }
    }
}
