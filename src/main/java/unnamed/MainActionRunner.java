/*
 * Carries out one of many MainActivity UI actions, chosen by an integer mode fixed at
 * construction. The actions include opening other activities, showing toasts through
 * UiStringHelper, refreshing sidebar and user data, switching the screen-capture status views,
 * opening the left panel and revealing the storage-permission button. It reads and writes
 * MainActivity's public fields and binding directly, so those must be set up before it runs, and
 * because it touches views it belongs on the UI thread. Any mode not listed, including negative
 * values, falls to the default refresh.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.AnalysisRecordsActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MediaProjectionHelper;

 public final class MainActionRunner implements Runnable {
        public final MainActivity act;public final int mode;
        public MainActionRunner(MainActivity act,int mode) {
            this.mode=mode;
            this.act=act;}
        @Override public void run() {
            switch(mode){
                // Mode 0 opens AnalysisRecordsActivity with the extra showBookmarksOnly set to
                // true.
                case 0:Intent intent = new Intent(act, AnalysisRecordsActivity.class);
        intent.putExtra("showBookmarksOnly", true);
        act.startActivity(intent);break;
                case 1:UiStringHelper.showToast(act,R.string.guide_completed, act, 0);
                    break;
                case 2:Intent intent1 = new Intent(act, RechargeActivity.class);
        act.startActivity(intent1);break;
                case 3:act.logout();break;
                case 4:UiStringHelper.showToast(act,R.string.membership_expired_reset_style, act, 0);
                    break;
                // Modes 5 and 7 run the same sequence, calling updateAccompanyDays both first and
                // last, around the sidebar refresh and the style load.
                case 5:act.updateAccompanyDays();
        act.refreshSidebar();
        act.loadMyStyles();
        act.updateAccompanyDays();break;
                case 6:MediaProjectionHelper.requestScreenCapture(act);break;
                case 7:act.updateAccompanyDays();
        act.refreshSidebar();
        act.loadMyStyles();
        act.updateAccompanyDays();break;
                // Mode 8 differs from mode 28 and the default only in order: here fetchUserInfo
                // comes before refreshSidebar.
                case 8:act.updateAccompanyDays();
        act.fetchUserInfo();
        act.refreshSidebar();
        act.updateAccompanyDays();break;
                case 9:act.enableFloatingButtons();break;
                case 10:UiStringHelper.showToast(act,R.string.cannot_read_image, act, 0);
                    break;
                // Modes 11 to 15 and 17 all show the same save-failed toast; only mode 16 reports
                // a successful save.
                case 11:UiStringHelper.showToast(act,R.string.toast_save_image_failed, act, 0);
                    break;
                case 12:UiStringHelper.showToast(act,R.string.toast_save_image_failed, act, 0);
                    break;
                case 13:UiStringHelper.showToast(act,R.string.toast_save_image_failed, act, 0);
                    break;
                case 14:UiStringHelper.showToast(act,R.string.toast_save_image_failed, act, 0);
                    break;
                case 15:UiStringHelper.showToast(act,R.string.toast_save_image_failed, act, 0);
                    break;
                case 16:UiStringHelper.showToast(act,R.string.toast_image_saved_to_album, act, 0);
                    break;
                case 17:UiStringHelper.showToast(act,R.string.toast_save_image_failed, act, 0);
                    break;
                // Mode 18 marks recording permission as granted and updates the start button text.
                // It picks the success icon from icon_gradient_enabled, using the gradient icon
                // when the key is missing because the default is true. It then shows status type
                // 0.
                case 18:act.isRecordingPermissionEnabled = true;
         act.binding.btnStartText.setText(act.getString(R.string.screenshot_service_started));
         boolean isGradientMode = act.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                 .getBoolean("icon_gradient_enabled", true);
         act.binding.ivWarn.setImageResource(isGradientMode ?
                 R.drawable.ic_success_gradient : R.drawable.ic_success_solid);
                 act.showServiceStatus(0, act.getString(R.string.screenshot_service_success));break;
                // Mode 19 is the failure counterpart: it clears the flag and shows status type 1,
                // leaving the warning icon unchanged.
                case 19:act.isRecordingPermissionEnabled = false;
         act.binding.btnStartText.setText(act.getString(R.string.screen_record_service_failed));
         act.showServiceStatus(1, act.getString(R.string.screen_record_failed));break;
                // Modes 20 and 27 both show the capture-permission tip but pass different
                // follow-up tasks: MainActivityTaskRunnable mode 4 here and mode 2 there.
                case 20:FloatWindowUtils.showScreenCapturePermissionTip(act,new MainActivityTaskRunnable(act,4)); break;
                // Mode 21 builds an unlock config keyed "color" with its own title and description
                // strings and shows it as a popup.
                case 21: FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("color");
                 builder.titleResId = R.string.color_unlock_title;
                 builder.descriptionResId = R.string.color_unlock_desc;
                 FeatureUnlockHelper.Config config = builder.build();
                 FeatureUnlockHelper.showAsPopup(act, config);
                 break;
                // Mode 22 shows the left panel fully opaque at its resting position and shifts the
                // main content right by the panel's width.
                case 22:act.leftPanel.setVisibility(View.VISIBLE);
         act.leftPanel.setTranslationX(0);
         // getWidth returns 0 until the panel has been laid out, in which case the content margin
         // also becomes 0.
         act.panelWidth = act.leftPanel.getWidth();
         FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) act.mainContent.getLayoutParams();
         params.leftMargin = (int) act.panelWidth;
         act.mainContent.setLayoutParams(params);
         // The content's translation is reset to 0 so that the left margin alone positions it.
         act.mainContent.setTranslationX(0);
         act.hasPendingRequest = true;
         act.leftPanel.setAlpha(1f);
         act.refreshSidebar();
         act.refreshUserInfoVisibility();break;
                case 23:UiStringHelper.showToast(act,R.string.cannot_create_screenshot_dir, act, 0);
                    break;
                // Mode 24 only reveals the storage-permission button; mode 25 shows a toast first
                // and then reveals the same button.
                case 24:act.findViewById(R.id.btn_request_storage_permission).setVisibility(View.VISIBLE);break;
                case 25:UiStringHelper.showToast(act,R.string.need_storage_permission, act, 0);
                     act.findViewById(R.id.btn_request_storage_permission).setVisibility(View.VISIBLE);
                    break;
                case 26:UiStringHelper.showToast(act,R.string.load_screenshots_failed, act, 0);
                    break;
                case 27:FloatWindowUtils.showScreenCapturePermissionTip(act,new MainActivityTaskRunnable(act,2));break;
                case 28:act.updateAccompanyDays();
        act.refreshSidebar();
        act.fetchUserInfo();
        act.updateAccompanyDays();break;
                // The default repeats mode 28's sequence step for step.
                default:act.updateAccompanyDays();
        act.refreshSidebar();
        act.fetchUserInfo();
        act.updateAccompanyDays();
            }

        }
    }
