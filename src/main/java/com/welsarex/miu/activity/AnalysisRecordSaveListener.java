/*
 * Handles clicks on a record row's edit/save control, with the checked flag captured at bind time
 * choosing the behaviour. When checked, it applies the same save rule as the editor-action
 * listener: trimmed text that differs from the record's content is sent to updateRecordContent,
 * otherwise editing is only toggled. When not checked, it always just toggles editing for the row.
 */
package com.welsarex.miu.activity;

import android.view.View;

public final class AnalysisRecordSaveListener implements View.OnClickListener {
    public final AnalysisRecordsActivity.AnalysisRecordAdapter adapter;
    public final boolean checked;
    public final AnalysisRecordsActivity.AnalysisRecordViewHolder holder;
    public final AnalysisRecordsActivity.AnalysisRecord record;
    public final int position;

    public AnalysisRecordSaveListener(AnalysisRecordsActivity.AnalysisRecordAdapter adapter, boolean checked,
                                      AnalysisRecordsActivity.AnalysisRecordViewHolder holder,
                                      AnalysisRecordsActivity.AnalysisRecord record, int position) {
        this.adapter = adapter;
        this.checked = checked;
        this.holder = holder;
        this.record = record;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        AnalysisRecordsActivity.AnalysisRecordAdapter adapter = this.adapter;
        boolean checked = this.checked;
        int pos = this.position;
        // The flag is read from construction time, not from the view, so a stale listener keeps
        // acting on its old value.
        if (checked) {
            String newContent = unnamed.MathStringUtil.getTrimmedText(holder.editText);
            AnalysisRecordsActivity.AnalysisRecord record = this.record;
            // Equal trimmed text makes no update call and only leaves edit mode via toggleEditing.
            if (!newContent.equals(record.content)) {
                adapter.updateRecordContent(record.id, pos, newContent);
            } else {
                adapter.toggleEditing(pos);
            }
        } else {
            adapter.toggleEditing(pos);
        }
    }
}
