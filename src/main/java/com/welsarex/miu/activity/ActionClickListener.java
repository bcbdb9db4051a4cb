/*
 * Routes clicks from several screens through one listener: the mode given at construction picks a
 * branch, and the target object is cast to the screen or callback that branch needs. Each branch
 * checks input or state on the UI thread, then passes the work on: to an async task, to
 * HttpRequestUtil with a callback object that gets the affected views, to a runnable, or to
 * BrowserUtil. When a precondition fails, the branch shows a toast and returns early, so no
 * request is sent.
 */
package com.welsarex.miu.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.BrowserUtil;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.MembershipPopupHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.PrefsUtil;

import java.util.HashMap;

import unnamed.CommonUtils;
import unnamed.MathStringUtil;
import unnamed.PageSlideConsumer;
import unnamed.QrOrderRequestRunnable;
import unnamed.ViewClickHandler;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; modes 0 to 5 are matched explicitly and any other value falls
     * through to the settings branch.
     */
    public final int mode;
    /**
     * Its runtime type must match what the chosen mode casts to, for example an
     * EditProfileActivity for mode 0; otherwise onClick throws ClassCastException.
     */
    public final Object target;

    public ActionClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        Object target = this.target;

        switch (mode) {
            case 0: {
                // Click to save
                EditProfileActivity activity = (EditProfileActivity) target;
                String nickname = MathStringUtil.getTrimmedText(activity.nicknameInput);

                if (nickname.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.toast_nickname_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Login check: a missing user_id returns the default -1, which is treated as not
                // logged in.
                int userId = activity.getSharedPreferences("user_prefs", 0).getInt("user_id", -1);
                if (userId == -1) {
                    Toast.makeText(activity, activity.getString(R.string.toast_user_not_logged_in), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The profile update runs in UpdateInfoTask; this branch only validates the
                // nickname and the login first.
                activity.new UpdateInfoTask().execute(userId, nickname, activity.croppedUri);
                return;
            }
            case 1: {
                // Click to show details
                GroupBuyActivity activity = (GroupBuyActivity) target;
                View detailView = DialogUtils.inflateDialog(activity, R.layout.dialog_group_buy_detail, true);
                // inflateDialog hands the dialog back through the view's tag; the sizing below is
                // skipped if the tag or its window is null.
                Dialog detailDialog = (Dialog) detailView.getTag();

                if (detailDialog != null && detailDialog.getWindow() != null) {
                    Window window = detailDialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    float density = activity.getResources().getDisplayMetrics().density;
                    // Converts 300 dp to pixels with rounding: at density 2.75 this is 300 × 2.75
                    // + 0.5 = 825.5, truncated to 825.
                    params.width = (int) (300.0f * density + 0.5f);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(params);
                }

                TextView detailContent = detailView.findViewById(R.id.tv_detail_content);
                View loading = detailView.findViewById(R.id.progress_loading);

                // The spinner is shown and old text is cleared before the request, so the dialog
                // shows loading until GroupBuyDetailCallback gets the views.
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                if (detailContent != null) {
                    detailContent.setText("");
                }

                HashMap<String, String> params = CommonUtils.singletonMap("key", "group_buy_detail");
                HttpRequestUtil.sendRequest(MathStringUtil.appendTwo(new StringBuilder(), activity.baseUrl, "misc/get_app_text/"), "GET", null, params, new GroupBuyDetailCallback(activity, loading, detailContent));

                Button confirmBtn = detailView.findViewById(R.id.btn_confirm);
                if (confirmBtn != null) {
                    confirmBtn.setOnClickListener(new ViewClickHandler(7, detailView));
                }
                return;
            }
            case 2: {
                // Daily check-in
                MainActivity activity = (MainActivity) target;
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // When requiresMembership is set, the membership popup is shown and both the
                // claimed check and the request are skipped.
                if (activity.requiresMembership) {
                    MembershipPopupHelper.showMembershipPopup(activity, new PageSlideConsumer(activity, 1));
                    return;
                }

                if (MembershipHelper.hasClaimedDailyReward(activity)) {
                    OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), activity.getString(R.string.checkin_already_claimed), 3000);
                    return;
                }

                // Only reached when the reward is unclaimed; the minutes value comes from the
                // server text endpoint and is handled by CheckinMinutesCallback.
                HashMap<String, String> params = CommonUtils.singletonMap("key", "pangle_checkin_minutes");
                HttpRequestUtil.sendRequest(MathStringUtil.appendTwo(new StringBuilder(), activity.baseUrl, "misc/get_app_text/"), "GET", null, params, new CheckinMinutesCallback(activity));
                return;
            }
            case 3: {
                // Open in browser
                MainActivity activity = ((UpdateCheckCallback) target).activity;
                BrowserUtil.openUpdateHistory(activity, activity.baseUrl);
                return;
            }
            case 4: {
                // Click to re-query
                QrPaymentActivity activity = (QrPaymentActivity) target;
                // The button is disabled first and not re-enabled in this branch, so repeated taps
                // cannot start a second status check meanwhile.
                activity.doneButton.setEnabled(false);
                activity.tipTextView.setText(activity.getString(R.string.checking_payment_status));

                if ("wechat".equals(activity.paymentType)) {
                    SharedPreferences sp = activity.getSharedPreferences("user_prefs", 0);
                    String token = sp.getString("token", "");
                    // Without a stored token the query is skipped, and QrOrderRequestRunnable mode
                    // 1 is posted to the main handler instead.
                    if (token == null || token.isEmpty()) {
                        activity.mainHandler.post(new QrOrderRequestRunnable(activity, 1));
                        return;
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("out_trade_no", activity.outTradeNo);
                    HttpRequestUtil.sendRequest(MathStringUtil.appendTwo(new StringBuilder(), activity.baseUrl, "recharge/query_order/"), "GET", token, params, new PaymentStatusCallback(activity));
                    return;
                }

                // Payment types other than wechat are handled by QrOrderRequestRunnable mode 0 on
                // a new background thread rather than through HttpRequestUtil.
                new Thread(new QrOrderRequestRunnable(activity, 0)).start();
                return;
            }
            case 5: {
                // Click to redeem
                RedeemCodeActivity activity = (RedeemCodeActivity) target;
                String code = MathStringUtil.getTrimmedText(activity.codeInput);

                // TextUtils.isEmpty also covers null, and the code is already trimmed, so input
                // made only of spaces gets the toast.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(activity, activity.getString(R.string.toast_enter_redeem_code), Toast.LENGTH_SHORT).show();
                    return;
                }

                String token = PrefsUtil.getToken(activity);
                HashMap<String, String> params = CommonUtils.singletonMap("code", code);

                LoadingDialogUtil.showLoading(activity, activity.getString(R.string.progress_redeeming));
                HttpRequestUtil.sendRequest("https://app.example/misc/redeem/", "POST", token, params, new RedeemRequestCallback(activity));
                return;
            }
            default: {
                // Open in browser
                SettingsActivity activity = ((SettingsUpdateCheckCallback) target).activity;
                BrowserUtil.openUpdateHistory(activity, activity.officialWebsite);
            }
        }
    }
}
