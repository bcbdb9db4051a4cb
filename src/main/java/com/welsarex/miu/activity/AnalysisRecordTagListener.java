/*
 * Handles two kinds of tap on analysis record rows. Action 0 reads the first checked box in the
 * tag dialog, dismisses the dialog, and posts record_id and tag_id as JSON to the
 * update-record-tag endpoint; TagChangedCallback gets the record, tag text, id and row position.
 * Action 1 switches a truncated record's text between one line and its full height. It keeps the
 * per-position state in the adapter's checkedIds and animates the container's height. The
 * container field is typed KeyEvent.Callback because both Dialog and View implement it, so it can
 * hold the dialog or the content group.
 */
package com.welsarex.miu.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnimatorUpdateDispatcher;
import unnamed.ViewAnimationRunnable;

public final class AnalysisRecordTagListener implements View.OnClickListener {
    // 0: save the chosen tag, 1: expand or collapse the record's content
    public final int action;
    public final Object target;
    public final Object argument;
    public final int position;

    public final AnalysisRecordsActivity.AnalysisRecord record;

    // The tag dialog (action 0) or the content container (action 1)
    public final KeyEvent.Callback container;

    public AnalysisRecordTagListener(AnalysisRecordsActivity.AnalysisRecordAdapter analysisRecordAdapter, AnalysisRecordsActivity.AnalysisRecordViewHolder analysisRecordViewHolder, int position, AnalysisRecordsActivity.AnalysisRecord analysisRecord, ViewGroup viewGroup) {
        this.action = 1;
        this.target = analysisRecordAdapter;
        this.argument = analysisRecordViewHolder;
        this.position = position;
        this.record = analysisRecord;
        this.container = viewGroup;
    }

