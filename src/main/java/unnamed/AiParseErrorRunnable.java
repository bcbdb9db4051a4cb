/*
 * Restores an AI-correction button after a JSON parse failure. It resets the button text to the
 * correction label, re-enables the button, hides the progress view, shows an overlay toast
 * reporting the config parse failure, and logs the exception under the "AI_Correct" tag. All
 * inputs are captured in the constructor, so the work can run later from wherever the runnable is
 * posted.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;

import org.json.JSONException;

public final class AiParseErrorRunnable implements Runnable {
    public final int mode;
    public final TextView button;
    public final Context context;
    public final View progressView;
    public final JSONException parseError;

    public AiParseErrorRunnable(TextView textView, Context context, View view, JSONException jSONException, int i) {
        this.mode = i;
        this.button = textView;
        this.context = context;
        this.progressView = view;
        this.parseError = jSONException;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        JSONException jSONException = this.parseError;
        View view = this.progressView;
        Context context = this.context;
        TextView textView = this.button;
        // Mode 0 and every other mode value run the same reset, toast and log sequence.
        switch (i) {
            case 0:
                textView.setText(context.getString(R.string.ai_correct));
                textView.setEnabled(true);
                // 8 is View.GONE, so the progress view also gives up its layout space rather than
                // only becoming invisible.
                view.setVisibility(8);
                OverlayToastUtil.showOverlayToast(context, context.getString(R.string.ai_config_parse_failed), 2000);
                Log.e("AI_Correct", "JSON解析失败", jSONException);
                return;
            default:
                textView.setText(context.getString(R.string.ai_correct));
                textView.setEnabled(true);
                view.setVisibility(8);
                OverlayToastUtil.showOverlayToast(context, context.getString(R.string.ai_config_parse_failed), 2000);
                Log.e("AI_Correct", "JSON解析失败", jSONException);
                return;
        }
    }
}
