/*
 * Handles two kinds of click on the analysis records screen. The mode given at construction picks
 * the kind. Mode 0 resets the filters to all records and reloads the list. Any other mode builds a
 * create-tag dialog whose name field takes at most four characters, wires its confirm and cancel
 * buttons to separate listeners, shows it and then fixes its width.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.AnalysisRecordsActivity;

/**
 标签筛选点击监听器：重置为全部记录，或弹出新建标签对话框。
 */
public final class AnalysisTagClickListener implements View.OnClickListener {
    public final AnalysisRecordsActivity activity;
    public final int mode;

    public AnalysisTagClickListener(final AnalysisRecordsActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        AnalysisRecordsActivity activity = this.activity;
        int mode = this.mode;
        switch (mode) {
            case 0:
                // The bookmark flag is cleared before updateBookmarkIcon runs, so the icon is
                // drawn from the reset value.
                activity.showBookmarksOnly = false;
                activity.updateBookmarkIcon();
                // Every filter value is reset before reloadRecords is called at the end, so the
                // reload sees no bookmark, category or tag filter.
                activity.selectedCategoryId = 0;
                activity.clearTagSelection();
                activity.allRecordsButton.setBackgroundResource(R.drawable.btn_tag_selector_selected_bg);
                activity.reloadRecords();
                return;
            default:
                Context themedContext = activity;
                View inflate = LayoutInflater.from(themedContext).inflate(R.layout.dialog_create_tag, (ViewGroup)null);
                EditText tagNameEditText = (EditText) inflate.findViewById(R.id.edit_tag_name);
                AlertDialog.Builder builder = new AlertDialog.Builder(themedContext, R.style.CustomDialog);
                View createButton = (View) (Button) inflate.findViewById(R.id.btn_confirm);
                View cancelButton = (View) (Button) inflate.findViewById(R.id.btn_cancel);
                // LengthFilter(4) drops any characters past the fourth, pasted text included,
                // which matches the hint set just below.
                int maxLength = 4; 
                tagNameEditText.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
                tagNameEditText.setHint(themedContext.getString(R.string.max_4_chars));

                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog, so it closes only through its own button listeners.
                final AlertDialog alertDialog = builder.setView(inflate).setCancelable(false).create();
                final AnalysisRecordsActivity analysisRecordsActivity = activity;
                // The confirm listener gets the text field and the dialog, so it can read the
                // entered name itself and act on the dialog.
                View.OnClickListener onClickListener = new com.welsarex.miu.activity.DialogClickListener(analysisRecordsActivity, 0, tagNameEditText, alertDialog);
                createButton.setOnClickListener(onClickListener);
                View.OnClickListener cancelListener = new SingleTargetClickListener(alertDialog, 0);
                cancelButton.setOnClickListener(cancelListener);
                // The window is sized after show(), while the dialog is already on screen.
                alertDialog.show();
                Window window = alertDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    Resources resources = analysisRecordsActivity.getResources();
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 300 dp becomes pixels; at density
                    // 3.0 that is 900 px. A height of -2 is WRAP_CONTENT.
                    float dimension = TypedValue.applyDimension(1, 300.0f, resources.getDisplayMetrics());
                    params.width = (int)dimension;
                    params.height = -2;
                    window.setAttributes(params);
                }
                return;
        }
    }
}
