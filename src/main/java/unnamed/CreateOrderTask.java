/*
 * Creates a recharge order on the server and hands the payment parameters to the UI thread. Mode 0
 * sends a "wxpay" request and passes the parsed order_info fields to WeChatPayRunnable; any other
 * mode sends an "alipay" request and passes order_info as a string to UiCallbackTask. Both POST
 * JSON to baseUrl plus "recharge/create_order/" with the activity's token, wait on the call, store
 * out_trade_no in the activity's orderId and report failures through PayErrorToastRunnable on the
 * UI thread.
 */
package unnamed;

import android.util.Log;

import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.activity.UiCallbackTask;
import com.welsarex.miu.activity.WeChatPayRunnable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreateOrderTask
implements Runnable {
    public final int mode;
    public final RechargeActivity activity;
    public final double amount;
    public final int points;
    public final String productName;
    public final String rechargeType;
    public final int vipDays;

    /**
     * The last int is the mode; the two before it are points and then vipDays.
     */
    public CreateOrderTask(RechargeActivity rechargeActivity, double d, String string, String string2, int n, int n2, int n3) {
        this.mode = n3;
        this.activity = rechargeActivity;
        this.amount = d;
        this.productName = string;
        this.rechargeType = string2;
        this.points = n;
        this.vipDays = n2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                RechargeActivity rechargeActivity = this.activity;
                try {
                    String string = rechargeActivity.getToken();
                    // A null or empty token stops before any request and posts RechargeAction 3
                    // instead.
                    if (string == null || string.isEmpty()) {
                        rechargeActivity.runOnUiThread(new RechargeAction(rechargeActivity, 3));
                        Log.e("Alipay", "Token \u4e3a\u7a7a\uff0c\u65e0\u6cd5\u521b\u5efa\u8ba2\u5355");
                        return;
                    }
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("type", "alipay");
                    jSONObject.put("money", this.amount);
                    jSONObject.put("name", this.productName);
                    jSONObject.put("recharge_type", this.rechargeType);
                    jSONObject.put("points", this.points);
                    jSONObject.put("vip_days", this.vipDays);
                    Log.d("Alipay", "\u8bf7\u6c42\u53c2\u6570: " + jSONObject.toString());
                    // Both payment types use the same endpoint and are told apart by the "type"
                    // field.
                    RequestBody requestBody = RequestBody.create(jSONObject.toString(), MediaType.get("application/json; charset=utf-8"));
                    Request.Builder builder = new Request.Builder();
                    builder.url(rechargeActivity.baseUrl + "recharge/create_order/");
                    builder.addHeader("Authorization", "Token " + string);
                    builder.post(requestBody);
                    // execute() is synchronous, so this waits on the running thread; a status
                    // outside 200-299 becomes an IOException handled by the catch below.
                    Response response = rechargeActivity.defaultHttpClient.newCall(builder.build()).execute();
                    if (!response.isSuccessful()) {
                        throw new IOException("\u521b\u5efa\u8ba2\u5355\u5931\u8d25: " + response);
                    }
                    String string2 = response.body().string();
                    Log.d("Alipay", "\u521b\u5efa\u8ba2\u5355\u54cd\u5e94: " + string2);
                    JSONObject jSONObject2 = new JSONObject(string2);
                    // A missing "data" or "out_trade_no" throws JSONException and is reported like
                    // a network error; order_info may be absent.
                    JSONObject jSONObject3 = jSONObject2.getJSONObject("data");
                    String string3 = jSONObject3.getString("out_trade_no");
                    String string4 = jSONObject3.optString("order_info", null);
                    // orderId is stored and RechargeAction 4 posted before order_info is checked,
                    // so the order number is kept even when RechargeAction 5 follows for a missing
                    // or empty payment string.
                    rechargeActivity.orderId = string3;
                    rechargeActivity.runOnUiThread(new RechargeAction(rechargeActivity, 4));
                    if (string4 == null || string4.isEmpty()) {
                        rechargeActivity.runOnUiThread(new RechargeAction(rechargeActivity, 5));
                        return;
                    }
                    Log.d("Alipay", "\u51c6\u5907\u542f\u52a8\u652f\u4ed8\u5b9d\u652f\u4ed8: \u8ba2\u5355\u53f7=" + string3);
                    // UiCallbackTask mode 12 receives the raw order_info string.
                    rechargeActivity.runOnUiThread(new UiCallbackTask(rechargeActivity, 12, string4));
                    return;
                }
                catch (Exception e) {
                    Log.e("Alipay", "\u8ba2\u5355\u521b\u5efa\u5f02\u5e38", e);
                    // This path reports with PayErrorToastRunnable mode 0; the wxpay path uses
                    // mode 1.
                    rechargeActivity.runOnUiThread(new PayErrorToastRunnable(rechargeActivity, e, 0));
                }
                return;
            }
            // Mode 0 falls out of the switch into the wxpay code below; every other mode has
            // already returned.
            case 0: 
        }
        RechargeActivity rechargeActivity = this.activity;
        // Declared outside the try so the body can be read after the labeled block ends.
        Response response = null;
        block7 : {
            try {
                String string = rechargeActivity.getToken();
                if (string == null || string.isEmpty()) {
                    // The empty-token case posts RechargeAction 6, not the 3 used by the alipay
                    // path.
                    rechargeActivity.runOnUiThread(new RechargeAction(rechargeActivity, 6));
                    Log.e("WeChatPay", "Token \u4e3a\u7a7a\uff0c\u65e0\u6cd5\u521b\u5efa\u8ba2\u5355");
                    return;
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", "wxpay");
                jSONObject.put("money", this.amount);
                jSONObject.put("name", this.productName);
                jSONObject.put("recharge_type", this.rechargeType);
                jSONObject.put("points", this.points);
                jSONObject.put("vip_days", this.vipDays);
                // Only the wxpay request adds pay_scene "app".
                jSONObject.put("pay_scene", "app");
                Log.d("WeChatPay", "\u8bf7\u6c42\u53c2\u6570: " + jSONObject.toString());
                RequestBody requestBody = RequestBody.create(jSONObject.toString(), MediaType.get("application/json; charset=utf-8"));
                Request.Builder builder = new Request.Builder();
                builder.url(rechargeActivity.baseUrl + "recharge/create_order/");
                builder.addHeader("Authorization", "Token " + string);
                builder.post(requestBody);
                Response response2 = rechargeActivity.defaultHttpClient.newCall(builder.build()).execute();
                response = response2;
                // A 2xx status leaves the labeled block and goes on to parse the body; any other
                // status reads the error body to build the message.
                if (response2.isSuccessful()) break block7;
                try {
                    // A null body becomes empty text.
                    String string2 = response.body() != null ? response.body().string() : "";
                    String string3 = "\u5fae\u4fe1\u652f\u4ed8\u8ba2\u5355\u521b\u5efa\u5931\u8d25";
                    try {
                        JSONObject jSONObject4 = new JSONObject(string2);
                        if (jSONObject4.has("error")) {
                            // An error body such as {"error":"x"} makes the thrown IOException
                            // carry "x" instead of the default.
                            string3 = jSONObject4.getString("error");
                        }
                    }
                    catch (JSONException jSONException) {
                        // a non-JSON error body keeps the default message
                    }
                    // Thrown straight into the inner catch, so the failure is logged and reported
                    // once and the outer catch is skipped.
                    throw new IOException(string3);
                }
                catch (Exception e) {
                    Log.e("WeChatPay", "\u8ba2\u5355\u521b\u5efa\u5f02\u5e38", e);
                    rechargeActivity.runOnUiThread(new PayErrorToastRunnable(rechargeActivity, e, 1));
                    return;
                }
            }
            catch (Exception e) {
                Log.e("WeChatPay", "\u8ba2\u5355\u521b\u5efa\u5f02\u5e38", e);
                rechargeActivity.runOnUiThread(new PayErrorToastRunnable(rechargeActivity, e, 1));
                return;
            }
        }
        try {
            String string = response.body().string();
            Log.d("WeChatPay", "\u521b\u5efa\u8ba2\u5355\u54cd\u5e94: " + string);
            JSONObject jSONObject = new JSONObject(string);
            // A 2xx reply still fails unless its JSON has "code" 0; a missing code counts as -1,
            // and the message comes from "error" or the default.
            if (jSONObject.optInt("code", -1) != 0) {
                String string4 = jSONObject.optString("error", "\u5fae\u4fe1\u652f\u4ed8\u8ba2\u5355\u521b\u5efa\u5931\u8d25");
                throw new IOException(string4);
            }
            JSONObject jSONObject5 = jSONObject.getJSONObject("data");
            String string5 = jSONObject5.getString("out_trade_no");
            // Here order_info must be a JSON object, unlike the string the alipay path takes; its
            // absence becomes an IOException.
            JSONObject jSONObject6 = jSONObject5.optJSONObject("order_info");
            if (jSONObject6 == null) {
                throw new IOException("\u8ba2\u5355\u4fe1\u606f\u7f3a\u5931\uff1aorder_info \u4e3a\u7a7a");
            }
            String string6 = jSONObject6.optString("appid", null);
            String string7 = jSONObject6.optString("partnerid", null);
            String string8 = jSONObject6.optString("prepayid", null);
            // Only package has a default, "Sign=WXPay"; every other field is null when absent.
            String string9 = jSONObject6.optString("package", "Sign=WXPay");
            String string10 = jSONObject6.optString("noncestr", null);
            String string11 = jSONObject6.optString("timestamp", null);
            String string12 = jSONObject6.optString("sign", null);
            Log.d("WeChatPay", "\u89e3\u6790\u652f\u4ed8\u53c2\u6570 - appId: " + string6 + ", partnerId: " + string7 + ", prepayId: " + string8 + ", timestamp: " + string11);
            rechargeActivity.orderId = string5;
            rechargeActivity.runOnUiThread(new RechargeAction(rechargeActivity, 4));
            // If any field but package is missing, appid, partnerid and prepayid go to
            // BackgroundTaskRunnable mode 7 instead of starting payment; orderId is already stored
            // by then.
            if (string6 == null || string7 == null || string8 == null || string10 == null || string11 == null || string12 == null) {
                rechargeActivity.runOnUiThread(new BackgroundTaskRunnable(7, rechargeActivity, string6, string7, string8));
                return;
            }
            Log.d("WeChatPay", "\u51c6\u5907\u542f\u52a8\u5fae\u4fe1app\u652f\u4ed8: \u8ba2\u5355\u53f7=" + string5);
            // All seven values are non-null here and go in the order appid, partnerid, prepayid,
            // package, noncestr, timestamp, sign.
            rechargeActivity.runOnUiThread(new WeChatPayRunnable(rechargeActivity, string6, string7, string8, string9, string10, string11, string12));
        }
        catch (Exception e) {
            Log.e("WeChatPay", "\u8ba2\u5355\u521b\u5efa\u5f02\u5e38", e);
            // Parse and field errors after a 2xx reply are reported the same way as request
            // failures.
            rechargeActivity.runOnUiThread(new PayErrorToastRunnable(rechargeActivity, e, 1));
        }
    }
}
