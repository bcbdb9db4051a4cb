/*
 * Restores the AI-correction button after a failed correction and reports the error. The button
 * gets its label back and is re-enabled, the progress view is hidden, an overlay toast shows for
 * 2000 ms, and the message is logged under the AI_Correct tag. Because it touches views, it has to
 * run on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;

public final class AiCorrectErrorRunnable implements Runnable {

    /**
     * Selects the toast text: 0 shows only the generic error string, and any other value appends
     * ": " and errorMessage to it.
     */
    public final int type;

    public final TextView button;

    public final Context context;

    public final View progressView;

    public final String errorMessage;

    public AiCorrectErrorRunnable(TextView button, Context context, View progressView, String errorMessage, int type) {
        this.type = type;
        this.button = button;
        this.context = context;
        this.progressView = progressView;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        int type = this.type;
        String message = this.errorMessage;
        View view = this.progressView;
        Context context = this.context;
        TextView textView = this.button;
        switch (type) {
            case 0:
                textView.setText(context.getString(R.string.ai_correct));
                textView.setEnabled(true);
                // 8 is View.GONE, so the progress view also stops taking layout space.
                view.setVisibility(8);
                OverlayToastUtil.showOverlayToast(context, context.getString(R.string.ai_correction_error), 2000);
                Log.e("AI_Correct", "纠错失败: ".concat(message));
                break;
            default:
                textView.setText(context.getString(R.string.ai_correct));
                textView.setEnabled(true);
                view.setVisibility(8);
                OverlayToastUtil.showOverlayToast(context, context.getString(R.string.ai_correction_error) + ": " + message, 2000);
                Log.e("AI_Correct", "纠错失败: ".concat(message));
                break;
        }
    }
}
