/*
 * Turns the JSON reply of a payment-status query into a numbered case and posts a task for it to
 * the owning QrPaymentActivity's main-looper Handler. Status 1 maps to case 0, any other status or
 * a missing data object maps to case 1, a non-zero code maps to case 10 with a message, and parse
 * errors map to case 2. Transport failures become case 11 carrying the exception.
 */
package com.welsarex.miu.activity;

import android.os.Handler;
import android.util.Log;

import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 支付状态查询回调
 */
public class PaymentStatusCallback implements HttpRequestUtil.HttpCallback {
    public final QrPaymentActivity activity;

    public PaymentStatusCallback(QrPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String response) {
        QrPaymentActivity ctx = this.activity;
        Handler h = ctx.mainHandler;
        try {
            JSONObject json = new JSONObject(response);
            // A missing or non-numeric code becomes -1 and takes the message branch.
            int code = json.optInt("code", -1);
            if (code == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // getInt throws when status is absent or not numeric, and the catch below
                    // turns that into case 2.
                    int status = data.getInt("status");
                    if (status == 1) {
                        h.post(new QrPaymentStatusRunnable(this, 0));
                    } else {
                        h.post(new QrPaymentStatusRunnable(this, 1));
                    }
                } else {
                    h.post(new QrPaymentStatusRunnable(this, 1));
                }
            } else {
                String msg = json.optString("msg", ctx.getString(R.string.query_failed, ""));
                h.post(new UiCallbackTask(this, 10, msg));
            }
        } catch (Exception e) {
            Log.e("QrPaymentActivity", "解析微信支付状态失败", e);
            h.post(new QrPaymentStatusRunnable(this, 2));
        }
    }

    @Override
    public final void onFailure(IOException e) {
        Log.e("QrPaymentActivity", "查询微信支付状态失败", e);
        activity.mainHandler.post(new UiCallbackTask(this, 11, e));
    }
}
