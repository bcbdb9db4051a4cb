/*
 * Applies a tag change to a record on the UI thread. It writes the new category and sets isMarked
 * when flag is non-zero, so 0 clears it and 1 sets it. It then has the adapter rebind only the row
 * at position and shows a toast that the tag was changed.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

public final class TagChangedRunnable implements Runnable {
    public final TagChangedCallback owner;
    public final AnalysisRecordsActivity.AnalysisRecord record;
    public final String tag;
    public final int flag;
    public final int position;

    public TagChangedRunnable(TagChangedCallback owner, AnalysisRecordsActivity.AnalysisRecord record, String tag, int flag, int position) {
        this.owner = owner;
        this.record = record;
        this.tag = tag;
        this.flag = flag;
        this.position = position;
    }

    @Override
    public final void run() {
        AnalysisRecordsActivity activity = this.owner.activity;
        AnalysisRecordsActivity.AnalysisRecord record = this.record;
        record.category = tag;
        record.isMarked = flag != 0;
        activity.adapter.notifyItemChanged(this.position);
        Toast.makeText(activity, "标签已更换", Toast.LENGTH_SHORT).show();
    }
}
