/*
 * Shows the dialog asking whether a WeChat payment was completed for the activity's current
 * orderId. Confirming runs RechargeAction code 7, and the last argument to the dialog helper is
 * true.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DialogUtils;

import unnamed.RechargeAction;

// 微信支付确认弹窗
class WeChatPayConfirmRunnable implements Runnable {
    private final RechargeActivity activity;
    
    public WeChatPayConfirmRunnable(RechargeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // A finishing or destroyed activity cannot host a dialog, so the runnable stops.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        
        // Without an orderId there is no order to confirm, so it logs and returns without showing
        // anything.
        if (activity.orderId == null || activity.orderId.isEmpty()) {
            Log.e("WeChatPay", "订单号为空，无法显示支付确认弹窗");
            return;
        }
        
        DialogUtils.showDialogWithButtons(activity, 
            activity.getString(R.string.wechat_payment_confirm_title),
            activity.getString(R.string.wechat_payment_confirm_message),
            activity.getString(R.string.cancel), 
            activity.getString(R.string.wechat_payment_confirm_done),
            new RechargeAction(activity, 7),
            true);
    }
}
