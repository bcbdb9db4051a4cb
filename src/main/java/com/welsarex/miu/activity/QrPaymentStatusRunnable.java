/*
 * Updates QrPaymentActivity with the outcome of a payment status check; it changes views, so it
 * runs on the UI thread. Mode 0 shows success. Mode 1 reports an incomplete payment, and mode 2 or
 * any other value reports a response that could not be parsed. In both of those cases the done
 * button, which ActionClickListener mode 4 disables while a check runs, is enabled again and
 * relabelled as retry.
 */
package com.welsarex.miu.activity;

import com.welsarex.miu.R;
public final class QrPaymentStatusRunnable implements Runnable {
    public final int mode;
    public final PaymentStatusCallback owner;

    public QrPaymentStatusRunnable(PaymentStatusCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                QrPaymentActivity activity = this.owner.activity;
                activity.showPaymentSuccess();
                return;
            }
            case 1: {
                QrPaymentActivity activity = this.owner.activity;
                activity.tipTextView.setText(activity.getString(R.string.payment_incomplete));
                activity.doneButton.setEnabled(true);
                activity.doneButton.setText(activity.getString(R.string.retry));
                return;
            }
            default: {
                QrPaymentActivity activity = this.owner.activity;
                activity.tipTextView.setText(activity.getString(R.string.parse_response_failed));
                activity.doneButton.setEnabled(true);
                activity.doneButton.setText(activity.getString(R.string.retry));
            }
        }
    }
}
