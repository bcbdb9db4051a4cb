/*
 * Runs one piece of UI work chosen by an integer case number, casting a stored target and payload
 * to the types that case expects. Most cases show a toast or dialog from a failed or finished
 * request, or turn a JSON response into views: tag selectors, device lists, feedback history,
 * invite records and login results. Cases 7, 9 and 27 build and start an asynchronous request
 * after showing a loading dialog. Cases 8, 11, 14, 23, 25 and the default branch dismiss a loading
 * dialog and report an IOException message. Nothing is shared between instances, so each caller
 * must pair the case number with matching target and payload types, or run() fails with a
 * ClassCastException.
 */
package com.welsarex.miu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.credentials.Credential;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException;
import com.welsarex.miu.R;
import com.welsarex.miu.adapter.DeviceAdapter;
import com.welsarex.miu.adapter.InviteRecordAdapter;
import com.welsarex.miu.model.DeviceInfo;
import com.welsarex.miu.model.InviteRecord;
import com.welsarex.miu.util.DeviceUtils;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MathStringUtil;
import unnamed.CommonUtils;
import unnamed.SingleTargetCallback;
import unnamed.ViewActionRunnable2;

/**
 * Runs one of several UI callbacks, chosen by {@link #caseId}, on {@link #target} with {@link #payload}.
 */
