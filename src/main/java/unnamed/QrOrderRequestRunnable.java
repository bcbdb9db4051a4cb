package unnamed;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.PaymentStatusCallback;
import com.welsarex.miu.activity.QrPaymentActivity;
import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * QrPaymentActivity's order query. Mode 0 runs on its own thread: it asks
 * recharge/query_order/ for the order and hands the reply to PaymentStatusCallback, which posts
 * the result to the main handler. Mode 1 runs on the main thread when a WeChat query has no token.
 */
public final class QrOrderRequestRunnable implements Runnable {
    public final QrPaymentActivity activity;
    public final int mode;

    public QrOrderRequestRunnable(QrPaymentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        QrPaymentActivity activity = this.activity;
        if (this.mode != 0) {
            activity.tipTextView.setText(activity.getString(R.string.please_login_first));
            activity.doneButton.setEnabled(true);
            activity.doneButton.setText(activity.getString(R.string.retry));
            return;
        }
        PaymentStatusCallback callback = new PaymentStatusCallback(activity);
        String token = activity.getSharedPreferences("user_prefs", 0).getString("token", "");
        HttpUrl url = HttpUrl.get(activity.baseUrl + "recharge/query_order/").newBuilder()
                .addQueryParameter("out_trade_no", activity.outTradeNo)
                .build();
        Request.Builder builder = new Request.Builder().url(url).get();
        if (token != null && !token.isEmpty()) {
            builder.addHeader("Authorization", "Token " + token);
        }
        try (Response response = HttpRequestUtil.client.newCall(builder.build()).execute()) {
            callback.onSuccess(response.body().string());
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }
}