    /**
     * The check boxes travel in argument, and the dialog in container.
     */
    public AnalysisRecordTagListener(AnalysisRecordsActivity analysisRecordsActivity, ArrayList checkBoxes, Dialog dialog, AnalysisRecordsActivity.AnalysisRecord analysisRecord, int position) {
        this.action = 0;
        this.target = analysisRecordsActivity;
        this.argument = checkBoxes;
        this.container = dialog;
        this.record = analysisRecord;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        KeyEvent.Callback container = this.container;
        Object argument = this.argument;
        int position = this.position;
        Object target = this.target;
        String tagText = "";
        switch (action) {
            case 0:
                AnalysisRecordsActivity analysisRecordsActivity = (AnalysisRecordsActivity) target;
                ArrayList checkBoxes = (ArrayList) argument;
                Dialog dialog = (Dialog) container;
                AnalysisRecordsActivity.AnalysisRecord analysisRecord = this.record;
                // If no box is checked, the loop ends with tagId 0 and empty text, and those are
                // what get sent.
                int tagId = 0;
                int index = 0;
                // The first checked box decides the tag
                while (true) {
                    if (index < checkBoxes.size()) {
                        CheckBox checkBox = (CheckBox) checkBoxes.get(index);
                        if (checkBox.isChecked()) {
                            // A checked box without a tag still ends the search, so the values
                            // stay at 0 and empty text.
                            if (checkBox.getTag() != null) {
                                // The tag must be an Integer, or this cast throws
                                // ClassCastException.
                                tagId = ((Integer) checkBox.getTag()).intValue();
                                tagText = checkBox.getText().toString();
                            }
                            break;
                        }
                        index++;
                    } else {
                        break;
                    }
                }
                dialog.dismiss();
                String token = analysisRecordsActivity.getSharedPreferences("user_prefs", 0).getString("token", "");
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.get("application/json; charset=utf-8");
                JSONObject jsonObject = new JSONObject();
                // A JSONException is only logged, and the request still goes out with whatever
                // keys were added.
                try {
                    jsonObject.put("record_id", analysisRecord.id);
                    jsonObject.put("tag_id", tagId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(jsonObject.toString(), mediaType);
                Request.Builder builder = new Request.Builder();
                builder.url("https://service.example/user/update_record_tag/");
                builder.addHeader("Authorization", "Token ".concat(token));
                builder.post(requestBody);
                // Sent asynchronously after the dialog has closed; the row position lets the
                // callback tie the reply back to the list.
                client.newCall(builder.build()).enqueue(new TagChangedCallback(analysisRecordsActivity, analysisRecord, tagText, tagId, position));
                return;
            default:
                AnalysisRecordsActivity.AnalysisRecordAdapter analysisRecordAdapter = (AnalysisRecordsActivity.AnalysisRecordAdapter) target;
                AnalysisRecordsActivity.AnalysisRecordViewHolder analysisRecordViewHolder = (AnalysisRecordsActivity.AnalysisRecordViewHolder) argument;
                ViewGroup viewGroup = (ViewGroup) container;
                SparseBooleanArray sparseBooleanArray = analysisRecordAdapter.checkedIds;
                // A tap that follows a vertical scroll is swallowed, and the flag is cleared so
                // the next tap counts; taps on an already expanded holder are ignored.
                if (analysisRecordViewHolder.isExpanded || analysisRecordViewHolder.isVerticalScroll) {
                    analysisRecordViewHolder.isVerticalScroll = false;
                    return;
                }
                // Rows marked in editedIds and records that are not truncated skip the toggle
                // entirely.
                if (!analysisRecordAdapter.editedIds.get(position, false) && this.record.isTruncated) {
                    // A short press-down scale gives feedback; ViewAnimationRunnable runs when it
                    // ends.
                    view.animate().scaleX(0.98f).scaleY(0.98f).setDuration(100L).withEndAction(new ViewAnimationRunnable(0, view)).start();
                    // An absent entry counts as collapsed, so the first tap expands the row.
                    boolean wasExpanded = sparseBooleanArray.get(position, false);
                    boolean expand = !wasExpanded;
                    sparseBooleanArray.put(position, expand);
                    TextView textView = analysisRecordViewHolder.contentView;
                    // Measure the full height, then the single-line height
                    textView.setMaxLines(Integer.MAX_VALUE);
                    textView.setEllipsize(null);
                    // 1073741824 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED, so the width is
                    // fixed to the container's and the height is free.
                    textView.measure(View.MeasureSpec.makeMeasureSpec(viewGroup.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                    textView.layout(textView.getLeft(), textView.getTop(), textView.getRight(), textView.getTop() + textView.getMeasuredHeight());
                    // The full height is the line count times the line height; 4 lines of 40 px
                    // give 160.
                    int fullHeight = textView.getLineCount() * textView.getLineHeight();
                    // Measures again as one ellipsized line to get the collapsed height.
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.measure(View.MeasureSpec.makeMeasureSpec(viewGroup.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                    int lineHeight = textView.getLineHeight();
                    // Lines are unlimited again while the height animates; ExpandAnimationListener
                    // gets the expand flag and both heights for the end state.
                    textView.setMaxLines(Integer.MAX_VALUE);
                    textView.setEllipsize(null);
                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                    // An expanded row starts at full height and shrinks to one line; a collapsed
                    // one grows, for example from 40 to 160 px over 500 ms.
                    layoutParams.height = wasExpanded ? fullHeight : lineHeight;
                    viewGroup.setLayoutParams(layoutParams);
                    viewGroup.setVisibility(0);
                    ValueAnimator heightAnimator = ValueAnimator.ofInt(layoutParams.height, wasExpanded ? lineHeight : fullHeight);
                    heightAnimator.setDuration(500L);
                    heightAnimator.setInterpolator(new DecelerateInterpolator());
                    heightAnimator.addUpdateListener(new AnimatorUpdateDispatcher(viewGroup, 0));
                    heightAnimator.addListener(new ExpandAnimationListener(textView, expand, viewGroup, fullHeight, lineHeight));
                    heightAnimator.start();
                    return;
                }
                // Edited or non-truncated rows fall through with no change.
                return;
        }
    }
}
