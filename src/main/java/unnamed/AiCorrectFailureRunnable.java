/*
 * Restores the AI-correct button after its network request fails: the label goes back to the
 * ai_correct string, the button is enabled again, the loading view is hidden, an overlay toast
 * with the ai_config_failed text is shown, and the IOException is logged with its stack trace
 * under the AI_Correct tag.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.IOException;

public final class AiCorrectFailureRunnable implements Runnable {
    public final int mode;
    public final TextView button;
    public final Context context;
    public final View loadingView;
    public final IOException error;

    public AiCorrectFailureRunnable(TextView button, Context context, View loadingView, IOException error, int mode) {
        this.mode = mode;
        this.button = button;
        this.context = context;
        this.loadingView = loadingView;
        this.error = error;
    }

    @Override
    public final void run() {
        // Mode 0 and every other mode run the same five steps, so the value passed as mode does
        // not change what happens.
        switch (this.mode) {
            case 0:
                this.button.setText(this.context.getString(R.string.ai_correct));
                this.button.setEnabled(true);
                View view = this.loadingView;
                view.setVisibility(View.GONE);
                OverlayToastUtil.showOverlayToast(this.context, this.context.getString(R.string.ai_config_failed), 2000);
                Log.e("AI_Correct", "网络请求失败", this.error);
                return;
            default:
                this.button.setText(this.context.getString(R.string.ai_correct));
                this.button.setEnabled(true);
                View loadingView2 = this.loadingView;
                loadingView2.setVisibility(View.GONE);
                OverlayToastUtil.showOverlayToast(this.context, this.context.getString(R.string.ai_config_failed), 2000);
                Log.e("AI_Correct", "网络请求失败", this.error);
                return;
        }
    }
}
