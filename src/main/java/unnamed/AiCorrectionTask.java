/*
 * Applies a finished text correction to the screen. It relabels and re-enables the correction
 * button, hides the progress view, replaces the edit field's text with the corrected string, puts
 * the cursor at its end and shows a two-second overlay toast. Every mode value takes the same
 * steps, and all inputs are fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;

public final class AiCorrectionTask implements Runnable {
    public final int mode;
    public final TextView button;
    public final Context context;
    public final View progressView;
    public final EditText editText;
    public final String correctedText;

    public AiCorrectionTask(TextView button, Context context, View progressView, EditText editText, String correctedText, int mode) {
        this.mode = mode;
        this.button = button;
        this.context = context;
        this.progressView = progressView;
        this.editText = editText;
        this.correctedText = correctedText;
    }

    /**
     * This method changes views, so it has to run on the UI thread.
     */
    public final void run() {
        switch (this.mode) {
            case 0:
                this.button.setText(this.context.getString(R.string.ai_correct));
                this.button.setEnabled(true);
                this.progressView.setVisibility(8);
                this.editText.setText(this.correctedText);
                // The cursor index is read from the new string after setText, so a 42-character
                // result puts the cursor at 42; a null correctedText throws here.
                this.editText.setSelection(this.correctedText.length());
                OverlayToastUtil.showOverlayToast(this.context, this.context.getString(R.string.ai_correction_complete), 2000);
                return;
            default:
                this.button.setText(this.context.getString(R.string.ai_correct));
                this.button.setEnabled(true);
                this.progressView.setVisibility(8);
                this.editText.setText(this.correctedText);
                this.editText.setSelection(this.correctedText.length());
                OverlayToastUtil.showOverlayToast(this.context, this.context.getString(R.string.ai_correction_complete), 2000);
                return;
        }
    }
}
