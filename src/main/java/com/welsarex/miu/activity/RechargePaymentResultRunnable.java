/*
 * Carries the outcome of a recharge payment query back to RechargeActivity. Its toasts and dialog
 * need the main thread, so it should be posted there. Mode 0 refreshes user data and then shows
 * the result dialog with false. Modes 1, 2 and any other value each show a long toast: the result
 * is not yet found, the result could not be parsed, or the query failed.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

public final class RechargePaymentResultRunnable implements Runnable {
    public final int mode;
    public final RechargeActivity owner;

    public RechargePaymentResultRunnable(RechargeActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i = this.mode;
        RechargeActivity owner = this.owner;
        switch (i) {
            case 0:
                RechargeActivity activity = owner;
                // Refreshing before the dialog opens lets the dialog appear over updated user
                // data.
                activity.refreshUserData();
                activity.showPaymentResultDialog(false);
                break;
            case 1:
                Toast.makeText(owner, "暂未查询到支付结果，请稍后在订单中查看", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(owner, "解析支付结果失败", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(owner, "查询支付结果失败，请稍后重试", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
