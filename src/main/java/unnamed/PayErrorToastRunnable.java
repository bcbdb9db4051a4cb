/*
 * Runnable that reports a failed payment-order creation on the recharge screen. It dismisses the
 * loading indicator and shows a long toast with the exception message; mode 0 uses the general
 * order-failure text and every other mode uses the second message.
 */
package unnamed;

import android.widget.Toast;

import com.welsarex.miu.activity.RechargeActivity;

public final class PayErrorToastRunnable implements Runnable {
    public final int mode;
    public final RechargeActivity activity;
    public final Exception error;

    public PayErrorToastRunnable(RechargeActivity activity, Exception exc, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.error = exc;
    }

    @Override
    public final void run() {
        int i = RechargeActivity.defaultValue;
        switch (this.mode) {
            case 0:
                RechargeActivity rechargeActivity = this.activity;
                // Loading is dismissed before the toast so the indicator is not left over the
                // error; a null exception message is concatenated as the text "null".
                rechargeActivity.dismissLoading();
                Toast.makeText(rechargeActivity, "创建订单失败: " + this.error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            default:
                RechargeActivity rechargeActivity2 = this.activity;
                rechargeActivity2.dismissLoading();
                Toast.makeText(rechargeActivity2, "微信支付订单创建失败: " + this.error.getMessage(), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
