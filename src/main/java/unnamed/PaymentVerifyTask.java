/*
 * Performs one payment-verification step for RechargeActivity, picked by kind. Kind 0 makes a
 * blocking OkHttp POST that reports the activity's orderId to the pay-success callback endpoint,
 * authenticated with the token in text, and only logs the reply or error, so it has to run off the
 * main thread. Every other kind shows a long toast built from text and then dismisses the
 * activity's loading indicator, which belongs on the main thread.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.RechargeActivity;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class PaymentVerifyTask implements Runnable {
    public final RechargeActivity activity;
    /**
     * The auth token for kind 0, or the message or detail shown by the toast kinds.
     */
    public final String text;
    public final int kind;

    public PaymentVerifyTask(RechargeActivity rechargeActivity, String str, int i) {
        this.kind = i;
        this.activity = rechargeActivity;
        this.text = str;
    }

    @Override
    public final void run() {
        int i = this.kind;
        String str = this.text;
        RechargeActivity rechargeActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = RechargeActivity.defaultValue;
                try {
                    JSONObject json = new JSONObject();
                    json.put("out_trade_no", rechargeActivity.orderId);
                    String payload = json.toString();
                    RequestBody requestBody = RequestBody.create(payload, MediaType.get("application/json; charset=utf-8"));
                    Request.Builder builder = new Request.Builder();
                    // baseUrl is joined by plain concatenation, so it must end with a slash for
                    // the path to form.
                    builder.url(rechargeActivity.baseUrl + "recharge/pay_success_callback/");
                    builder.addHeader("Authorization", "Token ".concat(str));
                    builder.post(requestBody);
                    // Any exception while building, sending or reading the reply is caught and
                    // logged, and the activity is not told either way.
                    Log.d("PayCallback", "服务器响应: " + rechargeActivity.defaultHttpClient.newCall(builder.build()).execute().body().string());
                    return;
                } catch (Exception e) {
                    Log.e("PayCallback", "通知服务器失败", e);
                    return;
                }
            case 1:
                int i3 = RechargeActivity.defaultValue;
                Toast.makeText(rechargeActivity, rechargeActivity.getString(R.string.payment_verification_error, str), Toast.LENGTH_LONG).show();
                rechargeActivity.dismissLoading();
                return;
            case 2:
                int i4 = RechargeActivity.defaultValue;
                Toast.makeText(rechargeActivity, str, Toast.LENGTH_LONG).show();
                rechargeActivity.dismissLoading();
                return;
            default:
                int i5 = RechargeActivity.defaultValue;
                Toast.makeText(rechargeActivity, rechargeActivity.getString(R.string.payment_verification_response_error, str), Toast.LENGTH_LONG).show();
                rechargeActivity.dismissLoading();
                return;
        }
    }
}
