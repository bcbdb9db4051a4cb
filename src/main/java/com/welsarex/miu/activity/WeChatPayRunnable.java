/*
 * Launches a WeChat Pay request from order parameters given at construction. It makes sure the
 * activity holds an IWXAPI registered for the given app ID, builds a PayReq from the fields and
 * sends it. A successful send schedules WeChatPayConfirmRunnable on the main looper; a failed send
 * shows a long toast and logs possible causes. It shows a toast, so it is meant for the main
 * thread.
 */
package com.welsarex.miu.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatPayRunnable implements Runnable {
    public final RechargeActivity activity;
    public final String appId;
    public final String partnerId;
    public final String prepayId;
    public final String packageValue;
    public final String nonceStr;
    public final String timeStamp;
    public final String sign;

    public WeChatPayRunnable(RechargeActivity activity, String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        this.activity = activity;
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
    }

    @Override
    public final void run() {
        RechargeActivity activity = this.activity;
        IWXAPI iwxapi = activity.wxApi;
        String appId = this.appId;
        // The API is created and registered again unless one exists and appId equals the literal
        // "YOUR_WECHAT_APP_ID", so any other ID replaces the stored instance on every run.
        if (iwxapi == null || !appId.equals("YOUR_WECHAT_APP_ID")) {
            Log.d("WeChatPay", "使用返回的AppID初始化微信API: ".concat(appId));
            activity.wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
            activity.wxApi.registerApp(appId);
        }

        // Each request field is copied unchanged from the constructor arguments.
        PayReq request = new PayReq();
        request.appId = appId;
        String partnerId = this.partnerId;
        request.partnerId = partnerId;
        String prepayId = this.prepayId;
        request.prepayId = prepayId;
        request.packageValue = this.packageValue;
        request.nonceStr = this.nonceStr;
        String timeStamp = this.timeStamp;
        request.timeStamp = timeStamp;
        request.sign = this.sign;

        Log.d("WeChatPay", "调用微信支付 - appId: " + appId + ", prepayId: " + prepayId);
        Log.d("WeChatPay", "支付参数 - partnerId: " + partnerId + ", timestamp: " + timeStamp);

        // A false result from sendReq is the only case that shows the failure toast; nothing is
        // scheduled then.
        if (activity.wxApi.sendReq(request)) {
            Log.d("WeChatPay", "微信支付请求已发送");
            Handler handler = new Handler(Looper.getMainLooper());
            // WeChatPayConfirmRunnable is posted 3 seconds after a successful send.
            handler.postDelayed(new WeChatPayConfirmRunnable(activity), 3000L);
        } else {
            Toast.makeText(activity, "启动微信支付失败，请检查微信是否已安装", Toast.LENGTH_LONG).show();
            Log.e("WeChatPay", "发送支付请求失败 - 可能原因：1. AppID不匹配 2. 微信未安装 3. 微信版本过低");
        }
    }
}
