/*
 * Handles three link-style clicks on the login screen, picked by the type given at construction.
 * Type 0 opens the user agreement and type 1 the privacy policy: each appends a path segment to
 * the activity's baseUrl and passes the result, with a localized title, to a browser-choice
 * dialog. Any other type closes the screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.LoginActivity;
import com.welsarex.miu.util.BrowserUtil;

public final class LoginLinkClickListener implements View.OnClickListener {
    public final int type;
    public final LoginActivity activity;

    public LoginLinkClickListener(LoginActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        if (i == 0) {
            LoginActivity loginActivity = this.activity;
            int i2 = LoginActivity.ERROR_CODE_UNKNOWN;
            // The segment is appended directly, so baseUrl must already end with a slash for the
            // URL to be well formed.
            BrowserUtil.showBrowserChoiceDialog(loginActivity, MathStringUtil.appendTwo(new StringBuilder(), loginActivity.baseUrl, "user_agreement/"), loginActivity.getString(R.string.user_agreement));
        } else if (i == 1) {
            LoginActivity loginActivity2 = this.activity;
            int i3 = LoginActivity.ERROR_CODE_UNKNOWN;
            BrowserUtil.showBrowserChoiceDialog(loginActivity2, MathStringUtil.appendTwo(new StringBuilder(), loginActivity2.baseUrl, "privacy_policy/"), loginActivity2.getString(R.string.privacy_policy));
        } else {
            LoginActivity loginActivity3 = this.activity;
            int i4 = LoginActivity.ERROR_CODE_UNKNOWN;
            // Result code 0 is Activity.RESULT_CANCELED, sent with an empty Intent, so the caller
            // receives a cancellation rather than a login result.
            loginActivity3.setResult(0, new Intent());
            this.activity.finish();
        }
    }
}
