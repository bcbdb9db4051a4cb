/*
 * Performs one UI reaction picked by an integer action, mostly the last step of an OkHttp request:
 * dismissing progress or loading dialogs, showing toasts and dialogs, and updating lists and
 * views. Each branch casts target, payload1 and payload2 to the types it expects, so whoever
 * builds the object must pair the action with matching arguments or run() fails with
 * ClassCastException. The target is an activity, the browser's JS bridge or a request callback
 * whose activity field supplies the Context. Two branches start more work themselves: action 11
 * enqueues a style-delete request and action 17 records a reward claim on the server.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.ad.RewardAdFallbackHelper;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.SmsCodePromptUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DispatchRunnable;
import unnamed.UiStringHelper;

/**
 * Runs one of several UI updates, chosen by action, using the target and up to two captured values.
 */
public final class ResponseUiRunnable implements Runnable {

    public final int action;
    /**
     * Cast per branch: AnalysisRecordsActivity for 0, the browser's JsBridge for 1, MainActivity
     * for 11 and a request callback for every other action.
     */
    public final Object target;
    /**
     * Meaning and type vary with action. In the failure branches 2, 3, 4, 6, 7 and default, this
     * is the request's ProgressDialog and payload2 is the IOException.
     */
    public final Object payload1;
    public final Object payload2;

