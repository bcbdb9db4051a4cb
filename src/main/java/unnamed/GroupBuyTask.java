/*
 * Carries out one step of a group-buy screen, chosen by mode, on whichever thread runs it. Modes
 * 0, 1, 4, 5 and 14 make blocking OkHttp calls with the stored token, parse the reply with
 * org.json and post follow-up work to the activity's mainHandler, so they must run off the main
 * thread. Mode 13 starts mode 14 on the activity's backgroundExecutor. The other modes touch views
 * and activity flags, and modes 2, 3, 6, 7 and 15 are what the network modes post back, so one
 * instance often posts another with a new mode.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.PrefsUtil;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class GroupBuyTask implements Runnable {

    public final int mode;
    public final GroupBuyActivity activity;

    public GroupBuyTask(GroupBuyActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Request request;
        switch (mode) {
            // Polls the status of the group named by activity.groupCode. Only a 2xx reply is acted
            // on. Other replies end with no UI change, and so does any exception, including a
            // missing data object or status field, apart from a log line.
            case 0:
                GroupBuyActivity activity = this.activity;
                Handler mainHandler = activity.mainHandler;
                try {
                    String token = PrefsUtil.getToken(activity);

                    JSONObject requestBody = new JSONObject();
                    requestBody.put("group_code", activity.groupCode);

                    String jsonBody = requestBody.toString();

                    okhttp3.RequestBody body = okhttp3.RequestBody.create(jsonBody, okhttp3.MediaType.get("application/json; charset=utf-8"));
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url(activity.baseUrl + "recharge/query_group_buy/");
                    builder.addHeader("Authorization", "Token " + token);
                    builder.post(body);
                    okhttp3.Request pollRequest = builder.build();

                    // execute() blocks until the reply arrives, which is why this mode cannot run
                    // on the main thread.
                    okhttp3.Response execute = activity.httpClient.newCall(pollRequest).execute();


                    // The body is read in full and parsed as JSON before the status code is
                    // checked, so a non-JSON error page throws and is logged by the catch below.
                    String pollBody = execute.body().string();

                    org.json.JSONObject pollResponse = new org.json.JSONObject(pollBody);

                    if (execute.isSuccessful()) {
                        org.json.JSONObject data = pollResponse.getJSONObject("data");
                        String status = data.getString("status");
                        // A missing reward_granted counts as false, and missing names or avatars
                        // become empty strings.
                        boolean rewardGranted = data.optBoolean("reward_granted", false);

                        String creatorNickname = data.optString("creator_nickname", "");
                        String creatorAvatarUrl = data.optString("creator_avatar", "");
                        String partnerNickname = data.optString("partner_nickname", "");
                        String partnerAvatarUrl = data.optString("partner_avatar", "");

                        if ("pending".equals(status) || "waiting".equals(status)) {

                        } else {

                            "refunding".equals(status);
                        }

                        boolean isExpired = "expired".equals(status);

                        // A granted reward takes precedence over expiry. Any other status, such as
                        // pending or waiting, posts nothing.
                        if (rewardGranted) {
                            mainHandler.post(new CompletedGroupDisplayTask(activity, creatorNickname, creatorAvatarUrl, partnerNickname, partnerAvatarUrl, 0));
                        } else if (isExpired) {
                            // Mode 3 shows the refund-done toast and resets the screen.
                            mainHandler.post(new GroupBuyTask(activity, 3));
                        }
                    }
                } catch (Exception e) {
                    Log.e("GroupBuy", "轮询拼团状态失败", e);
                }
                break;
            // Loads the group-buy package price. A null token becomes an empty string, so the
            // request still goes out, with the header value "Token ".
            case 1:
                GroupBuyActivity infoActivity = this.activity;
                Handler infoHandler = infoActivity.mainHandler;
                try {
                    String token = PrefsUtil.getToken(infoActivity);
                    if (token == null) token = "";
                    String str = infoActivity.baseUrl + "recharge/get_group_buy_info/";

                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url(str);
                    builder.addHeader("Authorization", "Token " + token);
                    builder.get();
                    okhttp3.Request infoRequest = builder.build();
                    okhttp3.Response execute = infoActivity.httpClient.newCall(infoRequest).execute();

                    String responseBody = execute.body().string();

                    org.json.JSONObject infoJson = new org.json.JSONObject(responseBody);
                    Log.d("GroupBuy", "fetchGroupBuyInfo url=" + str + " http=" + execute.code()
                            + " includeInactive=false body=" + responseBody);

                    // Success needs both a 2xx status and a body code of 0. A missing code reads
                    // as -1 and counts as failure.
                    if (execute.isSuccessful() && infoJson.optInt("code", -1) == 0) {
                        org.json.JSONObject data = infoJson.getJSONObject("data");
                        // A missing price_per_person falls back to 29.9.
                        infoActivity.createPrice = data.optDouble("price_per_person", 29.9);

                        String originalPriceStr = data.optString("original_price", "");
                        // original_price arrives as a string. Blank and unparseable values fall
                        // back to 216.0, and so do non-positive ones, via the check below.
                        if (originalPriceStr == null || originalPriceStr.trim().isEmpty()) {
                            infoActivity.comparisonPrice = 216.0;
                        } else {
                            try {
                                infoActivity.comparisonPrice = Double.parseDouble(originalPriceStr.trim());
                            } catch (NumberFormatException e) {
                                infoActivity.comparisonPrice = 216.0;
                            }
                        }
                        if (infoActivity.comparisonPrice <= 0) {
                            infoActivity.comparisonPrice = 216.0;
                        }

                        // Example: price 29.9 and original_price "216" give savedAmount 216.0 -
                        // 29.9, about 186.1. A price above the original makes it negative.
                        double savedAmount = infoActivity.comparisonPrice - infoActivity.createPrice;
                        // A missing is_active counts as active.
                        boolean isActive = data.optBoolean("is_active", true);

                        infoHandler.post(new GroupBuyPriceUpdater(infoActivity, savedAmount, isActive));
                    } else {
                        Log.w("GroupBuy", "fetchGroupBuyInfo unavailable: "
                                + infoJson.optString("error", "") + "，仍展示拼团页");
                        // An unavailable package leaves the page usable: mode 6 only sets
                        // hasGroupInfo and refreshes error visibility. An exception instead sets
                        // hasError and posts mode 2.
                        infoHandler.post(new GroupBuyTask(infoActivity, 6));
                    }
                } catch (Exception e) {
                    Log.e("GroupBuy", "获取拼团套餐信息失败", e);
                    infoActivity.hasError = true;
                    infoHandler.post(new GroupBuyTask(infoActivity, 2));
                }
                break;
            // Modes 2, 6, 10 and 11 all end in updateErrorVisibility and differ only in which
            // flag, if any, they set first.
            case 2: {
                int errorCode = GroupBuyActivity.ERROR_CODE_SUCCESS;
                this.activity.updateErrorVisibility();
                break;
            }
            case 3: {
                int errorCode = GroupBuyActivity.ERROR_CODE_SUCCESS;
                Toast.makeText(this.activity, this.activity.getString(R.string.group_buy_refund_done), Toast.LENGTH_SHORT).show();
                this.activity.resetToInitialState();
                break;
            }
            // Looks up the user's own group. With no token, or with a failed reply, it sets
            // hasDetail and posts mode 2.
            case 4:
                GroupBuyActivity myGroupActivity = this.activity;
                Handler myGroupHandler = myGroupActivity.mainHandler;
                try {
                    String token = PrefsUtil.getToken(myGroupActivity);
                    if (TextUtils.isEmpty(token)) {
                        myGroupActivity.hasDetail = true;
                        myGroupHandler.post(new GroupBuyTask(myGroupActivity, 2));
                    } else {
                        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                        builder.url(myGroupActivity.baseUrl + "recharge/get_my_group_buy/");
                        builder.addHeader("Authorization", "Token " + token);
                        builder.get();
                        okhttp3.Request myGroupRequest = builder.build();
                        okhttp3.Response execute = myGroupActivity.httpClient.newCall(myGroupRequest).execute();

                        String myGroupBody = execute.body().string();


                        org.json.JSONObject myGroupJson = new org.json.JSONObject(myGroupBody);

                        if (execute.isSuccessful() && myGroupJson.optInt("code", -1) == 0) {
                            // optJSONObject yields null when data is absent or is not an object.
                            // In that case the code saved in group_buy_prefs is tried through
                            // GroupBuyRequestTask on the background executor before giving up.
                            org.json.JSONObject data = myGroupJson.optJSONObject("data");
                            if (data == null) {
                                // Preferences mode 0 is Context.MODE_PRIVATE; a missing key reads
                                // as empty and takes the hasDetail branch.
                                String savedCode = myGroupActivity.getSharedPreferences("group_buy_prefs", 0)
                                        .getString("saved_group_code", "");
                                if (!TextUtils.isEmpty(savedCode)) {
                                    myGroupActivity.backgroundExecutor.execute(new GroupBuyRequestTask(myGroupActivity, savedCode, 2));
                                } else {
                                    myGroupActivity.hasDetail = true;
                                    myGroupHandler.post(new GroupBuyTask(myGroupActivity, 2));
                                }
                            } else {
                                String groupCode = data.optString("group_code", "");
                                String status = data.optString("status", "");
                                // A missing group_id reads as 0, and a missing status or code
                                // reads as empty. All fields go to GroupBuyStateUpdater on the
                                // main thread as parsed.
                                long groupId = data.optLong("group_id", 0L);
                                boolean rewardGranted = data.optBoolean("reward_granted", false);

                                String creatorNickname = data.optString("creator_nickname", "");
                                String creatorAvatarUrl = data.optString("creator_avatar", "");
                                String partnerNickname = data.optString("partner_nickname", "");
                                String partnerAvatarUrl = data.optString("partner_avatar", "");

                                myGroupHandler.post(new GroupBuyStateUpdater(myGroupActivity, status, rewardGranted, creatorNickname, creatorAvatarUrl, partnerNickname, partnerAvatarUrl, groupId, groupCode));
                            }
                        } else {
                            myGroupActivity.hasDetail = true;
                            myGroupHandler.post(new GroupBuyTask(myGroupActivity, 2));
                        }
                    }
                } catch (Exception e) {
                    Log.e("GroupBuy", "查询进行中拼团失败", e);
                    myGroupActivity.hasError = true;
                    myGroupHandler.post(new GroupBuyTask(myGroupActivity, 2));
                }
                break;
            // Cancels the current group, sending the activity's lastRefreshTime under group_id.
            // The raw Response and the parsed JSON go to GroupBuyResultTask on the main thread, so
            // non-2xx replies reach it too. Only an exception, such as an unparseable body, posts
            // mode 7 to reset the screen.
            case 5:
                GroupBuyActivity cancelActivity = this.activity;
                Handler cancelHandler = cancelActivity.mainHandler;
                try {
                    String token = PrefsUtil.getToken(cancelActivity);

                    JSONObject params = new JSONObject();
                    params.put("group_id", cancelActivity.lastRefreshTime);

                    String jsonBody = params.toString();

                    okhttp3.RequestBody companion = RequestBody.create(jsonBody, okhttp3.MediaType.get("application/json; charset=utf-8"));

                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url(cancelActivity.baseUrl + "recharge/cancel_group_buy/");
                    builder.addHeader("Authorization", "Token " + token);
                    builder.post(companion);
                    Request cancelRequest = builder.build();
                    Response execute = cancelActivity.httpClient.newCall(cancelRequest).execute();

                    String responseString = execute.body().string();


                    org.json.JSONObject json = new org.json.JSONObject(responseString);

                    GroupBuyResultTask resultTask = new GroupBuyResultTask(cancelActivity, execute, json, 1);

                    cancelHandler.post(resultTask);
                } catch (Exception e) {
                    Log.e("GroupBuy", "取消拼团失败", e);
                    cancelHandler.post(new GroupBuyTask(cancelActivity, 7));
                }
                break;
            case 6:
                this.activity.hasGroupInfo = true;
                this.activity.updateErrorVisibility();
                break;
            case 7: {
                int errorCode = GroupBuyActivity.ERROR_CODE_SUCCESS;
                this.activity.resetToInitialState();
                break;
            }
            // Modes 8 and 9 are identical: they close the loading dialog and ask the user to log
            // in.
            case 8: {
                int errorCode = GroupBuyActivity.ERROR_CODE_SUCCESS;
                LoadingDialogUtil.dismissLoading();
                Toast.makeText(this.activity, this.activity.getString(R.string.please_login_first), Toast.LENGTH_SHORT).show();
                break;
            }
            case 9: {
                int errorCode = GroupBuyActivity.ERROR_CODE_SUCCESS;
                LoadingDialogUtil.dismissLoading();
                Toast.makeText(this.activity, this.activity.getString(R.string.please_login_first), Toast.LENGTH_SHORT).show();
                break;
            }
            case 10:
                this.activity.hasDetail = true;
                this.activity.updateErrorVisibility();
                break;
            case 11:
                this.activity.hasDetail = true;
                this.activity.updateErrorVisibility();
                break;
            // Mode 12 opens the payment confirmation dialog.
            case 12: {
                int errorCode = GroupBuyActivity.ERROR_CODE_SUCCESS;
                this.activity.showWechatPayConfirmDialog();
                break;
            }
            // Mode 13 does no I/O itself; it hands mode 14 to backgroundExecutor so the blocking
            // call stays off the calling thread.
            case 13:
                this.activity.backgroundExecutor.execute(new GroupBuyTask(this.activity, 14));
                break;
            // Reports a completed payment, sending pendingPaymentInfo as out_trade_no. The parsed
            // reply goes to ResultHandoffRunnable with mode 12 on the main thread. Any failure
            // posts mode 15, which lands in the default branch and refreshes the group status.
            case 14:
                GroupBuyActivity callbackActivity = this.activity;
                Handler callbackHandler = callbackActivity.mainHandler;
                try {
                    String token = PrefsUtil.getToken(callbackActivity);
                    JSONObject params = new JSONObject();
                    params.put("out_trade_no", callbackActivity.pendingPaymentInfo);


                    String jsonBody = params.toString();

                    RequestBody callbackBody = RequestBody.create(jsonBody, okhttp3.MediaType.get("application/json; charset=utf-8"));

                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url(callbackActivity.baseUrl + "recharge/group_pay_callback/");
                    builder.addHeader("Authorization", "Token " + token);
                    builder.post(callbackBody);

                    request = builder.build();
                    Response execute = callbackActivity.httpClient.newCall(request).execute();

                    String responseString = execute.body().string();
                    org.json.JSONObject json = new org.json.JSONObject(responseString);

                    ResultHandoffRunnable updateTask = new ResultHandoffRunnable(callbackActivity, 12, json);

                    callbackHandler.post(updateTask);

                } catch (Exception e) {
                    Log.e("GroupBuy", "通知支付成功失败", e);

                    GroupBuyTask errorTask = new GroupBuyTask(callbackActivity, 15);

                    callbackHandler.post(errorTask);
                }
                break;
            // Reached by mode 15 and by any value without its own case.
            default: {
                int errorCode = GroupBuyActivity.ERROR_CODE_SUCCESS;
                this.activity.refreshGroupStatus();
                break;
            }
        }
    }
}
