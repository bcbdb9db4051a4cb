/*
 * Applies the reply to a contact change after the HTTP call has returned, with the body already
 * read into jsonBody. Each branch casts callback to its own request-callback type, dismisses the
 * progress dialog, then parses the body. On a successful status it stores newValue in the given
 * preferences and opens a dialog whose button runs a CallbackUiRunnable; otherwise it toasts the
 * server's error text.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DialogUtils;

import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

// Handles the server reply of an e-mail (action 0) or phone (other) change on the UI thread.
public final class ResponseCallbackRunnable
    implements Runnable {

  public final int action;

  public final Callback callback;

  public final String jsonBody;

  public final Response response;

  public final SharedPreferences prefs;

  public final String newValue;

  public final ProgressDialog dialog;

  public ResponseCallbackRunnable(Callback callback, ProgressDialog dialog, String jsonBody, Response response, SharedPreferences prefs, String newValue, int action) {
    this.action = action;
    this.callback = callback;
    this.dialog = dialog;
    this.jsonBody = jsonBody;
    this.response = response;
    this.prefs = prefs;
    this.newValue = newValue;
  }

  @Override
  public final void run() {
    switch (action) {
      case 0: {
        ChangeEmailRequestCallback owner = (ChangeEmailRequestCallback) callback;
        Context context = owner.activity;
        // Dismissed before parsing so the dialog closes even when the body is not valid JSON.
        dialog.dismiss();
        try {
          // The body is parsed before the status is checked, so an error reply that is not JSON
          // reaches the parse-failure toast instead of the error toast.
          JSONObject json = new JSONObject(jsonBody);
          if (response.isSuccessful()) {
            // optString falls back to the resource text when the reply has no success key.
            String message = json.optString("success", context.getString(R.string.success_email_changed));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("email", newValue);
            // apply writes asynchronously; the stored e-mail is updated before the dialog is
            // shown.
            editor.apply();
            // The title is empty and the only button runs a CallbackUiRunnable built with code 3
            // for this owner.
            DialogUtils.showDialogWithButtons(context, "", message, null, context.getString(R.string.button_return_home), new CallbackUiRunnable(owner, 3), false);
          }
          else {
            Toast.makeText(context, json.optString("error", context.getString(R.string.error_change_failed)), Toast.LENGTH_SHORT).show();
          }
        }
        catch (JSONException e) {
          Log.e("CHANGE_EMAIL", "JSON解析失败", e);
          Toast.makeText(context, context.getString(R.string.error_data_parse), Toast.LENGTH_SHORT).show();
        }
        break;
      }
      default: {
        ChangePhoneRequestCallback owner = (ChangePhoneRequestCallback) callback;
        ChangePhoneActivity context = owner.activity;
        dialog.dismiss();
        try {
          JSONObject json = new JSONObject(jsonBody);
          if (response.isSuccessful()) {
            String message = json.optString("success", "手机号修改成功");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("phone", newValue);
            editor.apply();
            // Same flow as the e-mail branch but with fixed strings, the phone key and
            // CallbackUiRunnable code 6.
            DialogUtils.showDialogWithButtons(context, "", message, null, "返回主页", new CallbackUiRunnable(owner, 6), false);
          }
          else {
            Toast.makeText(context, json.optString("error", "修改失败"), Toast.LENGTH_SHORT).show();
          }
        }
        catch (JSONException e) {
          Log.e("CHANGE_PW", "JSON解析失败", e);
          Toast.makeText(context, "数据解析错误", Toast.LENGTH_SHORT).show();
        }
      }
    }
  }
}
