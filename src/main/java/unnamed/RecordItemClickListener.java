/*
 * Selects a tag on the analysis records screen when clicked, passing the stored index and string
 * to AnalysisRecordsActivity.selectTag. Both modes make the identical call, so the mode value does
 * not change the outcome.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.activity.AnalysisRecordsActivity;

public final class RecordItemClickListener implements View.OnClickListener {
    public final AnalysisRecordsActivity activity;
    public final String value;
    public final int index;
    public final int mode;

    /**
     * Argument order is activity, index, string, then mode; the mode comes last even though it is
     * assigned first.
     */
    public RecordItemClickListener(AnalysisRecordsActivity analysisRecordsActivity, int n, String string, int n2) {
        this.mode = n2;
        this.activity = analysisRecordsActivity;
        this.index = n;
        this.value = string;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        String string = this.value;
        int n2 = this.index;
        AnalysisRecordsActivity analysisRecordsActivity = this.activity;
        switch (n) {
            case 0: {
                int n3 = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
                analysisRecordsActivity.selectTag(n2, string);
                break;
            }
            default: {
                int n4 = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
                analysisRecordsActivity.selectTag(n2, string);
            }
        }
    }
}
