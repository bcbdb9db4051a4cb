/*
 * Handles a click in one of two ways on the analysis-records screen, chosen by the constructor
 * used. Action 0 dismisses a dialog and posts the tag id to the delete-tag endpoint with the saved
 * token, then hands the reply to DeleteTagCallback. Action 1 opens the change-tag dialog for a
 * record at a list position. The fields are typed Object so that one class can carry either set of
 * arguments, and onClick casts them back according to action.
 */
package com.welsarex.miu.activity;

import android.app.Dialog;
import android.view.View;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class AnalysisRecordMenuListener implements View.OnClickListener {
    // 0: delete a tag, 1: open the change-tag dialog for a record
    public final int action;
    public final Object target;
    public final Object argument;
    public final int value;

    public AnalysisRecordMenuListener(AnalysisRecordsActivity.AnalysisRecordAdapter analysisRecordAdapter, AnalysisRecordsActivity.AnalysisRecord analysisRecord, int position) {
        this.action = 1;
        this.target = analysisRecordAdapter;
        this.argument = analysisRecord;
        this.value = position;
    }

    /**
     * The label is not stored; only the tag id reaches the request and the callback.
     */
    public AnalysisRecordMenuListener(AnalysisRecordsActivity analysisRecordsActivity, Dialog dialog, int tagId, String label) {
        this.action = 0;
        this.target = analysisRecordsActivity;
        this.argument = dialog;
        this.value = tagId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        int value = this.value;
        Object argument = this.argument;
        Object target = this.target;
        switch (action) {
            case 0:
                AnalysisRecordsActivity analysisRecordsActivity = (AnalysisRecordsActivity) target;
                Dialog dialog = (Dialog) argument;
                dialog.dismiss();
                // Reads the token saved under user_prefs; the request is sent even when no token
                // is stored.
                String token = analysisRecordsActivity.getSharedPreferences("user_prefs", 0).getString("token", "");
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("tag_id", String.valueOf(value));
                FormBody body = builder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://service.example/user/delete_tag/");
                requestBuilder.addHeader("Authorization", "Token ".concat(token));
                requestBuilder.post(body);
                // The call runs asynchronously, and the dialog is already gone by then; the
                // callback gets the activity and tag id to act on the reply.
                client.newCall(requestBuilder.build()).enqueue(new DeleteTagCallback(analysisRecordsActivity, value));
                return;
            // Only the first constructor sets action 1, so every non-zero action lands here.
            default:
                AnalysisRecordsActivity.AnalysisRecordAdapter analysisRecordAdapter = (AnalysisRecordsActivity.AnalysisRecordAdapter) target;
                AnalysisRecordsActivity.AnalysisRecord analysisRecord = (AnalysisRecordsActivity.AnalysisRecord) argument;
                // The activity comes from the adapter's own field, not from a stored reference.
                AnalysisRecordsActivity.showChangeTagDialog(analysisRecordAdapter.activity, analysisRecord, value);
                return;
        }
    }
}
