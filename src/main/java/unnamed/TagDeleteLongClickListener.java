package unnamed;

import android.view.View;

import com.welsarex.miu.activity.AnalysisRecordsActivity;

/**
 * Long press on a tag opens its delete dialog. Both modes act the same.
 */
public final class TagDeleteLongClickListener implements View.OnLongClickListener {

    public final int mode;
    public final AnalysisRecordsActivity activity;
    public final int index;
    public final String text;

    public TagDeleteLongClickListener(AnalysisRecordsActivity activity, int index, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
        this.text = text;
    }

    @Override
    public final boolean onLongClick(View view) {
        int mode = this.mode;
        String text = this.text;
        int index = this.index;
        AnalysisRecordsActivity activity = this.activity;
        switch (mode) {
            case 0:
                int defaultCategoryId1 = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
                activity.showDeleteTagDialog(index, text);
                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            default:
                int defaultCategoryId = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
                activity.showDeleteTagDialog(index, text);
                return true;
        }
    }
}
