/*
 * Handles the two buttons of the splash privacy dialog. Mode 0 accepts: it dismisses the dialog,
 * records the agreement and picks the next step. Any other mode dismisses the dialog and finishes
 * the splash activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.welsarex.miu.App;
import com.welsarex.miu.activity.SplashActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.MembershipHelper;

public final class SplashDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;
    public final SplashActivity activity;

    public SplashDialogClickListener(SplashActivity splashActivity, Dialog dialog, int i) {
        this.mode = i;
        this.activity = splashActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        Dialog dialog = this.dialog;
        SplashActivity splashActivity = this.activity;
        switch (i) {
            case 0:
                String str = SplashActivity.EXTRA_TEST_MODE;
                dialog.dismiss();
                SharedPreferences sharedPreferences = splashActivity.getSharedPreferences("app_prefs", 0);
                // The agreement is recorded before App.onPrivacyAgreed runs, so the stored flag is
                // already true during that call.
                sharedPreferences.edit().putBoolean("agreed_privacy", true).apply();
                App.onPrivacyAgreed();
                // A first launch outside test mode is marked complete and goes straight to the
                // main screen, skipping the membership check. Test mode always takes the path
                // below.
                if (!splashActivity.testMode && !sharedPreferences.getBoolean("first_launch_completed", false)) {
                    sharedPreferences.edit().putBoolean("first_launch_completed", true).apply();
                    splashActivity.navigateToMain();
                    return;
                }
                Context context = FloatingBallService.context;
                // Members go to the main screen at once. Other users go through fetchRemoteConfig,
                // which is given a SplashActivityTask with mode 3.
                if (MembershipHelper.isMember(splashActivity)) {
                    splashActivity.navigateToMain();
                    return;
                } else {
                    splashActivity.fetchRemoteConfig(new SplashActivityTask(splashActivity, 3));
                    return;
                }
            default:
                String str2 = SplashActivity.EXTRA_TEST_MODE;
                // Declining closes the dialog and the splash screen together.
                dialog.dismiss();
                splashActivity.finish();
                return;
        }
    }
}
