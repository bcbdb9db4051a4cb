package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.PrefsUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Types 0 to 3 make blocking HTTP calls and must run off the main thread, posting results through
 * mainHandler. Types 4 and 5 show a toast and run on the main thread; any other type starts the
 * Alipay payment, which also blocks.
 */
public final class GroupBuyRequestTask implements Runnable {
    public final int type;
    public final GroupBuyActivity activity;
    public final String value;

    public GroupBuyRequestTask(GroupBuyActivity activity, String message, int i) {
        this.type = i;
        this.activity = activity;
        this.value = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        if (i == 0) {
            final GroupBuyActivity groupBuyActivity = this.activity;
            final String groupCode = this.value;
            // All UI work in this branch goes through this handler; no view is touched directly.
            final Handler handler = groupBuyActivity.mainHandler;
            try {
                String accessToken = PrefsUtil.getToken(groupBuyActivity);
                JSONObject requestJson = new JSONObject();
                requestJson.put("group_code", groupCode);
                RequestBody body = RequestBody.create(requestJson.toString(), MediaType.get("application/json; charset=utf-8"));
                Request.Builder urlBuilder = new Request.Builder();
                urlBuilder.url(groupBuyActivity.baseUrl + "recharge/query_group_buy/");
                // A null token is sent as an empty "Token " value instead of stopping the query.
                urlBuilder.addHeader("Authorization", "Token " + (accessToken != null ? accessToken : ""));
                urlBuilder.post(body);
                Request request = urlBuilder.build();
                Response response = groupBuyActivity.httpClient.newCall(request).execute();
                String responseBody = response.body().string();
                final JSONObject jsonResponse = new JSONObject(responseBody);
                // Posted regardless of status; the receiver gets the raw response to decide.
                handler.post(new GroupBuyResultTask(groupBuyActivity, response, jsonResponse, 0));
                return;
            } catch (Exception e) {
                // Any failure, including a body that is not JSON, ends in error toast variant 0.
                Log.e("GroupBuy", "查询拼团失败", e);
                handler.post(new GroupBuyErrorToast(groupBuyActivity, e, 0));
                return;
            }
        }
        if (i == 1) {
            final GroupBuyActivity groupBuyActivity2 = this.activity;
            String grouptype = this.value;
            final Handler handler2 = groupBuyActivity2.mainHandler;
            try {
                final String accessToken2 = PrefsUtil.getToken(groupBuyActivity2);
                // Empty or missing token: type 8 is posted and no request is sent.
                if (TextUtils.isEmpty(accessToken2)) {
                    handler2.post(new GroupBuyTask(groupBuyActivity2, 8));
                    return;
                }
                final JSONObject createRequestJson = new JSONObject();
                createRequestJson.put("type", grouptype);
                RequestBody createBody = RequestBody.create(createRequestJson.toString(), MediaType.get("application/json; charset=utf-8"));
                Request.Builder createRequestBuilder = new Request.Builder();
                createRequestBuilder.url(groupBuyActivity2.baseUrl + "recharge/create_group_buy/");
                createRequestBuilder.addHeader("Authorization", "Token " + accessToken2);
                createRequestBuilder.post(createBody);
                Request createRequest = createRequestBuilder.build();
                Response createResponse = groupBuyActivity2.httpClient.newCall(createRequest).execute();
                String responseBodyStr = createResponse.body().string();
                final JSONObject createResponseJson = new JSONObject(responseBodyStr);
                if (!createResponse.isSuccessful()) {
                    // The server's "error" text is shown if present, otherwise the local failure
                    // string; it returns to this class as type 4.
                    final String errorMsg = createResponseJson.optString("error", groupBuyActivity2.getString(R.string.group_buy_create_failed));
                    handler2.post(new GroupBuyRequestTask(groupBuyActivity2, errorMsg, 4));
                    return;
                } else {
                    // getJSONObject throws when "data" is missing, which lands in the catch below.
                    JSONObject dataObj2 = createResponseJson.getJSONObject("data");
                    // order_info may be null here; the receiving task gets it as is.
                    final String orderInfo = dataObj2.optString("order_info", null);
                    handler2.post(new BackgroundTaskRunnable(4, groupBuyActivity2, dataObj2, orderInfo, grouptype));
                    return;
                }
            } catch (Exception createError) {
                Log.e("GroupBuy", "创建拼团失败", createError);
                handler2.post(new GroupBuyErrorToast(groupBuyActivity2, createError, 1));
                return;
            }
        }
        if (i == 2) {
            final GroupBuyActivity groupBuyActivity3 = this.activity;
            final Handler handler3 = groupBuyActivity3.mainHandler;
            try {
                String accessToken3 = PrefsUtil.getToken(groupBuyActivity3);
                JSONObject queryJson = new JSONObject();
                queryJson.put("group_code", this.value);
                RequestBody queryBody = RequestBody.create(queryJson.toString(), MediaType.get("application/json; charset=utf-8"));
                Request.Builder queryReqBuilder = new Request.Builder();
                queryReqBuilder.url(groupBuyActivity3.baseUrl + "recharge/query_group_buy/");
                queryReqBuilder.addHeader("Authorization", "Token " + accessToken3);
                queryReqBuilder.post(queryBody);
                Request queryRequest = queryReqBuilder.build();
                Response queryResponse = groupBuyActivity3.httpClient.newCall(queryRequest).execute();
                String statusStr = queryResponse.body().string();
                JSONObject queryResult = new JSONObject(statusStr);
                // A missing "code" reads as -1 and counts as not successful.
                if (queryResponse.isSuccessful() && queryResult.optInt("code", -1) == 0) {
                    JSONObject dataObj3 = queryResult.optJSONObject("data");
                    if (dataObj3 != null) {
                        final String status = dataObj3.optString("status", "");
                        final boolean rewardGranted = dataObj3.optBoolean("reward_granted", false);
                        final String creatorNickname = dataObj3.optString("creator_nickname", "");
                        final String creatorAvatar = dataObj3.optString("creator_avatar", "");
                        final String partnerNickname = dataObj3.optString("partner_nickname", "");
                        final String partnerAvatar = dataObj3.optString("partner_avatar", "");
                        boolean isWaiting = "pending".equals(status) || "waiting".equals(status);
                        boolean isRefunding = "refunding".equals(status);
                        boolean isExpired = "expired".equals(status);
                        // Only a granted reward shows the member result; every other case,
                        // including missing data, posts type 10.
                        if (rewardGranted) {
                            handler3.post(new CompletedGroupDisplayTask(groupBuyActivity3, creatorNickname, creatorAvatar, partnerNickname, partnerAvatar, 1));
                            return;
                        }
                    }
                }
                handler3.post(new GroupBuyTask(groupBuyActivity3, 10));
                return;
            } catch (Exception e3) {
                Log.e("GroupBuy", "查询加入的拼团失败", e3);
                // Network or parse failure posts type 11, kept apart from the type 10 outcome.
                handler3.post(new GroupBuyTask(groupBuyActivity3, 11));
                return;
            }
        }
        if (i == 3) {
            final GroupBuyActivity groupBuyActivity4 = this.activity;
            String joinType = this.value;
            final Handler handler4 = groupBuyActivity4.mainHandler;
            try {
                final String accessToken4 = PrefsUtil.getToken(groupBuyActivity4);
                if (TextUtils.isEmpty(accessToken4)) {
                    handler4.post(new GroupBuyTask(groupBuyActivity4, 9));
                    return;
                }
                final JSONObject joinRequestJson = new JSONObject();
                // The group code comes from the activity field; value carries only the join type
                // here.
                joinRequestJson.put("group_code", groupBuyActivity4.groupCode);
                joinRequestJson.put("type", joinType);
                RequestBody body2 = RequestBody.create(joinRequestJson.toString(), MediaType.get("application/json; charset=utf-8"));
                Request.Builder reqBuilder2 = new Request.Builder();
                reqBuilder2.url(groupBuyActivity4.baseUrl + "recharge/join_group_buy/");
                reqBuilder2.addHeader("Authorization", "Token " + accessToken4);
                reqBuilder2.post(body2);
                Request request3 = reqBuilder2.build();
                final Response response3 = groupBuyActivity4.httpClient.newCall(request3).execute();
                final String responseBody3 = response3.body().string();
                final JSONObject jsonResponseObj3 = new JSONObject(responseBody3);
                if (!response3.isSuccessful()) {
                    final String errorMsg3 = jsonResponseObj3.optString("error", groupBuyActivity4.getString(R.string.group_buy_join_failed));
                    handler4.post(new GroupBuyRequestTask(groupBuyActivity4, errorMsg3, 5));
                    return;
                } else {
                    JSONObject dataObj4 = jsonResponseObj3.getJSONObject("data");
                    // A free join needs no payment; the returned group code, defaulting to the
                    // current one, replaces and persists the stored code.
                    if (dataObj4.optBoolean("free_joined", false)) {
                        final String newGroupCode = dataObj4.optString("group_code", groupBuyActivity4.groupCode);
                        final boolean rewardGranted2 = dataObj4.optBoolean("reward_granted", false);
                        final String status2 = dataObj4.optString("status", "");
                        final String creatorNickname2 = dataObj4.optString("creator_nickname", "");
                        final String creatorAvatar2 = dataObj4.optString("creator_avatar", "");
                        final String partnerNickname2 = dataObj4.optString("partner_nickname", "");
                        final String partnerAvatar2 = dataObj4.optString("partner_avatar", "");
                        groupBuyActivity4.groupCode = newGroupCode;
                        groupBuyActivity4.saveGroupCode(newGroupCode);
                        long groupId = dataObj4.optLong("group_id", 0L);
                        // A group_id of 0 or absent leaves lastRefreshTime unchanged.
                        if (groupId > 0) {
                            groupBuyActivity4.lastRefreshTime = groupId;
                        }
                        handler4.post(new JoinResultRunnable(groupBuyActivity4, rewardGranted2, creatorNickname2, creatorAvatar2, partnerNickname2, partnerAvatar2, status2));
                        return;
                    }
                    // getString throws if out_trade_no is missing, so no payment step is posted in
                    // that case.
                    groupBuyActivity4.pendingPaymentInfo = dataObj4.getString("out_trade_no");
                    final String orderInfo2 = dataObj4.optString("order_info", null);
                    handler4.post(new DispatchRunnable(groupBuyActivity4, 13, orderInfo2, joinType));
                    return;
                }
            } catch (Exception e4) {
                Log.e("GroupBuy", "加入拼团失败", e4);
                handler4.post(new GroupBuyErrorToast(groupBuyActivity4, e4, 2));
                return;
            }
        }
        if (i == 4) {
            int unused = GroupBuyActivity.ERROR_CODE_SUCCESS;
            // Types 4 and 5 behave identically: close the loading dialog, then a long toast
            // (length 1 is LENGTH_LONG).
            LoadingDialogUtil.dismissLoading();
            Toast.makeText(this.activity, this.value, Toast.LENGTH_LONG).show();
        } else if (i == 5) {
            int unused = GroupBuyActivity.ERROR_CODE_SUCCESS;
            LoadingDialogUtil.dismissLoading();
            Toast.makeText(this.activity, this.value, Toast.LENGTH_LONG).show();
        } else {
            int unused = GroupBuyActivity.ERROR_CODE_SUCCESS;
            // payV2 blocks until the Alipay flow returns; true asks the SDK to show its own
            // loading UI.
            Map payResult = new PayTask(this.activity).payV2(this.value, true);
            Log.d("GroupBuy", "支付宝结果: " + payResult);
            // resultStatus is null if the map lacks it; the full map is passed along too.
            String resultStatus3 = (String) payResult.get("resultStatus");
            this.activity.mainHandler.post(new DispatchRunnable(this.activity, 14, resultStatus3, payResult));
        }
    }
}
