package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.AnalysisRecordsActivity;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.EditProfileActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.activity.InviteCodeActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.activity.RedeemCodeActivity;
import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.activity.StyleSquareActivity;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The action number picks the branch. 29 and any unrecognised value fall through to the logout
 * branch.
 */
public final class HomeSidebarClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public HomeSidebarClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // Recharge button (variant)
                Intent rechargeIntent = new Intent(activity, RechargeActivity.class);
                activity.startActivity(rechargeIntent);
                break;
            case 1:
                // Select normal annotation color
                activity.lastAnnotationMode = R.id.btn_pick_normal_color;
                String normalHex = activity.inputField.getText().toString();
                // An empty field leaves the board's current color unchanged: setColorFromString
                // ignores text it cannot parse, also when it is passed again after show().
                if (!TextUtils.isEmpty(normalHex)) {
                    activity.colorBoard.setColorFromString(normalHex);
                }
                activity.colorBoard.show();
                activity.colorBoard.setColorFromString(normalHex);
                break;
            case 2:
                // Select selected annotation color
                activity.lastAnnotationMode = R.id.btn_pick_select_color;
                String selectedHex = activity.messageInput.getText().toString();
                if (!TextUtils.isEmpty(selectedHex)) {
                    activity.colorBoard.setColorFromString(selectedHex);
                }
                activity.colorBoard.show();
                activity.colorBoard.setColorFromString(selectedHex);
                break;
            case 3:
                // Pick normal color
                activity.lastAnnotationMode = R.id.btn_pick_normal_color;
                // Unlike action 1, the field text is passed on even when it is empty.
                activity.colorBoard.setColorFromString(activity.inputField.getText().toString());
                activity.colorBoard.show();
                break;
            case 4:
                // Pick selected color
                activity.lastAnnotationMode = R.id.btn_pick_select_color;
                activity.colorBoard.setColorFromString(activity.messageInput.getText().toString());
                activity.colorBoard.show();
                break;
            case 5:
                // Pick image from gallery
                activity.cropTarget = 1;
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                activity.startActivityForResult(pickIntent, 1000);
                break;
            case 6:
                // Run task after login check
                activity.requireLogin(new MainActivityTaskRunnable(activity, 5));
                break;
            case 7:
                // Pick image from gallery (duplicate)
                activity.cropTarget = 2;
                Intent pickIntent2 = new Intent(Intent.ACTION_PICK);
                pickIntent2.setType("image/*");
                activity.startActivityForResult(pickIntent2, 1001);
                break;
            case 8:
                // Open PDF document
                activity.openDocumentLauncher.launch(new String[]{"application/pdf"});
                break;
            case 9:
                // Open feature config with the keyboard action dialog
                Intent settingsIntent = new Intent(activity, FeatureConfigActivity.class);
                settingsIntent.putExtra("open_first_keyboard_action_dialog", true);
                activity.startActivity(settingsIntent);
                break;
            case 10:
                // Recharge button (duplicate variant)
                Intent rechargeIntent2 = new Intent(activity, RechargeActivity.class);
                activity.startActivity(rechargeIntent2);
                break;
            case 11:
                // Manual slogan switch
                ArrayList sloganList = activity.itemList;
                TextView sloganView = (TextView) activity.findViewById(R.id.tv_slogan);
                // Without the slogan view, nothing changes, including lastIndex.
                if (sloganView != null) {
                    activity.loadSlogans();
                    if (sloganList.isEmpty()) {
                        sloganView.setText(R.string.slogan_none_available);
                        // lastIndex -1 means no slogan is shown, so the next switch starts again
                        // at the first entry.
                        activity.lastIndex = -1;
                    } else {
                        int lastIdx = activity.lastIndex;
                        int nextIdx;
                        if (lastIdx == -1) {
                            nextIdx = 0;
                        } else {
                            // The index wraps around. With 3 slogans, index 2 moves to 0.
                            nextIdx = (lastIdx + 1) % sloganList.size();
                        }
                        activity.lastIndex = nextIdx;
                        sloganView.setText((CharSequence) sloganList.get(nextIdx));
                    }
                }
                break;
            case 12:
                // Request storage permissions
                if (Build.VERSION.SDK_INT >= 33) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1002);
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                }
                break;
            case 13:
                // Overlay permission button
                TextView button = (TextView) activity.findViewById(R.id.btn_open);
                // With overlay permission granted, the tip is skipped entirely.
                if (!Settings.canDrawOverlays(activity)) {
                    SharedPreferences prefs = activity.getSharedPreferences("app_tip", Context.MODE_PRIVATE);
                    boolean skipCheck = prefs.getBoolean("skip_overlay_permission_check", false);
                    // The "skip_overlay_permission_check" flag in "app_tip" lets the user bypass
                    // the tip dialog and go straight to the open action.
                    if (skipCheck) {
                        activity.onOpenButtonClick(button, v);
                    } else {
                        View dialogView = DialogUtils.inflateDialog(activity, R.layout.dialog_overlay_tip, true);
                        TextView dontShow = (TextView) dialogView.findViewById(R.id.tv_dont_show);
                        Button cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
                        Button confirm = (Button) dialogView.findViewById(R.id.btn_confirm);

                        dontShow.setOnClickListener(new OverlayPermissionClickListener(activity, dialogView, button, v, 1));
                        cancel.setOnClickListener(new ViewClickHandler(11, dialogView));
                        confirm.setOnClickListener(new OverlayPermissionSettingsClickListener(activity, dialogView, 1));
                    }
                } else {
                    activity.onOpenButtonClick(button, v);
                }
                break;
            case 14:
                // Switch annotation mode tab
                int mode = 0;
                if (v.getId() == R.id.btn_browser_annotation) {
                    mode = 1;
                    View newBadge = activity.findViewById(R.id.iv_browser_annotation_new);
                    // The dismissal is saved only while the badge is visible, so it is written
                    // once per dismissal.
                    if (newBadge != null && newBadge.getVisibility() == View.VISIBLE) {
                        newBadge.setVisibility(View.GONE);
                        SharedPreferences prefs = activity.getSharedPreferences("annotation_prefs", Context.MODE_PRIVATE);
                        prefs.edit().putBoolean("browser_annotation_badge_dismissed", true).apply();
                    }
                } else if (v.getId() == R.id.btn_pdf_annotation) {
                    mode = 2;
                }
                // The indicator may be null. The mode is switched either way.
                if (activity.tabIndicator != null) {
                    activity.tabIndicator.selectTab(mode, true);
                }
                activity.switchAnnotationMode(mode);
                break;
            case 15:
                // Launch browser activity
                WeakReference<MainActivity> ref = new WeakReference<MainActivity>(activity);
                MainActivity.browserExitPrepare = new PageSlideConsumer(ref, 0);
                try {
                    Intent browserIntent = new Intent(activity, BrowserActivity.class);
                    browserIntent.putExtra("seamless_switch", true);
                    browserIntent.putExtra("pre_in_place", true);
                    browserIntent.putExtra("show_nonmember_hint", true);
                    browserIntent.putExtra("start_mode", 1);
                    activity.startActivityForResult(browserIntent, 10086);
                    // Passing 0 for both animations turns off the transition, so the browser opens
                    // in place.
                    activity.overridePendingTransition(0, 0);
                } catch (Throwable t) {
                    Log.e("MainActivity", "open BrowserActivity failed", t);
                    // If the launch throws, the prepared hook is cleared so it cannot fire later.
                    MainActivity.browserExitPrepare = null;
                }
                break;
            case 16:
                // Recharge button (variant)
                if (!activity.isLoggedIn()) {
                    activity.showMessage(0, activity.getString(R.string.please_login_first));
                    activity.requireLogin(new MainActionRunner(activity, 2));
                } else {
                    Intent rechargeIntent3 = new Intent(activity, RechargeActivity.class);
                    activity.startActivity(rechargeIntent3);
                }
                break;
            case 17:
                // Open feedback activity
                Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
                activity.startActivity(feedbackIntent);
                break;
            case 18:
                // Rate on app store
                if (activity.hasPendingRequest) {
                    // Before leaving, the panel is animated from its current position given as a
                    // fraction of panelWidth. A translationX of 300 with a panelWidth of 600
                    // passes 0.5.
                    float translationX = activity.mainContent.getTranslationX();
                    activity.animateSloganTransition(0.0F, translationX / activity.panelWidth);
                }
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(marketIntent);
                } catch (Exception e) {
                    UiStringHelper.showToast(activity, R.string.cannot_open_app_store, activity, 0);
                }
                break;
            case 19:
                // Edit profile
                if (!activity.isLoggedIn()) {
                    String msg = activity.getString(R.string.please_login_to_modify);
                    OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), msg, 2000);
                } else {
                    if (activity.hasPendingRequest) {
                        float translationX2 = activity.mainContent.getTranslationX();
                        activity.animateSloganTransition(0.0F, translationX2 / activity.panelWidth);
                    }
                    Intent editIntent = new Intent(activity, EditProfileActivity.class);
                    activity.startActivityForResult(editIntent, 1001);
                }
                break;
            case 20:
                // Open pen settings in features
                Intent featureIntent = new Intent(activity, FeatureConfigActivity.class);
                featureIntent.putExtra("highlight_item", "pen_settings");
                activity.startActivity(featureIntent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case 21:
                // Open style square
                Intent squareIntent = new Intent(activity, StyleSquareActivity.class);
                activity.startActivity(squareIntent);
                break;
            case 22:
                // Open custom style dialog
                if (!activity.isLoggedIn()) {
                    String msg = activity.getString(R.string.please_login_first);
                    OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), msg, 2000);
                } else {
                    activity.showCustomStyleDialog();
                }
                break;
            case 23:
                // Open redeem code activity
                if (!activity.isLoggedIn()) {
                    String msg = activity.getString(R.string.please_login_first);
                    OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), msg, 2000);
                } else {
                    Intent redeemIntent = new Intent(activity, RedeemCodeActivity.class);
                    activity.startActivity(redeemIntent);
                }
                break;
            case 24:
                // Open settings activity
                Intent settingsIntent2 = new Intent(activity, SettingsActivity.class);
                activity.startActivity(settingsIntent2);
                break;
            case 25:
                // Open invite code activity
                Intent inviteIntent = new Intent(activity, InviteCodeActivity.class);
                activity.startActivity(inviteIntent);
                break;
            case 26:
                // Recharge button (variant)
                Intent rechargeIntent4 = new Intent(activity, RechargeActivity.class);
                activity.startActivity(rechargeIntent4);
                break;
            case 27:
                // Open bookmark activity
                if (activity.hasPendingRequest) {
                    float translationX3 = activity.mainContent.getTranslationX();
                    activity.animateSloganTransition(0.0F, translationX3 / activity.panelWidth);
                }
                if (!activity.isLoggedIn()) {
                    activity.showMessage(0, activity.getString(R.string.please_login_first));
                    activity.requireLogin(new MainActionRunner(activity, 0));
                } else {
                    Intent bookmarkIntent = new Intent(activity, AnalysisRecordsActivity.class);
                    bookmarkIntent.putExtra("showBookmarksOnly", true);
                    activity.startActivity(bookmarkIntent);
                }
                break;
            case 28:
                activity.refresh("manual");
                break;
            case 29:
            default:
                // Logout
                if (!activity.isLoggedIn()) {
                    String msg = activity.getString(R.string.no_logged_in_user);
                    OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), msg, 2000);
                } else {
                    if (activity.hasPendingRequest) {
                        float translationX4 = activity.mainContent.getTranslationX();
                        activity.animateSloganTransition(0.0F, translationX4 / activity.panelWidth);
                    }
                    String confirmMsg = activity.getString(R.string.confirm_logout);
                    DialogUtils.showGeneralDialog(activity, "", confirmMsg, new MainActionRunner(activity, 3));
                }
                break;
        }
    }
}
