package com.welsarex.miu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.PrefsUtil;

import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import unnamed.UiStringHelper;

// Runs one of several UI actions, chosen by action, against the given target.
public final class CallbackUiRunnable implements Runnable {
    public final int action;
    public final Object target;

    public CallbackUiRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                ((LoadRecordsCallback) target).activity.bottomLoadingBar.setVisibility(View.GONE);
                break;
            }
            case 1: {
                Toast.makeText(((ToggleMarkedCallback) target).activity, "操作失败", Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                BrowserActivity browserActivity = ((BrowserTabWebViewClient) target).this$0;
                if (!browserActivity.homeAnimating) {
                    browserActivity.zoomIndicator.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {
                ChangeEmailActivity changeEmailActivity = ((ChangeEmailRequestCallback) target).activity;
                Intent intent = new Intent(changeEmailActivity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                changeEmailActivity.startActivity(intent);
                changeEmailActivity.finish();
                break;
            }
            case 4: {
                ChangePasswordActivity changePasswordActivity = ((ChangePasswordRequestCallback) target).activity;
                Intent intent = new Intent(changePasswordActivity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                changePasswordActivity.startActivity(intent);
                changePasswordActivity.finish();
                break;
            }
            case 5: {
                Toast.makeText(((PasswordSendCodeCallback) target).activity, ((PasswordSendCodeCallback) target).activity.getString(R.string.toast_send_failed), Toast.LENGTH_SHORT).show();
                break;
            }
            case 6: {
                ChangePhoneActivity changePhoneActivity = ((ChangePhoneRequestCallback) target).activity;
                Intent intent = new Intent(changePhoneActivity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                changePhoneActivity.startActivity(intent);
                changePhoneActivity.finish();
                break;
            }
            case 7: {
                DeleteAccountActivity deleteAccountActivity = (DeleteAccountActivity) target;
                String contactInfo = deleteAccountActivity.getAccountContact();
                if (contactInfo == null) {
                    Toast.makeText(deleteAccountActivity, deleteAccountActivity.getString(R.string.error_no_contact), Toast.LENGTH_SHORT).show();
                    return;
                }
                String baseUrl = deleteAccountActivity.baseUrl;
                Log.d("VERIFY", "准备发送验证码，账户: " + contactInfo);
                HashMap<String, String> body = new HashMap<>();
                String API_URL = null;
                if (contactInfo.matches("^1[3-9]\\d{9}$")) {
                    API_URL = baseUrl + "user/send_sms_code/";
                    body.put("phone", contactInfo);
                    Log.d("VERIFY", "识别为手机号，发送URL: " + API_URL);
                }
                else if (contactInfo.matches("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")) {
                    API_URL = baseUrl + "user/send_email_code/";
                    body.put("email", contactInfo);
                    Log.d("VERIFY", "识别为邮箱，发送URL: " + API_URL);
                }
                else {
                    Log.e("VERIFY", "账户格式不合法: " + contactInfo);
                    Toast.makeText(deleteAccountActivity, deleteAccountActivity.getString(R.string.error_send_failed), Toast.LENGTH_SHORT).show();
                }
                // No request for an unrecognised account, but the countdown still starts
                if (API_URL != null) {
                    String token = PrefsUtil.getToken(deleteAccountActivity);
                    Log.d("VERIFY", "Token: " + (token != null ? "<hidden>" : "null"));
                    HttpRequestUtil.sendRequest(API_URL, "POST", token, body, new VerifyCodeCallback(deleteAccountActivity));
                }
                new ResendCountDownTimer(deleteAccountActivity, deleteAccountActivity.sendCodeButton).start();
                break;
            }
            case 8: {
                Context context = ((AccountDeleteCallback) target).activity;
                context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().clear().apply();
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            }
            case 9: {
                DeviceManagementActivity deviceManagementActivity = ((DeviceListFillCallback) target).activity;
                DeviceManagementActivity.dismissLoadingDialog(deviceManagementActivity);
                Toast.makeText(deviceManagementActivity, deviceManagementActivity.getString(R.string.toast_get_failed), Toast.LENGTH_SHORT).show();
                break;
            }
            case 10: {
                DeviceManagementActivity deviceManagementActivity2 = ((IpRegionCallback) target).activity;
                if (deviceManagementActivity2.rvDevices.getAdapter() != null) {
                    deviceManagementActivity2.rvDevices.getAdapter().notifyDataSetChanged();
                }
                break;
            }
            case 11: {
                DeviceManagementActivity deviceManagementActivity3 = ((DeviceDeleteCallback) target).activity;
                DeviceManagementActivity.dismissLoadingDialog(deviceManagementActivity3);
                Toast.makeText(deviceManagementActivity3, deviceManagementActivity3.getString(R.string.toast_delete_success), Toast.LENGTH_SHORT).show();
                deviceManagementActivity3.loadDeviceList();
                break;
            }
            case 12: {
                Toast.makeText(((EditProfileActivity.UpdateInfoTask) target).activity, ((EditProfileActivity.UpdateInfoTask) target).activity.getString(R.string.toast_please_login_again), Toast.LENGTH_SHORT).show();
                break;
            }
            case 13: {
                FeatureConfigActivity featureConfigActivity = ((MembershipRowsRefreshRunnable) target).this$0;
                featureConfigActivity.updatePaperStyleUi();
                featureConfigActivity.refreshSmartShapeSwitch();
                featureConfigActivity.updateFingerSwipeSwitch();
                featureConfigActivity.revealToolViews();
                break;
            }
            case 14: {
                ((FeedbackUploadCallback) target).activity.finish();
                break;
            }
            case 15: {
                ((FeedbackListCallback) target).activity.finish();
                break;
            }
            case 16: {
                InviteCodeActivity inviteCodeActivity = (InviteCodeActivity) target;
                String token = PrefsUtil.getToken(inviteCodeActivity);
                LoadingDialogUtil.showLoading(inviteCodeActivity, null);
                HttpRequestUtil.sendRequest("https://app-server.example/misc/regenerate_invite_code/", "POST", token, null,
                        new InviteCodeRegenerateCallback(inviteCodeActivity));
                break;
            }
            case 17: {
                Activity loginActivity = ((SendCodeCallback) target).activity;
                loginActivity.setResult(Activity.RESULT_OK);
                loginActivity.finish();
                break;
            }
            case 18: {
                Toast.makeText(((LoginRequestCallback) target).activity, ((LoginRequestCallback) target).activity.getString(R.string.toast_send_error), Toast.LENGTH_SHORT).show();
                break;
            }
            case 19: {
                Activity loginActivity2 = ((GoogleLoginCallback) target).activity;
                loginActivity2.setResult(Activity.RESULT_OK);
                loginActivity2.finish();
                break;
            }
            case 20: {
                MainActivity mainActivity2 = ((UnpublishStyleCallback) target).activity;
                UiStringHelper.showToast(mainActivity2, R.string.unpublish_failed, mainActivity2, 0);
                break;
            }
            case 21: {
                ((UpdateCheckCallback) target).activity.lineLayout.setVisibility(View.GONE);
                break;
            }
            case 22: {
                MainActivity mainActivity = ((HomeNoticeCallback) target).activity;
                TextView noticeView = (TextView) mainActivity.findViewById(R.id.text_notice);
                if (noticeView != null) {
                    mainActivity.showHomeNotice(noticeView);
                }
                break;
            }
            case 23: {
                MainActivity mainActivity3 = ((DeviceOnlineCheckCallback) target).activity;
                mainActivity3.logout();
                DialogUtils.showDialogWithButtons(mainActivity3, mainActivity3.getString(R.string.login_invalid),
                        mainActivity3.getString(R.string.device_removed_logout), null,
                        mainActivity3.getString(R.string.confirm), null, true);
                break;
            }
            case 24: {
                RechargeActivity activity = (RechargeActivity) target;
                if (activity.lifetimeIcons != null) {
                    Animation iconsRotate = AnimationUtils.loadAnimation(activity, R.anim.lifetime_icons_rotate);
                    activity.lifetimeIcons.startAnimation(iconsRotate);
                }
                if (activity.lifetimeTitle != null) {
                    Animation titleFadeSlide = AnimationUtils.loadAnimation(activity, R.anim.lifetime_title_fade_slide);
                    activity.lifetimeTitle.startAnimation(titleFadeSlide);
                }
                if (activity.lifetimeSubtitle != null) {
                    Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
                    fadeIn.setStartOffset(600);
                    activity.lifetimeSubtitle.startAnimation(fadeIn);
                }
                if (activity.lifetimeDescription != null) {
                    Animation fadeIn2 = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
                    fadeIn2.setStartOffset(700);
                    activity.lifetimeDescription.startAnimation(fadeIn2);
                }
                View buttonEnter = activity.findViewById(R.id.btn_enter);
                if (buttonEnter != null) {
                    Animation buttonPulse = AnimationUtils.loadAnimation(activity, R.anim.lifetime_button_pulse);
                    buttonPulse.setAnimationListener(new PulseLoopAnimationListener(activity, buttonEnter));
                    buttonEnter.startAnimation(buttonPulse);
                }
                break;
            }
            case 25: {
                ((RechargeRecordsCallback) target).activity.adapter.notifyDataSetChanged();
                break;
            }
            case 26: {
                Toast.makeText(((RegisterSmsCodeCallback) target).activity, ((RegisterSmsCodeCallback) target).activity.getString(R.string.toast_send_error), Toast.LENGTH_SHORT).show();
                break;
            }
            case 27: {
                RegisterActivity registerActivity2 = ((RegisterRequestCallback) target).activity;
                Intent intent5 = new Intent(registerActivity2, MainActivity.class);
                registerActivity2.startActivity(intent5);
                registerActivity2.finish();
                break;
            }
            case 28: {
                SettingsActivity settingsActivity = (SettingsActivity) target;
                try {
                    PackageInfo packageInfo = settingsActivity.getPackageManager().getPackageInfo(settingsActivity.getPackageName(), 0);
                    if (packageInfo == null) {
                        Log.e("SettingsActivity", "PackageInfo is null, cannot check update");
                        return;
                    }
                    int versionCode = packageInfo.versionCode;
                    int sdkVersion = Build.VERSION.SDK_INT;

                    OkHttpClient updateClient = new OkHttpClient();
                    HttpUrl baseUrl = HttpUrl.get(settingsActivity.officialWebsite + "notice/check_update/");
                    HttpUrl.Builder urlBuilder = baseUrl.newBuilder();
                    urlBuilder.addQueryParameter("version_code", String.valueOf(versionCode));
                    urlBuilder.addQueryParameter("sdk_version", String.valueOf(sdkVersion));

                    HttpUrl fullUrl = urlBuilder.build();
                    Request request = new Request.Builder()
                            .url(fullUrl)
                            .build();

                    updateClient.newCall(request).enqueue(new SettingsUpdateCheckCallback(settingsActivity));
                }
                catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(settingsActivity, settingsActivity.getString(R.string.version_info_error), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                Toast.makeText(((SettingsUpdateCheckCallback) target).activity, ((SettingsUpdateCheckCallback) target).activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
