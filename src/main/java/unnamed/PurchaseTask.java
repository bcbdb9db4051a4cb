/*
 * Runs one of two steps of a Google Play purchase on RechargeActivity. Mode 0 verifies the
 * purchase; on any exception it clears the billing manager's already-owned flag, logs the error
 * and hands a message to PaymentVerifyTask on the UI thread. Any other mode finishes the purchase:
 * it hides the loading state, refreshes user data, asks Play Billing to consume the purchase and
 * shows the success dialog.
 */
package unnamed;

import android.util.Log;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.manager.GoogleBillingManager;

import java.util.Set;

import org.json.JSONObject;

public final class PurchaseTask implements Runnable {
    public final int mode;
    public final RechargeActivity activity;
    public final Purchase purchase;
    public final String token;

    public PurchaseTask(RechargeActivity rechargeActivity, Purchase purchase, String str, int i) {
        this.mode = i;
        this.activity = rechargeActivity;
        this.purchase = purchase;
        this.token = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        RechargeActivity activity = this.activity;
        Purchase purchase = this.purchase;
        String token = this.token;
        switch (mode) {
            case 0:
                Set<String> processedIds = activity.processedOrderIds;
                try {
                    activity.verifyGooglePurchase(purchase);
                    return;
                } catch (Exception e) {
                    activity.billingManager.itemAlreadyOwned = false;
                    Log.e("GooglePay", "Verification error", e);
                    // Message priority: the timeout string for timeouts, else the exception's own
                    // message, else the generic verification-failed string.
                    String errMsg = RechargeActivity.isTimeoutException(e) ? activity.getString(R.string.timeout_error) : e.getMessage() != null ? e.getMessage() : activity.getString(R.string.payment_verification_failed);
                    activity.runOnUiThread(new PaymentVerifyTask(activity, errMsg, 1));
                    return;
                } finally {
                    // Runs on success and failure alike, so the token leaves processedOrderIds
                    // whatever the outcome; a null token skips the removal.
                    if (token != null) {
                        processedIds.remove(token);
                    }
                }
            default:
                int defaultValue = RechargeActivity.defaultValue;
                activity.dismissLoading();
                activity.refreshUserData();
                GoogleBillingManager manager = activity.billingManager;
                MultiTaskCallback listener = new MultiTaskCallback(activity, 7, token);
                ConsumeParams.Builder cpBuilder = ConsumeParams.newBuilder();
                cpBuilder.setPurchaseToken(purchase.getPurchaseToken());
                ConsumeParams params = cpBuilder.build();
                // consumeAsync returns before the consumption completes, so the success dialog
                // below shows without waiting; MultiTaskCallback gets the result together with the
                // token.
                manager.billingClient.consumeAsync(params, listener);
                activity.showPaymentResultDialog(true);
                return;
        }
    }
}
