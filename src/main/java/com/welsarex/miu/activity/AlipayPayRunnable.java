/*
 * Starts an Alipay payment for a signed order string and passes the SDK's result map to the
 * recharge screen. The result goes to the screen's payment handler as message 1001.
 */
package com.welsarex.miu.activity;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

// 支付宝支付Runnable类
class AlipayPayRunnable implements Runnable {
    private final RechargeActivity activity;
    private final String orderInfo;

    public AlipayPayRunnable(RechargeActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask payTask = new PayTask(activity);
        // payV2 blocks until the payment flow ends, so the result is sent as a Message to the
        // activity's main-looper handler and no view is touched here.
        Map<String, String> result = payTask.payV2(orderInfo, true);
        
        Log.d("Alipay", "支付宝返回结果: " + result.toString());
        
        Message msg = new Message();
        // 1001 is the only `what` value that payHandler handles.
        msg.what = 1001;
        msg.obj = result;
        activity.payHandler.sendMessage(msg);
    }
}
