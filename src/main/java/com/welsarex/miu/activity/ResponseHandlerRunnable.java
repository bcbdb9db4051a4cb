/*
 * Finishes the reply handling that several network callbacks hand off. It closes the matching
 * progress indicator and turns the reply body or error into UI: a dialog, a toast or a text view.
 * For a registration it also saves the returned login data. Every input is an Object field fixed
 * at construction and cast once inside the branch the mode selects. Success paths pass the next
 * step on as a CallbackUiRunnable, mode 4 after a password change and mode 27 after a
 * registration.
 */
package com.welsarex.miu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.LoadingDialogUtil;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a finished request for one of several callers. Mode decides how owner, target, extra and
 * body are cast: 0 is ChangePasswordRequestCallback with ProgressDialog and Response; 1 is
 * GroupBuyDetailCallback with View and TextView; 2 is InviteCodeSubmitCallback with IOException and a
 * message; any other value is RegisterRequestCallback with ProgressDialog and phone. Passing arguments
 * that do not match the mode throws ClassCastException.
 */
public final class ResponseHandlerRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final Object target;
    public final Object extra;
    public final String body;

    /**
     * Takes body before extra. body is the text each branch parses, shows or matches against error
     * codes.
     */
    public ResponseHandlerRunnable(Object owner, Object target, String body, Object extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.body = body;
        this.extra = extra;
    }

    /**
     * Shortcut for mode 1 that fixes the mode itself, so the view and text view always line up
     * with the casts in run; message becomes body.
     */
    public ResponseHandlerRunnable(GroupBuyDetailCallback owner, View view, TextView textView, String message) {
        mode = 1;
        this.owner = owner;
        this.target = view;
        this.extra = textView;
        body = message;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: { // ChangePasswordRequestCallback
                ChangePasswordRequestCallback owner = (ChangePasswordRequestCallback) this.owner;
                ProgressDialog dialog = (ProgressDialog) this.target;
                Response response = (Response) this.extra;
                Context context = owner.activity;
                // The dialog is closed before parsing, so it also goes away when the body is not
                // valid JSON.
                dialog.dismiss();

                try {
                    // The body is parsed before the status is checked. A non-JSON body therefore
                    // lands in the catch even on a successful response, and neither the success
                    // dialog nor the server error is shown.
                    JSONObject json = new JSONObject(body);

                    if (response.isSuccessful()) {
                        // The success text is the server's success field when present, else the
                        // local success_password_changed string. button_return_home is tied to
                        // CallbackUiRunnable mode 4.
                        DialogUtils.showDialogWithButtons(
                                context,
                                "",
                                json.optString("success", context.getString(R.string.success_password_changed)),
                                null,
                                context.getString(R.string.button_return_home),
                                new CallbackUiRunnable(owner, 4),
                                false
                        );
                    } else {
                        // A failed status shows the server's error field, or error_change_failed
                        // when the body has none.
                        String error = json.optString("error", context.getString(R.string.error_change_failed));
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("CHANGE_PW", "JSON解析失败", e);
                    Toast.makeText(context, context.getString(R.string.error_data_parse), Toast.LENGTH_SHORT).show();
                }
                break;
            }


            case 1: {
                GroupBuyDetailCallback anonymous = (GroupBuyDetailCallback) owner;
                View view = (View) target;
                TextView textView = (TextView) extra;
                Activity activity = anonymous.activity;
                // Nothing is touched once the activity is finishing or destroyed, because the
                // views would belong to a screen that is going away.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setText(body);
                        // An empty body hides the text view instead of leaving a blank line. body
                        // is dereferenced here, so it must not be null in this mode.
                        textView.setVisibility(!body.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            }

            case 2: {
                InviteCodeSubmitCallback anonymous = (InviteCodeSubmitCallback) owner;
                IOException e = (IOException) target;
                // target must be the IOException behind the failure; its message is the last
                // fallback when neither an error code nor userMsg gives text.
                String userMsg = (String) extra;
                // 关闭“加载中”转圈弹窗
                LoadingDialogUtil.dismissLoading();

                Context activity1 = anonymous.activity;
                // 打印真实异常信息
                Log.e("RedeemCode", activity1.getString(R.string.request_failed_prefix, e.getMessage()), e);

                // 错误码 → 提示文案
                // 没有对应文案时用服务端 message
                // 都没有再兜底用异常自带信息或本地文案
                String msg = userMsg;
                // A known error code in body replaces the caller's message with a local string,
                // and an unknown one keeps userMsg. For example, body INVITE_CODE_EXPIRED yields
                // invite_err_code_expired whatever userMsg was.
                if (!TextUtils.isEmpty(body)) {
                    switch (body) {
                        case "DEVICE_ID_EMPTY":
                            msg = activity1.getString(R.string.invite_err_device_empty);
                            break;
                        case "INVITE_CODE_EMPTY":
                            msg = activity1.getString(R.string.invite_err_code_empty);
                            break;
                        case "INVITE_CODE_SELF_USE":
                            msg = activity1.getString(R.string.invite_err_self_use);
                            break;
                        case "INVITE_MUTUAL_NOT_ALLOWED":
                            msg = activity1.getString(R.string.invite_err_mutual_not_allowed);
                            break;
                        case "INVITE_PHONE_ALREADY_USED":
                            msg = activity1.getString(R.string.invite_err_phone_used);
                            break;
                        case "INVITE_CODE_NOT_FOUND":
                            msg = activity1.getString(R.string.invite_err_code_not_found);
                            break;
                        case "INVITE_CODE_INACTIVE":
                            msg = activity1.getString(R.string.invite_err_code_inactive);
                            break;
                        case "INVITE_CODE_TIMEOUT":
                            msg = activity1.getString(R.string.invite_err_timeout);
                            break;
                        case "INVITE_CODE_EXPIRED":
                            msg = activity1.getString(R.string.invite_err_code_expired);
                            break;
                        case "INVITE_DEVICE_ALREADY_USED":
                            msg = activity1.getString(R.string.invite_err_device_used);
                            break;
                        case "INVITE_ALREADY_REWARDED":
                            msg = activity1.getString(R.string.invite_err_already_rewarded);
                            break;
                        default:
                            break;
                    }
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = TextUtils.isEmpty(e.getMessage()) ? activity1.getString(R.string.fill_failed_retry) : e.getMessage();
                }

                DialogUtils.showGeneralDialog(
                        activity1,
                        activity1.getString(R.string.fill_failed_title),
                        msg == null || msg.isEmpty() ? activity1.getString(R.string.fill_failed_retry) : msg,
                        null
                );
                break;
            }
            default: { // RegisterRequestCallback
                RegisterRequestCallback owner1 = (RegisterRequestCallback) this.owner;
                ProgressDialog dialog1 = (ProgressDialog) this.target;
                String phone = (String) this.extra;
                Context context1 = owner1.activity;
                // As in mode 0, the dialog closes before parsing, so it is gone on every outcome.
                dialog1.dismiss();

                try {
                    JSONObject json1 = new JSONObject(body);
                    // code and message are required: getInt and getString throw JSONException when
                    // either is missing, which ends in the generic parse-error toast.
                    int code = json1.getInt("code");
                    String message = json1.getString("message");
                    Log.d("REGISTER", "解析结果: code=" + code + ", message=" + message);

                    // Only code 200 counts as success. Any other value, for example 400, shows the
                    // server message in a toast and saves nothing.
                    if (code == 200) {
                        // 记录注册返回的登录信息
                        JSONObject data = json1.getJSONObject("data");
                        String token = data.getString("token");
                        int userId = data.getInt("user_id");
                        String nickname = data.getString("nickname");
                        String avatar = data.optString("avatar", "");
                        String expiry = data.optString("membership_expiry", "");
                        int points = data.optInt("points", 0);

                        // The phone saved is the one the caller supplied, not a value from the
                        // reply. apply updates the in-memory preferences at once, so later reads
                        // in this process see the new login.
                        SharedPreferences prefs = context1.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
                        prefs.edit()
                                .putString("token", token)
                                .putInt("user_id", userId)
                                .putString("phone", phone)
                                .putString("nickname", nickname)
                                .putString("avatar", avatar)
                                .putString("membership_expiry", expiry)
                                .putInt("points", points)
                                .apply();

                        // 弹出注册成功提示
                        FloatWindowUtils.showGeneralDialog(
                                context1.getApplicationContext(),
                                "注册成功",
                                "注册成功",
                                "感谢注册使用本APP！新用户赠送100喵解点和3天会员！",
                                "",
                                "开始使用",
                                new CallbackUiRunnable(owner1, 27)
                        );

                    } else {
                        Log.w("REGISTER", "注册失败: " + message);
                        Toast.makeText(context1, "注册失败: " + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("REGISTER", "JSON解析失败", e);
                    Toast.makeText(context1, "数据解析错误", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
