/*
 * Mode-selected runnable for short UI actions that need no state beyond the mode. Most modes close
 * a floating view, toast, dialog or popup through static helpers. Mode 3 refreshes the floating
 * ball, mode 4 starts the screen-capture permission flow, and mode 14 handles the screen turning
 * off during a recording. The dialogs shown by mode 14 use instances of this class as their
 * confirm actions (mode 15 and the default), and these remove the dialogs by tag, so the tag
 * strings on the showing and removing sides must match.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.Log;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.ScreenCapturePermissionActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.ScreenRecordService;
import com.welsarex.miu.util.AppFloatingWindowUtil;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.InAppToastUtil;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.MediaProjectionHelper;
import com.welsarex.miu.util.MembershipPopupHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.ScreenRecordHelper;
import com.welsarex.miu.util.ToastUtils;
import com.welsarex.miu.view.ScreenDrawingView;

public final class StaticUiActionRunnable implements Runnable {
    public final int mode;

    /**
     * This constructor fixes mode 3, the floating-ball refresh; the service argument is not kept.
     */
    public StaticUiActionRunnable(final FloatingBallService service) {
        this.mode = 3;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                return;
            case 1:
                final String url = BrowserActivity.EXTRA_URL;
                return;
            case 2:
                final Context serviceContext = FloatingBallService.context;
                FloatWindowUtils.removeFloatView("3DSettings");
                return;
            case 3:
                // Any exception from the refresh is swallowed, so the caller never sees a failure.
                try {
                    FloatingBallService.refreshFloatingBall();
                } catch (final Exception ignored) {
                }
                return;
            case 4:
                final Context context = FloatingBallService.context;
                // An activity context can start the capture request itself. Otherwise the
                // permission activity is launched with FLAG_ACTIVITY_NEW_TASK (268435456), which a
                // non-activity context needs in order to start an activity.
                if (context instanceof Activity) {
                    MediaProjectionHelper.requestScreenCapture((Activity) context);
                } else {
                    final MediaProjectionManager projectionManager = MediaProjectionHelper.projectionManager;
                    final Intent intent3 = new Intent(context, ScreenCapturePermissionActivity.class);
                    intent3.addFlags(268435456);
                    context.startActivity(intent3);
                }
                return;
            case 5:
                final Context currentContext = FloatingBallService.context;
                return;
            case 6:
                InAppToastUtil.dismissToast();
                return;
            case 7:
                AppFloatingWindowUtil.dismissFloatingWindow();
                return;
            case 8:
                LoadingDialogUtil.dismissLoading();
                return;
            case 9:
                final PopupWindow popupWindow = MembershipPopupHelper.popupWindow;
                // Dismisses the popup only if it exists and is showing; a null or closed popup is
                // left alone.
                if (popupWindow != null && popupWindow.isShowing()) {
                    MembershipPopupHelper.popupWindow.dismiss();
                }
                return;
            case 10:
                OverlayToastUtil.removeToastView();
                return;
            case 11:
                final int drawingMode = ScreenDrawingView.DEFAULT_MODE;
                ((FloatingBallService) FloatingBallService.context).closeDrawingPanel();
                return;
            case 12:
                final int drawingMode2 = ScreenDrawingView.DEFAULT_MODE;
                ((FloatingBallService) FloatingBallService.context).closeDrawingPanel();
                return;
            case 13:
                final int drawingMode3 = ScreenDrawingView.DEFAULT_MODE;
                FloatWindowUtils.removeFloatView("patterns_list");
                return;
            case 14:
                final MediaProjection mediaProjection3 = ScreenRecordService.mediaProjection;
                try {
                    Log.d("ScreenRecordService", "\u5c4f\u5e55\u5173\u95ed\uff0c\u81ea\u52a8\u6682\u505c\u5f55\u5236\uff08\u4e0d\u81ea\u52a8\u4fdd\u5b58\uff09");
                    // Pausing comes first and is the only step without its own catch. If it fails,
                    // the broadcast and dialog are skipped and the outer handler stops the
                    // recording altogether.
                    ScreenRecordService.pauseRecording();
                    try {
                        final Intent intent4 = new Intent("com.welsarex.miu.ACTION_SCREEN_RECORD_PAUSED_BY_SCREEN_OFF");
                        // The local broadcast reaches only receivers in this process. A send
                        // failure is only logged, and the dialog step still runs.
                        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent4);
                    } catch (final Exception e) {
                        Log.w("ScreenRecordService", "\u53d1\u9001\u5f55\u5c4f\u81ea\u52a8\u6682\u505c\u5e7f\u64ad\u5931\u8d25", e);
                    }
                    try {
                        final Context applicationContext2 = App.appContext;
                        final String tag2 = "ScreenRecordScreenOff";
                        final String string3 = applicationContext2.getString(R.string.screen_record_paused_title);
                        final String string4 = App.appContext.getString(R.string.screen_record_paused_by_screen_off_message);
                        final String string5 = App.appContext.getString(R.string.confirm);
                        // No cancel label is passed, and the confirm action (mode 15) removes this
                        // dialog by the same tag. If showing the dialog throws, a toast with the
                        // same message is shown instead.
                        FloatWindowUtils.showGeneralDialog(applicationContext2, tag2, string3, string4, null, string5, new StaticUiActionRunnable(15));
                        Log.d("ScreenRecordService", "\u606f\u5c4f\u4e2d\u65ad\u5f39\u7a97\u5df2\u663e\u793a");
                    } catch (final Exception e2) {
                        Log.w("ScreenRecordService", "\u663e\u793a\u606f\u5c4f\u4e2d\u65ad\u5f39\u7a97\u5931\u8d25\uff0c\u4f7f\u7528 Toast \u63d0\u793a", e2);
                        ToastUtils.showToast(App.appContext.getString(R.string.screen_record_paused_by_screen_off_message));
                    }
                } catch (final Exception e) {
                    // This path is reached only when pausing fails. Recording is stopped, an
                    // interruption dialog (or a fallback toast) is shown, and the recorder is
                    // released last, even if the stop itself failed.
                    Log.e("ScreenRecordService", "\u5904\u7406\u5c4f\u5e55\u5173\u95ed\u65f6\u51fa\u9519", e);
                    try {
                        ScreenRecordHelper.stopScreenRecord();
                        Log.d("ScreenRecordService", "\u5f02\u5e38\u60c5\u51b5\u4e0b\u5df2\u505c\u6b62\u5c4f\u5e55\u5f55\u5236\u670d\u52a1");
                    } catch (final Exception e2) {
                        Log.w("ScreenRecordService", "\u505c\u6b62\u5c4f\u5e55\u5f55\u5236\u670d\u52a1\u5931\u8d25", e2);
                    }
                    try {
                        final Context applicationContext3 = App.appContext;
                        final String tag3 = "ScreenRecordScreenOffError";
                        final String string6 = applicationContext3.getString(R.string.screen_record_interrupted_title);
                        final String string7 = App.appContext.getString(R.string.screen_record_interrupted_by_screen_off_error_message);
                        final String string8 = App.appContext.getString(R.string.confirm);
                        // Confirm runs the default mode, which removes this dialog by its tag.
                        FloatWindowUtils.showGeneralDialog(applicationContext3, tag3, string6, string7, null, string8, new StaticUiActionRunnable(16));
                        Log.d("ScreenRecordService", "\u606f\u5c4f\u4e2d\u65ad\u9519\u8bef\u5f39\u7a97\u5df2\u663e\u793a");
                    } catch (final Exception e3) {
                        Log.w("ScreenRecordService", "\u663e\u793a\u606f\u5c4f\u4e2d\u65ad\u9519\u8bef\u5f39\u7a97\u5931\u8d25\uff0c\u4f7f\u7528 Toast \u63d0\u793a", e3);
                        ToastUtils.showToast(App.appContext.getString(R.string.screen_record_interrupted_by_screen_off_error_toast));
                    }
                    ScreenRecordService.releaseRecorder();
                }
                return;
            case 15:
                final MediaProjection mediaProjection4 = ScreenRecordService.mediaProjection;
                FloatWindowUtils.removeFloatView("ScreenRecordScreenOff");
                return;
            default:
                final MediaProjection mediaProjection5 = ScreenRecordService.mediaProjection;
                FloatWindowUtils.removeFloatView("ScreenRecordScreenOffError");
                return;
        }
    }

    public StaticUiActionRunnable(final int mode) {
        this.mode = mode;
    }
}
