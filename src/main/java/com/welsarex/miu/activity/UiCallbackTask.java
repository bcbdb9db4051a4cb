/*
 * Runs the UI-thread half of many network, payment and splash-ad callbacks, one kind per case.
 * target is the callback or activity that posted the task, and payload is its result, cast
 * according to kind. Depending on kind, payload is a JSONArray, a View, an IOException or other
 * Exception, an OkHttp Response, a JSON or plain String, or a CSJSplashAd. Notice kinds parse JSON
 * and skip entries whose valid_until has passed. Payment kinds update QrPaymentActivity or
 * RechargeActivity, and redeem kinds close the loading dialog before showing a result dialog.
 */
package com.welsarex.miu.activity;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.welsarex.miu.R;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.LoadingDialogUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UiStringHelper;

/** UI-thread callbacks for network, payment and splash ad results */
public final class UiCallbackTask implements Runnable {
    public final int kind;
    /**
     * Its runtime type must match what the chosen case casts it to; a mismatch throws
     * ClassCastException inside run.
     */
    public final Object target;
    public final Object payload;

    public UiCallbackTask(Object target, int kind, Object payload) {
        this.kind = kind; this.target = target; this.payload = payload;
    }

    @Override public void run() {
        switch (kind) {
            case 0:
                ((StyleListCallback) target).activity.displayItems((JSONArray) payload);
                break;
            case 1: {
                // The payload is the deleted item's view, detached from its parent before the
                // success toast.
                View view = (View) payload;
                ((ViewGroup) view.getParent()).removeView(view);
                MainActivity activity = ((DeleteStyleCallback) target).activity;
                UiStringHelper.showToast(activity, R.string.delete_success, activity, 0);
                break;
            }
            case 2: {
                IOException e = (IOException) payload;
                Context activity = ((DeleteStyleCallback) target).activity;
                Toast.makeText(activity, activity.getString(R.string.delete_failed_with_reason) + " " + e.getMessage(),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 3: {
                IOException e = (IOException) payload;
                Context activity = ((PublishStyleCallback) target).activity;
                Toast.makeText(activity, activity.getString(R.string.publish_failed_with_reason) + " " + e.getMessage(),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 4: {
                IOException e = (IOException) payload;
                Context activity = ((UnfavoriteStyleCallback) target).activity;
                Toast.makeText(activity, activity.getString(R.string.cancel_failed_with_reason) + " " + e.getMessage(),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 5: {
                // Only isSuccessful() decides the outcome: reload on true, failure toast
                // otherwise.
                boolean successful = ((Response) payload).isSuccessful();
                MainActivity activity = ((UnpublishStyleCallback) target).activity;
                if (successful) {
                    Toast.makeText(activity, activity.getString(R.string.unpublish_success), Toast.LENGTH_SHORT).show();
                    activity.reloadData();
                } else {
                    UiStringHelper.showToast(activity, R.string.operation_failed, activity, 0);
                }
                break;
            }
            case 6: {
                MainActivity activity = ((HomeNoticeCallback) target).activity;
                String json = (String) payload;
                try {
                    JSONObject object = new JSONObject(json);
                    TextView view = activity.findViewById(R.id.text_notice);
                    if (view != null) {
                        // A missing or null valid_until never expires. The pattern has no zone, so
                        // the time is read in the device's default time zone, and parse stops
                        // after the seconds without checking any remaining text.
                        if (!object.isNull("valid_until")) {
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                                    .parse(object.getString("valid_until"));
                            // expired notice
                            if (new Date().after(date)) {
                                view.setText(activity.getString(R.string.no_notice));
                                activity.onNoticeEmpty();
                                // return leaves run entirely, so the content branch below is
                                // skipped for an expired notice.
                                return;
                            }
                        }
                        if (object.has("content")) {
                            String content = object.getString("content");
                            if (content != null && !content.trim().isEmpty()) {
                                activity.showNoticeContent(view, content);
                                // The raw valid_until string, or "" when it is null, goes with the
                                // content to onNoticeLoaded.
                                MainActivity.onNoticeLoaded(activity, content,
                                        !object.isNull("valid_until") ? object.getString("valid_until") : "");
                            } else {
                                view.setText(activity.getString(R.string.no_notice));
                                activity.onNoticeEmpty();
                            }
                        } else {
                            view.setText(activity.getString(R.string.no_notice));
                            activity.onNoticeEmpty();
                        }
                    }
                } catch (JSONException | ParseException e) {
                    TextView view = activity.findViewById(R.id.text_notice);
                    if (view != null && !activity.restoreNotice(view)) {
                        view.setText(activity.getString(R.string.announcement_load_failed));
                    }
                }
                break;
            }
            case 7: {
                String json = (String) payload;
                try {
                    JSONObject object = new JSONObject(json);
                    // Cases 7 to 9 share this shape: title and content must both be non-null and
                    // the notice unexpired, or nothing is shown, and parse errors are swallowed
                    // without any message.
                    if (!object.isNull("title") && !object.isNull("content")) {
                        if (!object.isNull("valid_until")) {
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                                    .parse(object.getString("valid_until"));
                            if (new Date().after(date)) {
                                return;
                            }
                        }
                        MainActivity.showPopupNotice(((PopupNoticeCallback) target).activity, object);
                    }
                } catch (JSONException | ParseException e) {}
                break;
            }
            case 8: {
                String json = (String) payload;
                try {
                    JSONObject object = new JSONObject(json);
                    if (!object.isNull("title") && !object.isNull("content")) {
                        if (!object.isNull("valid_until")) {
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                                    .parse(object.getString("valid_until"));
                            if (new Date().after(date)) {
                                return;
                            }
                        }
                        // Same checks as case 7, but the notice opens the lifetime-member dialog.
                        MainActivity.showLifetimeMemberDialog(((LifetimeNoticeCallback) target).activity, object);
                    }
                } catch (JSONException | ParseException e) {}
                break;
            }
            case 9: {
                String json = (String) payload;
                try {
                    JSONObject object = new JSONObject(json);
                    if (!object.isNull("title") && !object.isNull("content")) {
                        if (!object.isNull("valid_until")) {
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                                    .parse(object.getString("valid_until"));
                            if (new Date().after(date)) {
                                return;
                            }
                        }
                        // Same checks again, and the notice opens the message dialog.
                        MainActivity.showMessageDialog(((MessageNoticeCallback) target).activity, object);
                    }
                } catch (JSONException | ParseException e) {}
                break;
            }
            case 10: {
                QrPaymentActivity activity = ((PaymentStatusCallback) target).activity;
                // The status text comes straight from payload, and the done button is re-enabled
                // and relabelled as a retry.
                activity.tipTextView.setText((String) payload);
                activity.doneButton.setEnabled(true);
                activity.doneButton.setText(activity.getString(R.string.retry));
                break;
            }
            case 11: {
                IOException e = (IOException) payload;
                QrPaymentActivity activity = ((PaymentStatusCallback) target).activity;
                // query_failed is formatted with the exception message, and the button becomes a
                // retry as in case 10.
                activity.tipTextView.setText(activity.getString(R.string.query_failed, e.getMessage()));
                activity.doneButton.setEnabled(true);
                activity.doneButton.setText(activity.getString(R.string.retry));
                break;
            }
            case 12: {
                RechargeActivity activity = (RechargeActivity) target;
                String orderInfo = (String) payload;
                Log.d("Alipay", "调用支付宝SDK支付: orderInfo=".concat(orderInfo));
                // The payment call runs on a new thread rather than on this UI thread.
                new Thread(new AlipayPayRunnable(activity, orderInfo)).start();
                break;
            }
            case 13: {
                Toast.makeText(((RechargeActivity) target), "查询支付结果失败: " + payload,
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 14: {
                RechargeActivity activity = (RechargeActivity) target;
                try {
                    // points and membership_expiry are required: if either is missing, getInt or
                    // getString throws, only a log is written, and both texts stay unchanged.
                    JSONObject object = new JSONObject((String) payload);
                    int points = object.getInt("points");
                    String expiry = object.getString("membership_expiry");
                    Log.i("UserData", "解析数据成功：points = " + points + ", expiry = " + expiry);
                    activity.pointsBalanceText.setText(activity.getString(R.string.points_balance) + points);
                    // org.json turns a JSON null into the string "null", so that value and an
                    // empty string both show the no-membership text.
                    if (!"null".equals(expiry) && !expiry.isEmpty()) {
                        activity.membershipExpiryText.setText(activity.getString(R.string.membership_expiry) + expiry);
                    } else {
                        activity.membershipExpiryText.setText(activity.getString(R.string.membership_expiry_none));
                    }
                } catch (JSONException e) {
                    Log.e("UserData", "JSON解析异常：" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            }
            case 15: {
                Toast.makeText(((RechargeActivity) target), (String) payload, Toast.LENGTH_LONG).show();
                break;
            }
            case 16: {
                Exception e = (Exception) payload;
                Context activity = ((RechargeRecordsCallback) target).activity;
                String message = activity.getString(R.string.data_parse_error_with_message, e.getMessage());
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            }
            case 17: {
                IOException e = (IOException) payload;
                // The loading dialog is closed on this failure path and, in case 18, on the
                // success path.
                LoadingDialogUtil.dismissLoading();
                Log.e("RedeemCode", "请求失败: " + e.getMessage(), e);
                String message = e.getMessage();
                Context activity = ((RedeemRequestCallback) target).activity;
                // A null or empty exception message falls back to the retry text.
                DialogUtils.showGeneralDialog(activity, activity.getString(R.string.error_redeem_failed),
                        message == null || message.isEmpty() ? activity.getString(R.string.error_redeem_retry) : message,
                        null);
                break;
            }
            case 18: {
                String json = (String) payload;
                Context activity = ((RedeemRequestCallback) target).activity;
                LoadingDialogUtil.dismissLoading();
                try {
                    JSONObject object = new JSONObject(json);
                    String detail = object.optString("detail", activity.getString(R.string.success_redeem_success));
                    int rewardPoints = object.optInt("reward_points", 0);
                    int rewardDays = object.optInt("reward_days", 0);
                    // The defaults make absent fields drop their lines: -1 hides the current
                    // points, while a real 0 is still shown.
                    int currentPoints = object.optInt("current_points", -1);
                    String currentExpiry = object.optString("current_membership_expiry", "");
                    StringBuilder builder = new StringBuilder(detail);
                    builder.append('\n');
                    // Example: reward_points 50, current_points 0 and reward_days 0 give the
                    // detail, a reward-points line and a current-points line of 0, each ending in
                    // a newline, with no day lines.
                    if (rewardPoints > 0) {
                        builder.append(activity.getString(R.string.reward_points, rewardPoints));
                        builder.append('\n');
                        if (currentPoints >= 0) {
                            builder.append(activity.getString(R.string.current_points, currentPoints));
                            builder.append('\n');
                        }
                    }
                    if (rewardDays > 0) {
                        builder.append(activity.getString(R.string.reward_days, rewardDays));
                        builder.append('\n');
                        if (!currentExpiry.isEmpty()) {
                            builder.append(activity.getString(R.string.current_expiry, currentExpiry));
                            builder.append('\n');
                        }
                    }
                    DialogUtils.showGeneralDialog(activity, activity.getString(R.string.success_redeem_success),
                            builder.toString(), null);
                } catch (JSONException e) {
                    // A body that is not JSON is shown verbatim under the success title.
                    DialogUtils.showGeneralDialog(activity, activity.getString(R.string.success_redeem_success), json, null);
                }
                break;
            }
            case 19: {
                CSJSplashAd ad = (CSJSplashAd) payload;
                SplashActivity activity = ((SplashAdLoadCallback) target).activity;
                // The timeout timer is cancelled first, whether or not the ad ends up shown.
                activity.cancelTimeoutTimer();
                activity.logAdState();
                Objects.toString(ad);
                // Nothing is shown once the activity is marked finished.
                if (!activity.finished) {
                    if (ad != null && activity.splashAdContainer != null) {
                        activity.logAdState();
                        try {
                            // Any Throwable from attaching the listener or showing the view
                            // becomes error -8 with its class name and message, followed by the
                            // main screen.
                            ad.setSplashAdListener(new CsjSplashAdListener(activity));
                            activity.splashAdContainer.setVisibility(View.VISIBLE);
                            ad.showSplashView(activity.splashAdContainer);
                        } catch (Throwable e) {
                            e.getMessage();
                            activity.showAdError(-8, e.getClass().getSimpleName() + ": " + e.getMessage());
                            activity.navigateToMain();
                        }
                    } else {
                        // A null ad or a missing container reports error -6 and goes straight to
                        // the main screen.
                        activity.showAdError(-6, "Splash ad or container is null");
                        activity.navigateToMain();
                    }
                }
                break;
            }
            default: {
                ((MembershipAgreementCallback) target).activity.contentView.setText(
                        Html.fromHtml((String) payload, Html.FROM_HTML_MODE_LEGACY));
                break;
            }
        }
    }
}
