/*
 * Turns a send-verification-code JSON response into user feedback. It parses the code and message,
 * maps known codes to fixed texts, and otherwise falls back to the server message or a generic
 * failure string. Success code 200 is shown as a short toast, and every other outcome as a
 * one-button dialog.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.widget.Toast;

import com.welsarex.miu.R;

import org.json.JSONObject;

public abstract class SmsCodePromptUtil {

    public static void showSendCodeResult(Context context, String json) {
        if (context == null) return;
        int code;
        String msg;
        // Any parse exception shows the generic failure toast and stops. A missing code becomes
        // -1, which takes the default branch.
        try {
            JSONObject obj = new JSONObject(json);
            code = obj.optInt("code", -1);
            msg = obj.optString("message", null);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.toast_send_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        String shown;
        switch (code) {
            case 40001:
                shown = "手机号格式错误，请检查后重试";
                break;
            case 42901:
                shown = "发送过于频繁，请稍后再试";
                break;
            case 42902:
                shown = "今日发送次数已达上限，请明日再试";
                break;
            case 42903:
                shown = "当前网络请求过于频繁，请稍后再试";
                break;
            case 200:
                shown = context.getString(R.string.toast_code_sent);
                break;
            case 50001:
                shown = "验证码发送失败，请稍后重试";
                break;
            default:
                // A blank or absent message falls back to the generic string. For example,
                // {"code":123} shows toast_send_failed in a dialog.
                if (msg != null && !msg.trim().isEmpty()) {
                    shown = msg;
                } else {
                    shown = context.getString(R.string.toast_send_failed);
                }
                break;
        }
        // Only success is shown as a toast; every error needs the dialog to be dismissed.
        if (code == 200) {
            Toast.makeText(context, shown, Toast.LENGTH_SHORT).show();
        } else {
            DialogUtils.showDialogWithButtons(context, "提示", shown, null, "确定", null, true);
        }
    }
}