    public ResponseUiRunnable(Object target, int action, Object payload1, Object payload2) {
        this.action = action;
        this.target = target;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    @Override
    public final void run() {
        // Values 0 to 18 have their own cases. Any other value falls through to default, which
        // expects a RegisterRequestCallback target.
        switch (action) {
            case 0: {
                // Renders one fetched page of analysis records. payload1 is the page's raw JSON
                // array, used only to test for emptiness, and payload2 holds the records already
                // parsed from it, which are what get appended.
                AnalysisRecordsActivity activity = (AnalysisRecordsActivity) target;
                JSONArray recordsArray = (JSONArray) payload1;
                ArrayList<AnalysisRecordsActivity.AnalysisRecord> recordList = (ArrayList<AnalysisRecordsActivity.AnalysisRecord>) payload2;
                ArrayList<AnalysisRecordsActivity.AnalysisRecord> allRecords = activity.loadedRecordIds;
                // The loading bar is hidden on both paths, the load-error one included.
                activity.loadingBar.setVisibility(View.GONE);
                // Only an empty first page counts as a load error. An empty later page, say page 3
                // returning [], takes the else branch, appends nothing and re-renders the records
                // already held.
                if (activity.currentPage == 1 && recordsArray.length() == 0) {
                    activity.showLoadError();
                } else {
                    // allRecords keeps every page loaded so far, so the bookmark filter below runs
                    // over the whole accumulated list, not just this page.
                    allRecords.addAll(recordList);
                    if (activity.showBookmarksOnly) {
                        // Filtering into a new list leaves allRecords intact, so unmarked records
                        // stay loaded while only marked ones reach the adapter.
                        ArrayList<AnalysisRecordsActivity.AnalysisRecord> filteredRecords = new ArrayList<>();
                        for (AnalysisRecordsActivity.AnalysisRecord record : allRecords) {
                            if (record.isMarked) {
                                filteredRecords.add(record);
                            }
                        }
                        activity.adapter.setRecords(filteredRecords);
                        activity.emptyView.setText(activity.getString(R.string.no_bookmark_records));
                    } else {
                        activity.adapter.setRecords(allRecords);
                        activity.emptyView.setText(activity.getString(R.string.no_analysis_records));
                    }
                    // Reads the adapter's records after the list was handed over, so it reflects
                    // the filtered view: 20 loaded records with none marked shows the empty view
                    // with the bookmark text.
                    if (activity.adapter.records.size() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        activity.emptyView.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 1: {
                // Prepares an image download. payload1 is the image URL as the page gave it, and
                // payload2 is the page URL used to resolve relative paths.
                BrowserActivity.JsBridge bridge = (BrowserActivity.JsBridge) target;
                String imgUrl = (String) payload1;
                String pageOriginUrl = (String) payload2;
                BrowserActivity activity = bridge.owner;
                // A null or empty URL returns silently with no toast, unlike the other rejections
                // below.
                if (TextUtils.isEmpty(imgUrl)) {
                    return;
                }
                String trimmedUrl = imgUrl.trim();
                // data: and blob: URLs are rejected with the download-failed toast before any
                // resolution is tried.
                if (trimmedUrl.startsWith("data:") || trimmedUrl.startsWith("blob:")) {
                    Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                String downloadUrl;
                // An absolute http or https URL is used as is. The prefix check is case-sensitive,
                // so anything else, a relative path included, goes on to resolution.
                if (trimmedUrl.startsWith("http://") || trimmedUrl.startsWith("https://")) {
                    downloadUrl = trimmedUrl;
                } else {
                    try {
                        if (TextUtils.isEmpty(pageOriginUrl)) {
                            Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Resolution follows java.net.URL's base-plus-spec rules: for a page path
                        // /p/q.html, img/x.png becomes /p/img/x.png on the same host and /x.png
                        // points at the host root.
                        URL baseUrl = new URL(pageOriginUrl);
                        URL absoluteUrl = new URL(baseUrl, imgUrl);
                        downloadUrl = absoluteUrl.toString();
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The file name is derived from the URL alone, with both extra arguments null.
                // When none comes back, the dialog message shows the full URL instead.
                String fileName = BrowserActivity.resolveDownloadFileName(downloadUrl, null, null);
                String displayFileName = TextUtils.isEmpty(fileName) ? downloadUrl : fileName;
                String title = activity.getString(R.string.browser_image_download_title);
                String message = activity.getString(R.string.browser_image_download_message, displayFileName);
                String confirmText = activity.getString(R.string.browser_image_download_confirm);
                // No download starts in this branch. The resolved URL and the page origin are
                // handed to the DispatchRunnable given as the dialog's action.
                activity.showConfirmDialog(title, message, confirmText, true,
                    new DispatchRunnable(activity, 0, downloadUrl, pageOriginUrl));
                return;
            }
            case 2: {
                ChangeEmailRequestCallback callbackRef = (ChangeEmailRequestCallback) target;
                ProgressDialog progressDialog = (ProgressDialog) payload1;
                IOException error = (IOException) payload2;
                // The failure branches 2, 3, 4, 6, 7 and default share one shape: dismiss the
                // request's progress dialog, then toast the IOException message inside a failure
                // text. Branches 2 and 4 use the same string resource.
                progressDialog.dismiss();
                Toast.makeText(callbackRef.activity, callbackRef.activity.getString(R.string.error_request_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                EmailAccountVerifyCallback callbackRef = (EmailAccountVerifyCallback) target;
                ProgressDialog progressDialog = (ProgressDialog) payload1;
                IOException error = (IOException) payload2;
                progressDialog.dismiss();
                Toast.makeText(callbackRef.activity, callbackRef.activity.getString(R.string.toast_verify_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
                return;
            }
            case 4: {
                ChangePasswordRequestCallback callbackRef = (ChangePasswordRequestCallback) target;
                ProgressDialog progressDialog = (ProgressDialog) payload1;
                IOException error = (IOException) payload2;
                progressDialog.dismiss();
                Toast.makeText(callbackRef.activity, callbackRef.activity.getString(R.string.error_request_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
                return;
            }
            case 5: {
                PasswordSendCodeCallback callbackRef = (PasswordSendCodeCallback) target;
                Response response = (Response) payload1;
                String phone = (String) payload2;
                // isSuccessful covers HTTP 200 to 299. Any other code shows the send-error toast
                // and the phone number goes unused. Branches 10 and 18 follow the same path with
                // the send-failed string instead.
                if (!response.isSuccessful()) {
                    Toast.makeText(callbackRef.activity, callbackRef.activity.getString(R.string.toast_send_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The response body is never read. On success only the phone number is passed on
                // to SmsCodePromptUtil.
                SmsCodePromptUtil.showSendCodeResult(callbackRef.activity, phone);
                return;
            }
            case 6: {
                ChangePhoneRequestCallback callbackRef = (ChangePhoneRequestCallback) target;
                ProgressDialog progressDialog = (ProgressDialog) payload1;
                IOException error = (IOException) payload2;
                progressDialog.dismiss();
                // String concatenation prints a null getMessage() as the text null. The same holds
                // for branch 7 and default.
                Toast.makeText(callbackRef.activity, "请求失败: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 7: {
                PhoneAccountVerifyCallback callbackRef = (PhoneAccountVerifyCallback) target;
                ProgressDialog progressDialog = (ProgressDialog) payload1;
                IOException error = (IOException) payload2;
                progressDialog.dismiss();
                Toast.makeText(callbackRef.activity, "验证失败: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 8: {
                AccountDeleteCallback callbackRef = (AccountDeleteCallback) target;
                String body = (String) payload1;
                okhttp3.Response response = (okhttp3.Response) payload2;
                Context activity = callbackRef.activity;
                // The loading dialog is dismissed before parsing, so it closes on every outcome, a
                // parse failure included.
                LoadingDialogUtil.dismissLoading();
                try {
                    // The body is parsed before the status is checked, so a 2xx reply whose body
                    // is not JSON ends in the data-parse toast instead of the success dialog.
                    JSONObject json = new JSONObject(body);
                    if (response.isSuccessful()) {
                        // If the server omits "success", the built-in text is shown. The button
                        // runs CallbackUiRunnable action 8.
                        DialogUtils.showDialogWithButtons(activity, "", json.optString("success", "账号注销成功"), null, activity.getString(R.string.button_return_home), new CallbackUiRunnable(callbackRef, 8), false);
                    } else {
                        // On a non-2xx reply the server's error text is shown, falling back to the
                        // generic delete-failed string; for example, a 400 with body {} shows that
                        // fallback.
                        String error = json.optString("error", activity.getString(R.string.error_delete_failed));
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("DELETE_ACCOUNT", "JSON解析失败", e);
                    Toast.makeText(activity, activity.getString(R.string.error_data_parse), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 9: {
                FeedbackUploadCallback callbackRef = (FeedbackUploadCallback) target;
                okhttp3.Response response = (okhttp3.Response) payload1;
                String body = (String) payload2;
                Context activity = callbackRef.activity;
                LoadingDialogUtil.dismissLoading();
                // Success depends only on the status code, and the body is parsed only on failure.
                // The success dialog's action is CallbackUiRunnable action 14.
                if (response.isSuccessful()) {
                    String successTitle = activity.getString(R.string.feedback_submit_success_title);
                    String successMessage = activity.getString(R.string.feedback_submit_success_message);
                    DialogUtils.showGeneralDialog(activity, successTitle, successMessage, new CallbackUiRunnable(callbackRef, 14));
                } else {
                    try {
                        // The failure text comes from the detail key, or from the default string
                        // when that key is absent.
                        String error = new JSONObject(body).optString("detail", activity.getString(R.string.feedback_submit_failed_default));
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        // A failure body that is not JSON, such as an HTML error page with status
                        // 502, shows the failure prefix followed directly by 502.
                        Toast.makeText(activity, activity.getString(R.string.feedback_submit_failed_prefix) + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 10: {
                LoginRequestCallback callbackRef = (LoginRequestCallback) target;
                Response response = (Response) payload1;
                String phone = (String) payload2;
                if (!response.isSuccessful()) {
                    Toast.makeText(callbackRef.activity, callbackRef.activity.getString(R.string.toast_send_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                SmsCodePromptUtil.showSendCodeResult(callbackRef.activity, phone);
                return;
            }
            case 11: {
                MainActivity activity = (MainActivity) target;
                String styleId = (String) payload1;
                android.view.View finalItemView = (android.view.View) payload2;
                // Starts a style delete. The phone and token come from user_prefs, and each
                // defaults to an empty string when absent.
                SharedPreferences sp = activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
                String phone = sp.getString("phone", "");
                String token = sp.getString("token", "");
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("style_id", styleId);
                builder.addFormDataPart("phone", phone);
                okhttp3.RequestBody body = builder.build();
                Request.Builder builder1 = new Request.Builder();
                builder1.url(activity.baseUrl + "style/delete_style/");
                builder1.addHeader("Authorization", "Token " + token);
                builder1.post(body);
                Request request = builder1.build();
                OkHttpClient client = new OkHttpClient();
                // enqueue returns at once without blocking. The outcome goes to
                // DeleteStyleCallback together with the item view passed in payload2.
                client.newCall(request).enqueue(new DeleteStyleCallback(activity, finalItemView));
                return;
            }
            case 12: {
                CreateStyleCallback callbackRef = (CreateStyleCallback) target;
                android.widget.Button btnConfirm = (android.widget.Button) payload1;
                IOException e = (IOException) payload2;
                // The confirm button is re-enabled and its label reset before the toast, so a
                // failed send leaves it usable again.
                btnConfirm.setEnabled(true);
                btnConfirm.setText(callbackRef.activity.getString(R.string.confirm));
                Toast.makeText(callbackRef.activity, callbackRef.activity.getString(R.string.send_failed) + ": " + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 13: {
                CreateStyleCallback callbackRef = (CreateStyleCallback) target;
                android.widget.Button btnConfirm = (android.widget.Button) payload1;
                String resBody = (String) payload2;
                // The button is restored before parsing, so it recovers even when the body turns
                // out to be unreadable.
                btnConfirm.setEnabled(true);
                btnConfirm.setText(callbackRef.activity.getString(R.string.confirm));
                MainActivity activity = callbackRef.activity;
                try {
                    JSONObject json = new JSONObject(resBody);
                    // status and message come from the body, not from the HTTP code, and both keys
                    // are required. A body with status 200 but no message throws and shows the
                    // server-response-failed toast instead of the success dialog.
                    int status = json.getInt("status");
                    String msg = json.getString("message");
                    if (status == 200) {
                        // On success both crop URIs are cleared and the style list is reloaded
                        // before the dialog opens.
                        activity.cropBeforeUri = null;
                        activity.cropAfterUri = null;
                        activity.loadMyStyles();
                        DialogUtils.showDialogWithButtons(activity, activity.getString(R.string.style_created_success), activity.getString(R.string.go_to_list_use), null, activity.getString(R.string.ok), null, true);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.create_failed_with_reason, activity.getString(R.string.create_failed), msg), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    UiStringHelper.showToast(activity, R.string.server_response_failed, activity, Toast.LENGTH_SHORT);
                }
                return;
            }
            case 14: {
                PublishStyleCallback callbackRef = (PublishStyleCallback) target;
                String resBody = (String) payload1;
                okhttp3.Response response = (okhttp3.Response) payload2;
                MainActivity activity = callbackRef.activity;
                try {
                    // Parsing comes first, so a 2xx reply with a body that is not JSON shows the
                    // parse-failed toast and skips loadMyStyles.
                    JSONObject json = new JSONObject(resBody);
                    if (response.isSuccessful()) {
                        Toast.makeText(activity, activity.getString(R.string.publish_success), Toast.LENGTH_SHORT).show();
                        activity.loadMyStyles();
                    } else {
                        // A failure without a message key shows the unknown-error string after the
                        // reason prefix.
                        String msg = json.optString("message", activity.getString(R.string.unknown_error));
                        Toast.makeText(activity, activity.getString(R.string.publish_failed_with_reason) + " " + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    UiStringHelper.showToast(activity, R.string.response_parse_failed, activity, Toast.LENGTH_SHORT);
                }
                return;
            }
            case 15: {
                UnfavoriteStyleCallback callbackRef = (UnfavoriteStyleCallback) target;
                okhttp3.Response response = (okhttp3.Response) payload1;
                android.view.View finalItemView = (android.view.View) payload2;
                // The item is removed only when response.isSuccessful() is true. Otherwise the view stays and
                // no message is shown.
                if (response.isSuccessful()) {
                    android.view.ViewGroup parent = (android.view.ViewGroup) finalItemView.getParent();
                    parent.removeView(finalItemView);
                    UiStringHelper.showToast(callbackRef.activity, R.string.unfavorite_success, callbackRef.activity, Toast.LENGTH_SHORT);
                }
                return;
            }
            case 16: {
                UpdateCheckCallback callbackRef = (UpdateCheckCallback) target;
                String resBody = (String) payload1;
                String type = (String) payload2;
                MainActivity activity = callbackRef.activity;
                try {
                    JSONObject jsonObject = new JSONObject(resBody);
                    // An error key takes precedence over every other key, and its text is shown as
                    // is.
                    if (jsonObject.has("error")) {
                        Toast.makeText(activity, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getBoolean("has_update")) {
                        String downloadUrl = jsonObject.getString("download_url");
                        // force_update is read as a string and compared case-insensitively.
                        // Android's org.json getString coerces a JSON boolean, so both true and
                        // the string TRUE count as forced.
                        boolean force = "true".equalsIgnoreCase(jsonObject.getString("force_update"));
                        String versionName = jsonObject.getString("version_name");
                        String updateMsg = jsonObject.getString("release_notes");
                        // In auto mode a forced update first shows the update dialog with
                        // UrlOpenTask mode 0. Forced or not, the version row is then shown with
                        // its number, a toast and a click handler carrying the release data.
                        if (type.equals("auto")) {
                            if (force) {
                                DialogUtils.showDialogWithButtons(activity, activity.getString(R.string.new_version_available) + versionName, updateMsg, null, activity.getString(R.string.update_now), new UrlOpenTask(callbackRef, downloadUrl, 0), false);
                            }
                            activity.lineLayout.setVisibility(android.view.View.VISIBLE);
                            ((android.widget.TextView) activity.findViewById(R.id.tv_version_number)).setText(versionName);
                            Toast.makeText(activity, activity.getString(R.string.new_version_found), Toast.LENGTH_SHORT).show();
                            activity.lineLayout.setOnClickListener(new ButtonClickHandler(2, callbackRef, versionName, updateMsg, downloadUrl));
                            return;
                        }
                        // Outside auto mode a forced update gets a dialog with no later button and
                        // UrlOpenTask mode 1. Otherwise the dialog offers later and uses mode 2.
                        if (force) {
                            DialogUtils.showDialogWithButtons(activity, activity.getString(R.string.new_version_found) + versionName, updateMsg, null, activity.getString(R.string.update_now), new UrlOpenTask(callbackRef, downloadUrl, 1), false);
                            return;
                        }
                        DialogUtils.showDialogWithButtons(activity, activity.getString(R.string.new_version_found) + versionName, updateMsg, activity.getString(R.string.later), activity.getString(R.string.update_now), new UrlOpenTask(callbackRef, downloadUrl, 2), true);
                        return;
                    }
                    // With no update available, the latest-version overlay with its update-log
                    // action appears only outside auto mode. An automatic check stays silent.
                    if (!type.equals("auto")) {
                        OverlayToastUtil.showActionToast(activity, activity.getString(R.string.latest_version), activity.getString(R.string.view_update_log), new ActionClickListener(callbackRef, 3), 2000);
                    }
                } catch (JSONException e) {
                    UiStringHelper.showToast(activity, R.string.parse_failed, activity, Toast.LENGTH_SHORT);
                }
                return;
            }
            case 17: {
                FeatureUnlockRewardAdCallback callbackRef = (FeatureUnlockRewardAdCallback) target;
                String featureRaw = (String) payload1;
                RewardAdFallbackHelper.AdSource sourceRaw = (RewardAdFallbackHelper.AdSource) payload2;
                // The loading dialog is dismissed before any unlocking happens.
                LoadingDialogUtil.dismissLoading();
                MainActivity activity = callbackRef.activity;
                // The first three keys unlock together
                boolean isLinkedFeature = false;
                // If featureRaw equals, say, the second key, each of the three gets today's
                // unlock. A key past index 2, or one not in the array, unlocks only itself.
                for (int idx = 0; idx < 3; idx++) {
                    if (FeatureUnlockHelper.membershipFeatureKeys[idx].equals(featureRaw)) {
                        isLinkedFeature = true;
                        break;
                    }
                }
                if (isLinkedFeature) {
                    for (int idx = 0; idx < 3; idx++) {
                        MembershipHelper.unlockFeatureToday(activity, FeatureUnlockHelper.membershipFeatureKeys[idx]);
                    }
                } else {
                    MembershipHelper.unlockFeatureToday(activity, featureRaw);
                }
                // Sent only after every unlock above has been stored.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.welsarex.miu.ACTION_MEMBERSHIP_CHANGED"));
                // Only the PANGLE source maps to pangle. Every other value, null included, is
                // reported as tencent.
                String sourceStr = sourceRaw == RewardAdFallbackHelper.AdSource.PANGLE ? "pangle" : "tencent";
                FormBody recordBody = new FormBody.Builder().add("source", sourceStr).build();
                // The claim request carries only the source, with no token header.
                // RewardClaimRecordCallback receives its result, and the popup below does not wait
                // for it.
                Request recordReq = new Request.Builder().url(activity.baseUrl + "misc/record_reward_claim/").post(recordBody).build();
                new OkHttpClient().newCall(recordReq).enqueue(new RewardClaimRecordCallback());
                FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder(featureRaw);
                // Picks the popup title per feature. line, shape and geo share one title, and any
                // key without its own case gets the generic unlock title.
                switch (featureRaw) {
                    case "show_grid":
                        builder.titleResId = R.string.show_grid_unlock_title;
                        break;
                    case "fp":
                        builder.titleResId = R.string.fp_unlock_title;
                        break;
                    case "add_image":
                        builder.titleResId = R.string.add_image_unlock_title;
                        break;
                    case "screenshot":
                        builder.titleResId = R.string.screenshot_unlock_title;
                        break;
                    case "clear_with_through":
                        builder.titleResId = R.string.clear_with_through_unlock_title;
                        break;
                    case "line":
                    case "shape":
                    case "geo":
                        builder.titleResId = R.string.figure_all_features_unlock_title;
                        break;
                    case "seq":
                        builder.titleResId = R.string.seq_unlock_title;
                        break;
                    case "color":
                        builder.titleResId = R.string.color_unlock_title;
                        break;
                    case "smart_shape":
                        builder.titleResId = R.string.smart_shape_unlock_title;
                        break;
                    case "tool_combo":
                        builder.titleResId = R.string.tool_combo_unlock_title;
                        break;
                    case "lasso":
                        builder.titleResId = R.string.lasso_all_features_unlock_title;
                        break;
                    case "eraser":
                        builder.titleResId = R.string.eraser_all_features_unlock_title;
                        break;
                    case "touchpen":
                        builder.titleResId = R.string.touchpen_unlock_title;
                        break;
                    case "canvas_mode":
                        builder.titleResId = R.string.canvas_mode_unlock_title;
                        break;
                    case "finger_swipe":
                        builder.titleResId = R.string.finger_swipe_unlock_title;
                        break;
                    case "long_screenshot":
                        builder.titleResId = R.string.permission_long_screenshot;
                        break;
                    case "add_to_screen":
                        builder.titleResId = R.string.add_to_screen_unlock_title;
                        break;
                    case "cube_recognize":
                        builder.titleResId = R.string.cube_recognize_unlock_title;
                        break;
                    case "cube_section":
                        builder.titleResId = R.string.cube_section_unlock_title;
                        break;
                    case "touch_through":
                        builder.titleResId = R.string.touch_through_unlock_title;
                        break;
                    case "extract_text":
                        builder.titleResId = R.string.extract_text_unlock_title;
                        break;
                    case "collapse":
                        builder.titleResId = R.string.collapse_unlock_title;
                        break;
                    default:
                        builder.titleResId = R.string.feature_unlock_title;
                        break;
                }
                // The popup carries the unlocked-today info text and omits the watch-ad option.
                builder.infoResId = R.string.feature_unlocked_today_info;
                builder.showWatchAd = false;
                // The content view is adjusted after the popup is shown: the unlocked section is
                // revealed and the container of tv_info is hidden. The null checks let a layout
                // missing either id pass untouched.
                android.view.View view = FeatureUnlockHelper.showAsPopup(activity, builder.build()).getContentView();
                android.view.View unlockedLayout = view.findViewById(R.id.ll_feature_unlocked);
                if (unlockedLayout != null) {
                    unlockedLayout.setVisibility(android.view.View.VISIBLE);
                }
                android.view.View tvInfo = view.findViewById(R.id.tv_info);
                if (tvInfo != null) {
                    android.view.View tipLayout = (android.view.View) tvInfo.getParent();
                    tipLayout.setVisibility(android.view.View.GONE);
                }
                return;
            }
            case 18: {
                RegisterSmsCodeCallback callbackRef = (RegisterSmsCodeCallback) target;
                Response response = (Response) payload1;
                String phone = (String) payload2;
                // Same flow as branches 5 and 10, sharing the send-failed string with 10.
                if (!response.isSuccessful()) {
                    Toast.makeText(callbackRef.activity, callbackRef.activity.getString(R.string.toast_send_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                SmsCodePromptUtil.showSendCodeResult(callbackRef.activity, phone);
                return;
            }
            default: {
                RegisterRequestCallback callbackRef = (RegisterRequestCallback) target;
                ProgressDialog progressDialog = (ProgressDialog) payload1;
                IOException error = (IOException) payload2;
                // Same dismiss-then-toast order as the other failure branches, with the
                // registration-failed text built by concatenation.
                progressDialog.dismiss();
                Toast.makeText(callbackRef.activity, "注册失败: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