public final class ResponseRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 28 have their own case; any other value falls into
     * the default branch.
     */
    public final int caseId;
    /**
     * Either an activity or a callback object that exposes an activity field, depending on the
     * case. It is never null-checked, so a null target fails with a NullPointerException on first
     * use.
     */
    public final Object target;
    /**
     * Its type depends on the case: a String body or message, an OkHttp Response, a JSONArray or
     * JSONObject, an IOException, a View, a DeviceInfo, a BrowserPage or a credential result or
     * exception.
     */
    public final Object payload;

    /**
     * Stores the three values without checks. The target comes first in the parameter list, ahead
     * of the case number.
     */
    public ResponseRunnable(Object target, int caseId, Object payload) {
        super();
        this.caseId = caseId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Each branch builds Toasts or changes views, so run() is meant to be posted to the UI
        // thread. Views may only be touched from the thread that owns them.
        switch (this.caseId) {
            case 0: {
                // The payload is a plain error text. It is appended to a fixed prefix and shown
                // through the tag-delete callback's activity.
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("删除失败: ");
                stringBuilder4.append((String)this.payload);
                Toast.makeText((Context)((DeleteTagCallback)this.target).activity, (CharSequence)stringBuilder4.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                // Same prefix as case 0, but it uses the HTTP status from Response.code(). A 404
                // response, for example, shows the prefix followed by "404".
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("删除失败: ");
                stringBuilder3.append(((Response)this.payload).code());
                Toast.makeText((Context)((DeleteTagCallback)this.target).activity, (CharSequence)stringBuilder3.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 2: {
                // Shows a request-failed prefix plus the HTTP status, for the category-creation
                // callback's activity.
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("请求失败: ");
                stringBuilder2.append(((Response)this.payload).code());
                Toast.makeText((Context)((CreateCategoryCallback)this.target).activity, (CharSequence)stringBuilder2.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                // Rebuilds the tag selector from a JSONArray of objects, each with "id" and
                // "name".
                AnalysisRecordsActivity analysisRecordsActivity = ((TagCategoriesCallback)this.target).activity;
                JSONArray jSONArray = (JSONArray)this.payload;
                LinearLayout object = (LinearLayout)analysisRecordsActivity.findViewById(R.id.tag_selector_container);
                int n = object.getChildCount();
                // keep the first and the last child, drop the old tag views between them
                if (n > 2) {
                    // With 5 children, removeViews(1, 3) removes indexes 1 to 3 and leaves the
                    // first and last.
                    object.removeViews(1, n - 2);
                }
                // n is reused as the array index once the child count is no longer needed.
                n = 0;
                // A JSONException stops the loop at the bad entry. Tags added before it stay in
                // the container and in tagNames, and later entries are skipped.
                try {
                    while (n < jSONArray.length()) {
                        JSONObject jSONObject = jSONArray.getJSONObject(n);
                        int n2 = jSONObject.getInt("id");
                        String string2 = jSONObject.getString("name");
                        // Ids are only added or overwritten here. Names for ids missing from this
                        // response are not removed.
                        analysisRecordsActivity.tagNames.put(n2, string2);
                        analysisRecordsActivity.addTagView(object, n2, string2);
                        ++n;
                    }
                }
                catch (JSONException jSONException) {
                    Log.e("BookmarkCategories", "处理分类数据失败", (Throwable)jSONException);
                }
                // In bookmark-only mode the existing tag views are re-highlighted. Otherwise the
                // all-records button is marked selected and selectedCategoryId is set to 0, the
                // value that goes with that button.
                if (analysisRecordsActivity.showBookmarksOnly) {
                    analysisRecordsActivity.highlightTagViews();
                } else {
                    analysisRecordsActivity.allRecordsButton.setBackgroundResource(R.drawable.btn_tag_selector_selected_bg);
                    analysisRecordsActivity.selectedCategoryId = 0;
                }
                return;
            }
            case 4: {
                String string3 = "更换失败: ";
                StringBuilder stringBuilder5 = new StringBuilder();
                stringBuilder5.append(string3);
                // optString falls back to "" when "message" is absent, so the toast then shows
                // only the prefix.
                stringBuilder5.append(((JSONObject)this.payload).optString("message", ""));
                Toast.makeText((Context)((TagChangedCallback)this.target).activity, (CharSequence)stringBuilder5.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 5: {
                StringBuilder stringBuilder6 = new StringBuilder();
                stringBuilder6.append("请求失败: ");
                // Shows the request-failed prefix with the HTTP status code, for the tag-change
                // callback's activity.
                stringBuilder6.append(((Response)this.payload).code());
                Toast.makeText((Context)((TagChangedCallback)this.target).activity, (CharSequence)stringBuilder6.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 6: {
                BrowserActivity.BrowserPage browserPage = (BrowserActivity.BrowserPage)this.payload;
                BrowserActivity browserActivity = ((BrowserTabChromeClient)this.target).activity;
                // Tabs are refreshed only if the page is still in the page list and has no
                // thumbnail yet. A closed page, or one already holding a thumbnail, causes no
                // refresh.
                if (browserActivity.pages.contains(browserPage) && browserPage.thumbnail == null) {
                    browserActivity.refreshTabs();
                    return;
                }
                return;
            }
            case 7: {
                // The payload is the verification code typed by the user. The target is the
                // activity itself.
                final DeleteAccountActivity object2 = (DeleteAccountActivity)this.target;
                final String code = (String)this.payload;
                // If no token is stored, the default "" yields an Authorization header of just
                // "Token ".
                final String string4 = object2.getSharedPreferences("user_prefs", 0).getString("token", "");
                final String accountContact = object2.getAccountContact();
                // A null contact stops the flow with a toast, and no request is sent.
                if (accountContact == null) {
                    Toast.makeText((Context)object2, (CharSequence)object2.getString(R.string.error_no_valid_account), Toast.LENGTH_SHORT).show();
                } else {
                    // mainland mobile numbers are sent as phone, anything else as email
                    final boolean matched = accountContact.matches("^1[3-9]\\d{9}$");
                    // Both branches add "code" first, so only the second field's name differs.
                    final FormBody.Builder formBuilder = new FormBody.Builder();
                    if (matched) {
                        formBuilder.add("code", code);
                        formBuilder.add("phone", accountContact);
                    }
                    else {
                        formBuilder.add("code", code);
                        formBuilder.add("email", accountContact);
                    }
                    final String string5 = "DELETE_ACCOUNT";
                    final String string6 = "请求地址: ";
                    // The endpoint is baseUrl followed by the delete path, and it is logged before
                    // the request is built.
                    final String string7 = MathStringUtil.appendTwo(new StringBuilder(), object2.baseUrl, "user/delete_account/");
                    final StringBuilder stringBuilder8 = new StringBuilder();
                    stringBuilder8.append(string6);
                    stringBuilder8.append(string7);
                    Log.d(string5, stringBuilder8.toString());
                    final FormBody build = formBuilder.build();
                    final Request.Builder str2 = new Request.Builder();
                    str2.url(string7);
                    // The token is sent with the literal "Token " scheme prefix.
                    str2.addHeader("Authorization", "Token " + string4);
                    str2.post(build);
                    // The loading dialog is shown before the call is queued.
                    // AccountDeleteCallback owns dismissing it, and its failure path is case 8.
                    LoadingDialogUtil.showLoading(object2, object2.getString(R.string.loading_deleting));
                    // enqueue returns at once and the response arrives on an OkHttp worker thread,
                    // so run() ends with the dialog still showing.
                    object2.httpClient.newCall(str2.build()).enqueue(new AccountDeleteCallback(object2));
                }
                return;
            }
            case 8: {
                // Dismisses the loading dialog shown in case 7, then toasts the IOException
                // message. A null message is formatted as the text "null".
                AccountDeleteCallback accountDeleteCallback = (AccountDeleteCallback)this.target;
                IOException iOException = (IOException)this.payload;
                LoadingDialogUtil.dismissLoading();
                Toast fe = Toast.makeText((Context)accountDeleteCallback.activity, (CharSequence)accountDeleteCallback.activity.getString(R.string.error_request_failed, new Object[]{
                    iOException.getMessage()
                }), Toast.LENGTH_SHORT);
                fe.show();
                return;
            }
            case 9: {
                // The payload is the device chosen for removal. Only its device_id is sent.
                final DeviceManagementActivity deviceManagementActivity = (DeviceManagementActivity)this.target;
                final DeviceInfo deviceInfo = (DeviceInfo)this.payload;
                // The dialog opened here is closed by DeviceDeleteCallback, whose failure
                // path is case 11.
                deviceManagementActivity.showLoadingDialog();
                final String string8 = MathStringUtil.appendTwo(new StringBuilder(), deviceManagementActivity.baseUrl, "misc/delete_device/");
                // The token comes from PrefsUtil rather than from user_prefs directly. The body is
                // a single-entry map of device_id.
                HttpRequestUtil.sendRequest(string8, "POST", PrefsUtil.getToken(deviceManagementActivity), CommonUtils.singletonMap("device_id", deviceInfo.getDeviceId()), new DeviceDeleteCallback(deviceManagementActivity));
                return;
            }
            case 10: {
                final String string9 = (String)this.payload;
                // The payload is the raw JSON body of the device-list request.
                final DeviceManagementActivity deviceManagementActivity2 = ((DeviceListFillCallback)this.target).activity;
                // The dialog is dismissed before parsing, so it also closes when the JSON is
                // malformed.
                DeviceManagementActivity.dismissLoadingDialog(deviceManagementActivity2);
                try {
                    final JSONObject jSONObject = new JSONObject(string9);
                    // "code" is the status inside the body, not the HTTP status. Any value other
                    // than 200 shows the body's "message" as a toast.
                    final int int1 = jSONObject.getInt("code");
                    final String string10 = "data";
                    if (int1 == 200) {
                        final JSONArray jSONArray2 = jSONObject.getJSONArray(string10);
                        final ArrayList<DeviceInfo> list = new ArrayList<>();
                        // A device is flagged as current when its device_id equals this device's
                        // Settings.Secure ANDROID_ID.
                        final String string11 = Settings.Secure.getString(deviceManagementActivity2.getContentResolver(), "android_id");
                        int equals = 0;
                        while (equals < jSONArray2.length()) {
                            final JSONObject jSONObject2 = jSONArray2.getJSONObject(equals);
                            final DeviceInfo deviceInfo2 = new DeviceInfo();
                            // getString throws when any of the four fields is missing. That aborts
                            // the whole list: visibility is left unchanged, no adapter is set and
                            // no region lookups start.
                            deviceInfo2.device_id = jSONObject2.getString("device_id");
                            deviceInfo2.device_name = jSONObject2.getString("device_name");
                            deviceInfo2.ip_address = jSONObject2.getString("ip_address");
                            deviceInfo2.login_time = jSONObject2.getString("login_time");
                            deviceInfo2.is_current = deviceInfo2.device_id.equals(string11);
                            list.add(deviceInfo2);
                            ++equals;
                        }
                        if (list.isEmpty()) {
                            // 0 is View.VISIBLE and 8 is View.GONE, so an empty list shows only
                            // the hint.
                            deviceManagementActivity2.emptyHint.setVisibility(0);
                            deviceManagementActivity2.rvDevices.setVisibility(8);
                        }
                        else {
                            deviceManagementActivity2.emptyHint.setVisibility(8);
                            deviceManagementActivity2.rvDevices.setVisibility(0);
                            // The adapter is replaced on every refresh. SingleTargetCallback is
                            // built with the activity and 4 and handed to the adapter as its
                            // listener.
                            final DeviceAdapter listener = new DeviceAdapter(list, new SingleTargetCallback(deviceManagementActivity2, 4));
                            deviceManagementActivity2.rvDevices.setAdapter(listener);
                        }
                        // look up the region of every device that reported an IP address
                        for (final DeviceInfo deviceInfo3 : list) {
                            // Each device gets its own GET with its own
                            // IpRegionCallback, bound to that device, and no token is
                            // sent. Lookups start only after the adapter is set.
                            final String ip_address = deviceInfo3.ip_address;
                            // Null or empty addresses are skipped. For example, a list of three
                            // devices, one without an IP, starts two lookups.
                            if (ip_address != null && !ip_address.isEmpty()) {
                                final String string12 = deviceInfo3.ip_address;
                                final StringBuilder stringBuilder9 = new StringBuilder();
                                // The lookup URL is a fixed base with the IP appended as a path
                                // segment and a zh-CN language parameter.
                                stringBuilder9.append("http://ip-api.com/json/");
                                stringBuilder9.append(string12);
                                stringBuilder9.append("?lang=zh-CN");
                                HttpRequestUtil.sendRequest(stringBuilder9.toString(), "GET", null, null, new IpRegionCallback(deviceManagementActivity2, deviceInfo3));
                            }
                        }
                    }
                    else {
                        // If "message" is absent, getString throws and control goes to the catch
                        // below, which only logs.
                        Toast fe2 = Toast.makeText((Context)deviceManagementActivity2, (CharSequence)jSONObject.getString("message"), Toast.LENGTH_SHORT);
                        fe2.show();
                    }
                }
                catch (JSONException ex) {
                    // A parse failure is logged with the localized parse-error text and the
                    // exception message. No toast is shown.
                    final int string13 = R.string.error_json_parse;
                    final StringBuilder stringBuilder10 = new StringBuilder();
                    stringBuilder10.append(deviceManagementActivity2.getString(string13));
                    stringBuilder10.append(": ");
                    stringBuilder10.append(ex.getMessage());
                    Log.e("JSONParse", stringBuilder10.toString());
                }
                return;
            }
            case 11: {
                // Network failure of the device delete started in case 9: the dialog is closed and
                // the error message shown.
                final DeviceDeleteCallback deviceRequestCallback = (DeviceDeleteCallback)this.target;
                final IOException ex2 = (IOException)this.payload;
                final DeviceManagementActivity activity = deviceRequestCallback.activity;
                DeviceManagementActivity.dismissLoadingDialog(activity);
                final Toast fe3 = Toast.makeText((Context)activity, (CharSequence)activity.getString(R.string.toast_delete_failed, new Object[]{
                    ex2.getMessage()
                }), Toast.LENGTH_SHORT);
                fe3.show();
                return;
            }
            case 12: {
                final EditProfileActivity.UpdateInfoTask updateInfoTask = (EditProfileActivity.UpdateInfoTask)this.target;
                final String s = (String)this.payload;
                // The payload text is shown as a long toast on the update task's activity.
                final Toast fe4 = Toast.makeText(updateInfoTask.activity, s, Toast.LENGTH_LONG);
                fe4.show();
                return;
            }
            case 13: {
                // Finishes a deferred alignment of a view to a target x position, at most once per
                // PendingViewAlignment.
                final PendingViewAlignment object3 = (PendingViewAlignment)this.target;
                final View view = (View)this.payload;
                // The done flag makes this one-shot. Once set, later runs for the same object do
                // nothing, even if other triggers are still queued.
                if (!object3.done) {
                    object3.done = true;
                    // The layout listener and the queued refresher are both detached, so neither
                    // can trigger again. All three pending references are then cleared.
                    final View.OnLayoutChangeListener layoutListener = object3.layoutListener;
                    if (layoutListener != null) {
                        view.removeOnLayoutChangeListener(layoutListener);
                    }
                    final ViewActionRunnable2 refresher = object3.refresher;
                    if (refresher != null) {
                        view.removeCallbacks(refresher);
                    }
                    object3.layoutListener = null;
                    object3.refresher = null;
                    object3.pendingCallback = null;
                    // Alignment is skipped for a view that is no longer attached, but the view is
                    // made visible in both cases.
                    if (view.getParent() != null) {
                        FeatureConfigActivity.alignViewToX(object3.activity, view, object3.targetX);
                    }
                    view.setVisibility(0);
                    return;
                }
                return;
            }
            case 14: {
                final IOException iOException2 = (IOException)this.payload;
                LoadingDialogUtil.dismissLoading();
                // The failure prefix and the exception message are concatenated with no separator,
                // so the prefix string must carry its own spacing.
                final Toast fe5 = Toast.makeText((Context)((FeedbackUploadCallback)this.target).activity, (CharSequence)(((FeedbackUploadCallback)this.target).activity.getString(R.string.feedback_submit_failed_prefix) + iOException2.getMessage()), Toast.LENGTH_SHORT);
                fe5.show();
                return;
            }
            case 15: {
                // The payload is the JSON body of the feedback history request.
                FeedbackHistoryActivity feedbackHistoryActivity = ((FeedbackListCallback)this.target).activity;
                String string21 = (String)this.payload;
                // The container is cleared first, so old items never mix with the new ones.
                feedbackHistoryActivity.historyContainer.removeAllViews();
                try {
                    JSONObject jSONObject3 = new JSONObject(string21);
                    JSONArray jSONArray = jSONObject3.optJSONArray("records");
                    // A missing or empty "records" array shows one 16sp text line with the
                    // empty-history message.
                    if (jSONArray == null || jSONArray.length() == 0) {
                        TextView textView = new TextView(feedbackHistoryActivity);
                        String string23 = feedbackHistoryActivity.getString(R.string.feedback_history_empty);
                        textView.setText(string23);
                        int n4 = feedbackHistoryActivity.getResources().getColor(R.color.black_white);
                        textView.setTextColor(n4);
                        textView.setTextSize(16.0f);
                        feedbackHistoryActivity.historyContainer.addView((View)textView);
                    } else {
                        int n5 = 0;
                        // Each record object is passed to addHistoryItem in array order.
                        while (n5 < jSONArray.length()) {
                            JSONObject jSONObject4 = jSONArray.getJSONObject(n5);
                            feedbackHistoryActivity.addHistoryItem(jSONObject4);
                            ++n5;
                        }
                    }
                } catch (JSONException jSONException3) {
                    // Items added before a failing record stay in the container, and the
                    // parse-failed toast is shown as well.
                    jSONException3.printStackTrace();
                    Toast toast = Toast.makeText(feedbackHistoryActivity, feedbackHistoryActivity.getString(R.string.feedback_history_parse_failed), Toast.LENGTH_SHORT);
                    toast.show();
                }
                return;
            }
            case 16: {
                FileManagerHelpActivity fileManagerHelpActivity2 = ((FileManagerHelpTextCallback)this.target).activity;
                String string24 = (String)this.payload;
                // The progress indicator is hidden on both paths. A null payload would fail on
                // isEmpty() with a NullPointerException after this line.
                fileManagerHelpActivity2.loadingProgress.setVisibility(8);
                // Non-empty text shows the content view. An empty string shows the empty view
                // instead, and the content view is left untouched.
                if (!string24.isEmpty()) {
                    fileManagerHelpActivity2.helpContent.setText((CharSequence)string24);
                    fileManagerHelpActivity2.helpContent.setVisibility(0);
                    return;
                }
                fileManagerHelpActivity2.emptyView.setVisibility(0);
                return;
            }
            case 17: {
                final GroupBuyDetailCallback object4 = (GroupBuyDetailCallback)this.target;
                final View view2 = (View)this.payload;
                final Activity activity2 = object4.activity;
                // The view is hidden only while the activity is neither finishing nor destroyed,
                // and only if the payload view is not null.
                if (!activity2.isFinishing() && !activity2.isDestroyed() && view2 != null) {
                    view2.setVisibility(8);
                }
                return;
            }
            case 18: {
                // The payload is the JSON body returned after an invite code is submitted.
                Context activity = ((InviteCodeSubmitCallback)this.target).activity;
                String string6 = (String)this.payload;
                try {
                    // The dialog is dismissed inside the try, so it closes before any parsing can
                    // fail.
                    LoadingDialogUtil.dismissLoading();
                    JSONObject jSONObject2 = new JSONObject(string6);
                    // A missing "detail" falls back to the default success text, and a line break
                    // follows it.
                    String string10 = jSONObject2.optString("detail", activity.getString(R.string.fill_success_default));
                    int n = jSONObject2.optInt("reward_points", 0);
                    final int n2 = jSONObject2.optInt("reward_days", 0);
                    // The -1 default marks a missing balance and keeps it from being shown.
                    final int n3 = jSONObject2.optInt("current_points", -1);
                    final String string7 = jSONObject2.optString("current_membership_expiry", "");
                    StringBuilder textBuilder = new StringBuilder(string10);
                    textBuilder.append('\n');
                    // For example, reward_points 10, current_points 50 and reward_days 0 give the
                    // detail, a points-added line and a current-balance line, with no membership
                    // lines.
                    if (n > 0) {
                        int n4 = R.string.miao_points_added_format;
                        Object[] array4 = new Object[1];
                        array4[0] = n;
                        String string23 = activity.getString(n4, array4);
                        textBuilder.append(string23);
                        // the current balance is only shown together with a points reward
                        if (n3 >= 0) {
                            int n6 = R.string.current_miao_points_format;
                            Object[] array5 = new Object[1];
                            array5[0] = n3;
                            String string28 = activity.getString(n6, array5);
                            textBuilder.append(string28);
                        }
                    }
                    // The renewal line needs reward_days above 0. The expiry line is added only
                    // after it, and only when current_membership_expiry is non-empty.
                    if (n2 > 0) {
                        int n7 = R.string.membership_renewed_format;
                        Object[] array6 = new Object[1];
                        array6[0] = n2;
                        String string31 = activity.getString(n7, array6);
                        textBuilder.append(string31);
                        if (!string7.isEmpty()) {
                            int n8 = R.string.current_expiry_format;
                            Object[] array7 = new Object[1];
                            array7[0] = string7;
                            String string36 = activity.getString(n8, array7);
                            textBuilder.append(string36);
                        }
                    }
                    String string39 = activity.getString(R.string.invite_success_title);
                    String string40 = textBuilder.toString();
                    // The dialog is shown with a null fourth argument.
                    DialogUtils.showGeneralDialog(activity, string39, string40, null);
                } catch (JSONException jSONException4) {
                    String string41 = activity.getString(R.string.invite_success_title);
                    String string42 = string6;
                    // When the body is not valid JSON, the raw payload text is shown under the
                    // same success title.
                    DialogUtils.showGeneralDialog(activity, string41, string42, null);
                }
                return;
            }
            case 19: {
                // The payload text replaces the invite description as is.
                TextView textView2 = ((InviteCodeActivity)this.target).tvInviteDescription;
                String string25 = (String)this.payload;
                textView2.setText((CharSequence)string25);
                return;
            }
            case 20: {
                // The payload is the invite info JSON: code, dates and an optional records array.
                InviteCodeActivity inviteCodeActivity = ((InviteCodeActivity)this.target);
                String string26 = (String)this.payload;
                try {
                    JSONObject jSONObject5 = new JSONObject(string26);
                    String string30 = jSONObject5.optString("invite_code", "");
                    // A missing created_at falls back to the activity's defaultCreatedAt. Missing
                    // code and expiry become "".
                    String string32 = jSONObject5.optString("created_at", inviteCodeActivity.defaultCreatedAt);
                    String string34 = jSONObject5.optString("expired_at", "");
                    InviteCodeActivity.showInviteCodeInfo(inviteCodeActivity, string30, string30, string34);
                    JSONArray jSONArray2 = jSONObject5.optJSONArray("records");
                    // Without a "records" array the adapter keeps its current list.
                    if (jSONArray2 != null) {
                        ArrayList<InviteRecord> arrayList = new ArrayList<>();
                        for (int i = 0; i < jSONArray2.length(); ) {
                            JSONObject jSONObject6 = jSONArray2.getJSONObject(i);
                            // optString and optBoolean fill in "" and false for missing record
                            // fields, so only a non-object entry can throw here.
                            String string47 = jSONObject6.optString("nickname");
                            String string49 = jSONObject6.optString("phone");
                            String string51 = jSONObject6.optString("invited_at");
                            boolean b = jSONObject6.optBoolean("reward_granted");
                            InviteRecord inviteRecord = new InviteRecord(string47, string49, string51, b);
                            arrayList.add(inviteRecord);
                            i += 1;
                        }
                        InviteRecordAdapter inviteRecordAdapter = inviteCodeActivity.inviteRecordAdapter;
                        // The adapter's list is replaced outright and the whole list is redrawn.
                        inviteRecordAdapter.records = arrayList;
                        inviteRecordAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException jSONException5) {
                    // A parse failure can come after showInviteCodeInfo has already run, so the
                    // code view may change while the list does not.
                    jSONException5.printStackTrace();
                    int n9 = R.string.parse_failed;
                    // The toast uses the application context rather than the activity.
                    Context context = inviteCodeActivity.getApplicationContext();
                    String string52 = inviteCodeActivity.getString(n9);
                    Toast toast = Toast.makeText(context, string52, Toast.LENGTH_SHORT);
                    toast.show();
                }
                return;
            }
            case 21: {
                IOException iOException3 = (IOException)this.payload;
                int n10 = R.string.request_failed_prefix;
                Object[] array8 = new Object[1];
                array8[0] = iOException3.getMessage();
                InviteCodeActivity inviteCodeActivity2 = ((InviteCodeActivity)this.target);
                // The IOException message fills the placeholder of the request-failed format. A
                // null message appears as "null".
                String string57 = inviteCodeActivity2.getString(n10, array8);
                Toast toast2 = Toast.makeText(inviteCodeActivity2.getApplicationContext(), string57, Toast.LENGTH_SHORT);
                toast2.show();
                return;
            }
            case 22: {
                // Unlike case 20, this handles only the code and dates, and it does not touch the
                // record list.
                InviteCodeActivity inviteCodeActivity3 = ((InviteCodeActivity)this.target);
                String string26 = (String)this.payload;
                try {
                    JSONObject jSONObject5 = new JSONObject(string26);
                    String string30 = jSONObject5.optString("invite_code", "");
                    String string39 = jSONObject5.optString("created_at", "");
                    String string31 = jSONObject5.optString("expired_at", "");
                    InviteCodeActivity.showInviteCodeInfo(inviteCodeActivity3, string30, string30, string31);
                } catch (JSONException jSONException5) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("解析邀请码失败: ");
                    sb.append(jSONException5.getMessage());
                    // Failures here are only logged, with the exception attached. The user sees no
                    // message.
                    Log.e("InviteCodeActivity", sb.toString(), jSONException5);
                }
                return;
            }
            case 23: {
                // Network failure of the regenerate request: the loading dialog is closed and the
                // error shown in a dialog.
                InviteCodeActivity inviteCodeActivity4 = ((InviteCodeRegenerateCallback)this.target).activity;
                IOException iOException4 = (IOException)this.payload;
                LoadingDialogUtil.dismissLoading();
                String message = iOException4.getMessage();
                String description;
                // A null or empty message uses the request-failed format with an empty argument.
                // Otherwise the raw message is shown without that prefix.
                if (message == null || message.isEmpty()) {
                    int n11 = R.string.request_failed_prefix;
                    Object[] array9 = new Object[1];
                    String string58 = "";
                    array9[0] = string58;
                    String string = inviteCodeActivity4.getString(n11, array9);
                    description = string;
                } else {
                    description = message;
                }
                String string62 = inviteCodeActivity4.getString(R.string.invite_code_regenerate_title);
                String string64 = inviteCodeActivity4.getString(R.string.confirm);
                // The dialog shows only a confirm button, with null actions, and is passed true as
                // its last argument.
                DialogUtils.showDialogWithButtons((Context)inviteCodeActivity4, string62, description, null, string64, null, true);
                return;
            }
            case 24: {
                InviteCodeActivity inviteCodeActivity5 = ((InviteCodeRegenerateCallback)this.target).activity;
                String string26 = (String)this.payload;
                // The dialog is dismissed before parsing, so it closes even when the body is
                // malformed.
                LoadingDialogUtil.dismissLoading();
                try {
                    JSONObject jSONObject9 = new JSONObject(string26);
                    String string30 = jSONObject9.optString("invite_code", "");
                    String string67 = jSONObject9.optString("created_at", "");
                    String string70 = jSONObject9.optString("expired_at", "");
                    InviteCodeActivity.showInviteCodeInfo(inviteCodeActivity5, string30, string30, string70);
                    String string71 = inviteCodeActivity5.getString(R.string.regenerate_success);
                    // The server's "detail" wins over the local success text when present.
                    String string73 = jSONObject9.optString("detail", string71);
                    Toast toast3 = Toast.makeText((Context)inviteCodeActivity5, string73, Toast.LENGTH_SHORT);
                    toast3.show();
                } catch (JSONException jSONException6) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("解析重新生成邀请码失败: ");
                    sb.append(jSONException6.getMessage());
                    // The error is both logged and shown as a toast, unlike case 22, which only
                    // logs.
                    Log.e("InviteCodeActivity", sb.toString(), jSONException6);
                    Context context = inviteCodeActivity5;
                    int n12 = R.string.parse_failed;
                    Toast toast4 = Toast.makeText(context, context.getString(n12), Toast.LENGTH_SHORT);
                    toast4.show();
                }
                return;
            }
            case 25: {
                IOException iOException5 = (IOException)this.payload;
                LoadingDialogUtil.dismissLoading();
                int n13 = R.string.toast_network_request_failed;
                Object[] array10 = new Object[1];
                array10[0] = iOException5.getMessage();
                // Network failure of the send-code request: the dialog is closed and the formatted
                // IOException message shown.
                Toast toast5 = Toast.makeText((Context)((SendCodeCallback)this.target).activity, (CharSequence)((SendCodeCallback)this.target).activity.getString(n13, array10), Toast.LENGTH_SHORT);
                toast5.show();
                return;
            }
            case 26: {
                // The payload is the login response body. The body's "code", not the HTTP status,
                // decides success.
                SendCodeCallback loginCallback = (SendCodeCallback)this.target;
                LoginActivity loginActivity = loginCallback.activity;
                String string26 = (String)this.payload;
                LoadingDialogUtil.dismissLoading();
                try {
                    JSONObject jSONObject2 = new JSONObject(string26);
                    int n = jSONObject2.getInt("code");
                    // getString("message") runs before the code check, so a body without "message"
                    // goes to the login-error toast even when code is 200.
                    String string54 = jSONObject2.getString("message");
                    if (n == 200) {
                        JSONObject jSONObject6 = jSONObject2.getJSONObject("data");
                        // Missing "data" or "token" throws and ends in the login-error toast. The
                        // other profile fields fall back to "" or 0.
                        String string56 = jSONObject6.getString("token");
                        String string63 = jSONObject6.optString("nickname", "");
                        String string65 = jSONObject6.optString("avatar", "");
                        String string68 = jSONObject6.optString("invite_code", "");
                        String string72 = jSONObject6.optString("message_text", "");
                        String string75 = jSONObject6.optString("membership_expiry", "");
                        int n5 = jSONObject6.optInt("points", 0);
                        // is_new_user picks both the toast text and what happens after saving: a
                        // welcome dialog for new users, finishing the activity for others.
                        boolean b3 = jSONObject6.optBoolean("is_new_user", false);
                        Context context2;
                        if (b3) {
                            int n15 = R.string.register_success;
                            context2 = loginActivity;
                            Toast fe = Toast.makeText(context2, (CharSequence)loginActivity.getString(n15), Toast.LENGTH_SHORT);
                            fe.show();
                        }else {
                            int n16 = R.string.login_success;
                            Toast fe2 = Toast.makeText((Context)loginActivity, (CharSequence)loginActivity.getString(n16), Toast.LENGTH_SHORT);
                            fe2.show();
                        }
                        SharedPreferences sharedPreferences = loginActivity.getSharedPreferences("user_prefs", 0);
                        // All values are written through one editor and apply(). If
                        // getInt("user_id") throws partway through the chain, apply() is never
                        // reached and nothing is stored.
                        sharedPreferences.edit().putString("token", string56).putInt("user_id", jSONObject6.getInt("user_id")).putString("phone", jSONObject6.optString("phone", "")).putString("email", jSONObject6.optString("email", "")).putString("nickname", string63).putString("avatar", string65).putString("membership_expiry", string75).putInt("points", n5).putString("invite_code", string68).apply();
                        if (b3) {
                            String string77 = loginActivity.getString(R.string.register_success);
                            String desc55 = string72;
                            String empty56 = "";
                            String string79 = loginActivity.getString(R.string.get_start);
                            // The welcome dialog's button action is a CallbackUiRunnable built
                            // from this callback with 17.
                            CallbackUiRunnable once17 = new CallbackUiRunnable(loginCallback, 17);
                            // The dialog shows the server's message_text and a get-started button,
                            // and is passed true as its last argument.
                            DialogUtils.showDialogWithButtons((Context)loginActivity, string77, desc55, empty56, string79, once17, true);
                        } else {
                            int n17 = -1;
                            // -1 is Activity.RESULT_OK, so the caller gets a success result as
                            // this screen closes.
                            loginActivity.setResult(n17);
                            loginActivity.finish();
                        }
                    } else {
                        int n18 = R.string.toast_login_failed;
                        Object[] array26 = new Object[1];
                        array26[0] = string54;
                        Context context4 = loginActivity;
                        // On a non-200 code the server message fills the login-failed format.
                        String string82 = loginActivity.getString(n18, array26);
                        Toast fe3 = Toast.makeText(context4, string82, Toast.LENGTH_SHORT);
                        fe3.show();
                    }
                } catch (JSONException jSONException7) {
                    int n19 = R.string.toast_login_error;
                    Object[] array27 = new Object[1];
                    array27[0] = jSONException7.getMessage();
                    // The exception message fills the login-error format. This covers malformed
                    // bodies and missing required fields.
                    Toast fe4 = Toast.makeText((Context)loginActivity, (CharSequence)loginActivity.getString(n19, array27), Toast.LENGTH_SHORT);
                    fe4.show();
                }
                return;
            }
            case 27: {
                // Handles a successful credential request and turns a Google ID token credential
                // into a login POST.
                LoginActivity loginActivity2 = ((CredentialResultCallback)this.target).activity;
                GetCredentialResponse getCredentialResponse = (GetCredentialResponse)this.payload;
                Credential credential = getCredentialResponse.getCredential();
                // Anything other than a CustomCredential gets the unexpected-credential toast, and
                // no request is sent.
                if (credential instanceof CustomCredential) {
                    CustomCredential customCredential = (CustomCredential)credential;
                    // Only the Google ID token credential type is accepted. Other custom types get
                    // the unknown-credential toast.
                    if (customCredential.getType().equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                        Bundle bundle = customCredential.getData();
                        // read the Google ID token credential out of the credential bundle
                        GoogleIdTokenCredential googleIdTokenCredential;
                        try {
                            String id = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID");
                            String idToken = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN");
                            String displayName = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME");
                            String familyName = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME");
                            String givenName = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME");
                            // From API 33 the picture URI is read with the typed getParcelable. Older
                            // releases use the untyped getParcelable(String), which is deprecated
                            // from API 33.
                            Uri profilePictureUri = Build.VERSION.SDK_INT >= 33 ? bundle.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI", Uri.class)
                                    : (Uri) bundle.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI");
                            String phoneNumber = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER");
                            // A missing id or ID token makes requireNonNull throw, which the catch
                            // below turns into a GoogleIdTokenParsingException.
                            googleIdTokenCredential = new GoogleIdTokenCredential(Objects.requireNonNull(id),
                                    Objects.requireNonNull(idToken), displayName, familyName, givenName, profilePictureUri, phoneNumber);
                        } catch (Exception e) {
                            // That exception leaves run() through sneakyThrow, so no toast is
                            // shown and the loading dialog is never opened.
                            throw sneakyThrow(new GoogleIdTokenParsingException(e));
                        }
                        // String.valueOf turns a missing picture URI into the text "null", which
                        // is then sent as photo_url.
                        String string84 = String.valueOf(googleIdTokenCredential.getProfilePictureUri());
                        // The device fields give the server this device's ANDROID_ID, name, OS
                        // text and IP, the same id that case 10 compares to mark the current
                        // device.
                        String string85 = Settings.Secure.getString(loginActivity2.getContentResolver(), "android_id");
                        String string86 = DeviceUtils.getDeviceName();
                        String string87 = DeviceUtils.getOsInfo();
                        String string88 = DeviceUtils.getIpAddress();
                        FormBody.Builder googleParamsBuilder = new FormBody.Builder();
                        String string91 = googleIdTokenCredential.getId();
                        // The credential id is sent as the email field.
                        googleParamsBuilder.add("email", string91);
                        String string93 = googleIdTokenCredential.getDisplayName();
                        googleParamsBuilder.add("display_name", string93);
                        googleParamsBuilder.add("photo_url", string84);
                        googleParamsBuilder.add("device_id", string85);
                        googleParamsBuilder.add("device_name", string86);
                        googleParamsBuilder.add("os_info", string87);
                        googleParamsBuilder.add("ip_address", string88);
                        String string95 = googleIdTokenCredential.getIdToken();
                        // The ID token field is added only when non-empty.
                        if (!TextUtils.isEmpty((CharSequence)string95)) {
                            googleParamsBuilder.add("google_id_token", string95);
                        }
                        String serverAuthCode = null;
                        if (!TextUtils.isEmpty((CharSequence)serverAuthCode)) {
                            googleParamsBuilder.add("server_auth_code", serverAuthCode);
                        }
                        StringBuilder googleUrlBuilder = new StringBuilder();
                        googleUrlBuilder.append(loginActivity2.baseUrl);
                        String string5 = "user/google_login/";
                        googleUrlBuilder.append(string5);
                        // The endpoint is baseUrl followed by the Google login path. Unlike case
                        // 7, no Authorization header is added.
                        String string97 = googleUrlBuilder.toString();
                        Request.Builder googleRequestBuilder = new Request.Builder();
                        googleRequestBuilder.url(string97);
                        FormBody requestBody = googleParamsBuilder.build();
                        googleRequestBuilder.post(requestBody);
                        Request request2 = googleRequestBuilder.build();
                        int n20 = R.string.google_login_loading;
                        String string98 = loginActivity2.getString(n20);
                        // The dialog is shown before enqueue, so it is already up if the callback
                        // reports a failure.
                        LoadingDialogUtil.showLoading(loginActivity2, string98);
                        // GoogleLoginCallback receives the display name, the photo string and the id.
                        // Its network failure path is the default branch.
                        GoogleLoginCallback googleResponseCallback = new GoogleLoginCallback(loginActivity2, string93, string84, string91);
                        // enqueue is asynchronous, and run() returns while the dialog is still
                        // showing.
                        loginActivity2.httpClient.newCall(request2).enqueue(googleResponseCallback);
                    } else {
                        int n21 = R.string.toast_google_login_unknown_credential;
                        String string99 = loginActivity2.getString(n21);
                        Toast fe5 = Toast.makeText((Context)loginActivity2, (CharSequence)string99, Toast.LENGTH_SHORT);
                        fe5.show();
                    }
                } else {
                    // Shown when the returned credential is not a CustomCredential.
                    int n22 = R.string.toast_google_login_unexpected_credential;
                    String string100 = loginActivity2.getString(n22);
                    Toast fe6 = Toast.makeText((Context)loginActivity2, (CharSequence)string100, Toast.LENGTH_SHORT);
                    fe6.show();
                }
                return;
            }
            case 28: {
                // Failure of the credential request itself: no dialog was opened on this path, so
                // only the formatted message is shown.
                GetCredentialException getCredentialException = (GetCredentialException)this.payload;
                LoginActivity loginActivity7 = ((CredentialResultCallback)this.target).activity;
                int n5 = R.string.toast_google_login_failed;
                Object[] array23 = new Object[1];
                array23[0] = getCredentialException.getMessage();
                String string49 = loginActivity7.getString(n5, array23);
                Toast fe7 = Toast.makeText((Context)loginActivity7, (CharSequence)string49, Toast.LENGTH_SHORT);
                fe7.show();
                return;
            }
            default: {
                // The default branch is reached for every unlisted caseId. It expects a
                // GoogleLoginCallback target and an IOException payload.
                IOException iOException6 = (IOException)this.payload;
                // The dialog shown in case 27 is dismissed first, then the network-failure format
                // is filled with the IOException message.
                LoadingDialogUtil.dismissLoading();
                int n23 = R.string.toast_google_login_network_failed;
                Object[] array12 = new Object[1];
                array12[0] = iOException6.getMessage();
                Toast toast6 = Toast.makeText((Context)((GoogleLoginCallback)this.target).activity, (CharSequence)((GoogleLoginCallback)this.target).activity.getString(n23, array12), Toast.LENGTH_SHORT);
                toast6.show();
            }
        }
    }

    // Lets a checked exception leave run() unwrapped.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable leaves unchanged. The
        // RuntimeException return type is never produced; it only lets callers write throw
        // sneakyThrow(...) so the compiler sees that branch end.
        throw (T) thrown;
    }
}
