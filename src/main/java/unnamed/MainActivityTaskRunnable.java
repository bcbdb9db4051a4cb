/*
 * Runnable that performs one MainActivity action chosen by a mode number at construction. The
 * actions are: logging out behind an invalid-login dialog, showing the colour unlock popup,
 * requesting screen capture, showing the first-use guide overlay, refreshing account data, or
 * opening RechargeActivity. Each run executes exactly one branch.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.GuideOverlayUtil;
import com.welsarex.miu.util.MediaProjectionHelper;

public final class MainActivityTaskRunnable implements Runnable {
    /**
     * 0 logout dialog, 1 colour unlock popup, 2 and 4 screen-capture request, 3 guide overlay, 5
     * refresh; any other value opens the recharge screen.
     */
    public final int mode;
    public final MainActivity activity;

    public MainActivityTaskRunnable(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The dismissed flag is set before logout, so a second queued run of this branch
                // returns early and the dialog appears at most once; an activity that is finishing
                // or destroyed is skipped entirely.
                if (activity.dismissed || activity.isFinishing() || activity.isDestroyed()) return;
                activity.dismissed = true;
                activity.logout();
                DialogUtils.showDialogWithButtons(activity,
                        activity.getString(R.string.login_invalid),
                        activity.getString(R.string.account_not_exists_logout),
                        null,
                        activity.getString(R.string.confirm),
                        null,
                        true);
                break;
            case 1:
                FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("color");
                builder.titleResId = R.string.color_unlock_title;
                builder.descriptionResId = R.string.color_unlock_desc;
                FeatureUnlockHelper.showAsPopup(activity, builder.build());
                break;
            case 2:
                MediaProjectionHelper.requestScreenCapture(activity);
                break;
            case 3:
                try {
                    // The view ids, texts and sizes are matched by index, one guide step per
                    // entry, so all three arrays must keep the same length and order; btn_open is
                    // both the first step and the last, and the last step uses the completion
                    // text.
                    int[] rawIds = {
                            R.id.btn_open, R.id.btn_feature_config, R.id.main_content_avatar,
                            R.id.btn_theme, R.id.btn_settings, R.id.ball_style_line, R.id.btn_open
                    };
                    String[] guideTexts = {
                            activity.getString(R.string.enable_floating_ball),
                            activity.getString(R.string.floating_ball_settings),
                            activity.getString(R.string.profile_and_info),
                            activity.getString(R.string.toggle_theme),
                            activity.getString(R.string.account_and_settings),
                            activity.getString(R.string.floating_ball_style_2),
                            activity.getString(R.string.guide_completed)
                    };
                    // Passed straight to GuideOverlayUtil, matched by index with the ids and texts
                    // above.
                    float[] sizes = {250.0f, 120.0f, 120.0f, 450.0f, 300.0f, 100.0f, -100.0f};
                    GuideOverlayUtil.showGuideOverlay(activity, rawIds, guideTexts, sizes, new MainActionRunner(activity, 1));
                } catch (Throwable th) {
                    // Any Throwable raised while building or showing the guide is logged and
                    // swallowed, so the activity keeps running without the guide.
                    Log.e("MainActivity", "checkMainGuide failed", th);
                }
                break;
            case 4:
                MediaProjectionHelper.requestScreenCapture(activity);
                break;
            case 5:
                // The three refresh calls run in this fixed order on the calling thread.
                activity.updateAccompanyDays();
                activity.refreshSidebar();
                activity.fetchUserInfo();
                break;
            default:
                Intent intent = new Intent(activity, RechargeActivity.class);
                intent.addFlags(268435456);
                activity.startActivity(intent);
                break;
        }
    }
}
