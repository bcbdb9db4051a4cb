/*
 * Handles taps on a record row in the analysis records list; the mode fixed at construction picks
 * the action. Mode 0 opens the tag-change dialog for the record, then slides the row back and
 * hides its menu. Any other mode acts on the record's marked state. An already marked record goes
 * straight to the activity's toggleMarked. An unmarked one first gets a category picker dialog
 * built from the activity's tag names, and that dialog's confirm listener carries the work on. The
 * position and holder are the ones captured when the listener was created for the bound row.
 */
package com.welsarex.miu.activity;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.welsarex.miu.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnalysisRecordClickListener implements View.OnClickListener {
    public final int mode;
    public final AnalysisRecordsActivity.AnalysisRecordAdapter adapter;
    public final AnalysisRecordsActivity.AnalysisRecord record;
    public final int position;
    public final AnalysisRecordsActivity.AnalysisRecordViewHolder holder;

    public AnalysisRecordClickListener(AnalysisRecordsActivity.AnalysisRecordAdapter adapter,
                                       AnalysisRecordsActivity.AnalysisRecord record, int position,
                                       AnalysisRecordsActivity.AnalysisRecordViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.record = record;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        int i = mode;
        AnalysisRecordsActivity.AnalysisRecordViewHolder holder = this.holder;
        AnalysisRecordsActivity.AnalysisRecordAdapter adapter = this.adapter;
        switch (i) {
            case 0:
                int position = this.position;
                // The dialog receives the position captured at bind time, so the row must not have
                // moved since the listener was created.
                AnalysisRecordsActivity.showChangeTagDialog(adapter.activity, this.record, position);
                // 打开标签弹框后，自动关闭菜单（收回菜单）
                holder.contentLayout.animate().translationX(0f).setDuration(200).start();
                // The menu flag is reset together with the slide-back so the holder's state
                // matches the row now shown closed.
                holder.menuContent.setVisibility(View.GONE);
                holder.menuOpen = false;
                break;
            default:
                AnalysisRecordsActivity.AnalysisRecord record = this.record;
                boolean isMarked = record.isMarked;
                AnalysisRecordsActivity activity = adapter.activity;
                ImageView markedIcon = holder.markedView;
                position = this.position;
                // Only an unmarked record goes through the category dialog; a marked one is
                // toggled directly in the else branch.
                if (!isMarked) {
                    SparseArray<String> tagNames = activity.tagNames;
                    Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_category, null);
                    dialog.setContentView(dialogView);
                    dialog.setCancelable(true);

                    LinearLayout categoryContainer = (LinearLayout) dialogView.findViewById(R.id.category_container);
                    CheckBox checkboxNone = (CheckBox) dialogView.findViewById(R.id.checkbox_none);
                    Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
                    Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);

                    // Index 0 is always the XML "none" box, followed by one box per tag in
                    // SparseArray key order; the shared change listener and the confirm listener
                    // both work from this list.
                    ArrayList<CheckBox> checkBoxList = new ArrayList<>();
                    checkBoxList.add(checkboxNone);
                    // The generated boxes copy padding, text size and tint from the layout's
                    // "none" box so every row in the picker looks the same.
                    int paddingLeft = checkboxNone.getPaddingLeft();
                    int paddingTop = checkboxNone.getPaddingTop();
                    int paddingRight = checkboxNone.getPaddingRight();
                    int paddingBottom = checkboxNone.getPaddingBottom();
                    float textSizeSp = checkboxNone.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
                    ColorStateList checkboxTintList = ResourcesCompat.getColorStateList(activity.getResources(), R.color.checkbox_tint, activity.getTheme());

                    for (int i2 = 0; i2 < tagNames.size(); i2++) {
                        int tagId = tagNames.keyAt(i2);
                        String tagText = tagNames.valueAt(i2);

                        CheckBox checkBox = new CheckBox(activity);
                        checkBox.setText(tagText);
                        checkBox.setTextColor(activity.getColor(R.color.black_white));
                        // The view tag holds the tag id, so the box's label text is never needed
                        // to identify the tag.
                        checkBox.setTag(tagId);
                        checkBox.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        checkBox.setTextSize(2, textSizeSp);
                        checkBox.setButtonTintList(checkboxTintList);
                        categoryContainer.addView(checkBox);
                        checkBoxList.add(checkBox);
                    }

                    // One listener instance is shared by every box, including "none", and it
                    // receives the whole list.
                    unnamed.CheckedChangeListener listener = new unnamed.CheckedChangeListener(checkBoxList, 0);
                    Iterator<CheckBox> it = checkBoxList.iterator();
                    while (it.hasNext()) {
                        it.next().setOnCheckedChangeListener(listener);
                    }
                    // "None" is checked only after the listeners are attached, so the shared
                    // listener also sees this default selection.
                    checkboxNone.setChecked(true);

                    btnCancel.setOnClickListener(new unnamed.DialogDismissOnlyListener(dialog, 0));
                    btnConfirm.setOnClickListener(new unnamed.RecordDeleteListener(activity, checkBoxList, dialog, record, position, markedIcon));
                    dialog.show();

                    // Window attributes are changed after show(), and the null check skips the
                    // resize when no window is available.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        android.view.WindowManager.LayoutParams attrs = window.getAttributes();
                        // Converts 300dp to pixels; at density 3.0 that is 900px. A height of -2
                        // is WRAP_CONTENT, so the dialog height follows its content.
                        attrs.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, activity.getResources().getDisplayMetrics());
                        attrs.height = -2;
                        window.setAttributes(attrs);
                    }
                } else {
                    // A marked record skips the dialog entirely and is toggled at once.
                    activity.toggleMarked(record, position, markedIcon, 0);
                }
                break;
        }
    }
}
