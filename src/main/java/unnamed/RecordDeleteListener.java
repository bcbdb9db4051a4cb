/*
 * Confirm handler for a category dialog over an analysis record. On click it reads the chosen
 * category from the first checked box, closes the dialog, then passes the record, position,
 * thumbnail and category to AnalysisRecordsActivity.toggleMarked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welsarex.miu.activity.AnalysisRecordsActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class RecordDeleteListener implements View.OnClickListener {
    public final AnalysisRecordsActivity activity;
    /**
     * CheckBoxes whose tags hold Integer category ids; a tag of any other type makes the cast
     * below throw ClassCastException.
     */
    public final ArrayList checkBoxes;
    public final Dialog dialog;
    public final AnalysisRecordsActivity.AnalysisRecord record;
    public final int position;
    public final ImageView thumbnail;

    public RecordDeleteListener(AnalysisRecordsActivity activity, ArrayList checkBoxes, Dialog dialog, AnalysisRecordsActivity.AnalysisRecord record, int position, ImageView thumbnail) {
        this.activity = activity;
        this.checkBoxes = checkBoxes;
        this.dialog = dialog;
        this.record = record;
        this.position = position;
        this.thumbnail = thumbnail;
    }

    @Override
    public final void onClick(View view) {
        CheckBox checkBox;
        ArrayList checkBoxes = this.checkBoxes;
        int defaultCategoryId = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
        // Stays 0 when no box is checked or the checked box has no tag, so toggleMarked then
        // receives 0.
        int newCategoryId = 0;
        Iterator iterator = checkBoxes.iterator();
        // Find the first checked box; its tag holds the chosen category id
        while (true) {
            if (iterator.hasNext()) {
                checkBox = (CheckBox) iterator.next();
                if (!checkBox.isChecked()) {
                    continue;
                }
            } else {
                checkBox = null;
            }
            break;
        }
        if (checkBox != null) {
            Object tag = checkBox.getTag();
            if (tag != null) {
                newCategoryId = (Integer) tag;
            }
        }
        // The dialog is dismissed before toggleMarked runs, so it is already closing whatever that
        // call does.
        this.dialog.dismiss();
        this.activity.toggleMarked(this.record, this.position, this.thumbnail, newCategoryId);
    }
}
