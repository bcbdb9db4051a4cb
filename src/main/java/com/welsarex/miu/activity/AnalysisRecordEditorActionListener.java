/*
 * Commits an inline record edit when the keyboard reports the Done action. Trimmed text that
 * differs from the stored content goes to the adapter's updateRecordContent with the record id and
 * row position. Unchanged text only toggles the row's editing state.
 */
package com.welsarex.miu.activity;

import android.view.KeyEvent;
import android.widget.TextView;

public final class AnalysisRecordEditorActionListener implements TextView.OnEditorActionListener {
    public final AnalysisRecordsActivity.AnalysisRecordAdapter adapter;
    public final AnalysisRecordsActivity.AnalysisRecordViewHolder holder;
    public final AnalysisRecordsActivity.AnalysisRecord record;
    public final int position;

    public AnalysisRecordEditorActionListener(AnalysisRecordsActivity.AnalysisRecordAdapter adapter,
                                              AnalysisRecordsActivity.AnalysisRecordViewHolder holder,
                                              AnalysisRecordsActivity.AnalysisRecord record, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.record = record;
        this.position = position;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning true consumes it, while any other action
        // returns false and is left to default handling.
        if (actionId == 6) {
            String newContent = unnamed.MathStringUtil.getTrimmedText(holder.editText);
            AnalysisRecordsActivity.AnalysisRecord record = this.record;
            // The comparison uses the trimmed text, so adding only leading or trailing spaces
            // counts as no change.
            if (!newContent.equals(record.content)) {
                adapter.updateRecordContent(record.id, position, newContent);
            } else {
                adapter.toggleEditing(position);
            }
            return true;
        }
        return false;
    }
}
