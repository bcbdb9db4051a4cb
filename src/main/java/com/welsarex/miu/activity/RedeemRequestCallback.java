/*
 * Handles the server reply to a redeem request made from RedeemCodeActivity. A network failure is
 * handed to UiCallbackTask with action 17 on the UI thread. A response is handled on the UI
 * thread: the loading dialog is dismissed and the JSON "code" chooses between a success toast that
 * closes the screen and a failure toast that keeps it open.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.LoadingDialogUtil;

import java.io.IOException;

import org.json.JSONObject;

class RedeemRequestCallback implements HttpRequestUtil.HttpCallback {
   public final RedeemCodeActivity activity;

   public RedeemRequestCallback(RedeemCodeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFailure(IOException e) {
      this.activity.runOnUiThread(new UiCallbackTask(this, 17, e));
   }

   @Override
   public final void onSuccess(String responseData) {
      this.activity.runOnUiThread(() -> {
         // Dismissed before parsing, so the dialog also closes when the body cannot be parsed.
         LoadingDialogUtil.dismissLoading();
         try {
            JSONObject json = new JSONObject(responseData);
            int code = json.getInt("code");
            String msg = json.getString("msg");
            // Only code 1 counts as success, and the server's msg fills either toast. For example,
            // {"code":1,"msg":"ok"} shows the success text with "ok" and closes the screen.
            if (code == 1) {
               Toast.makeText(activity, activity.getString(R.string.redeem_success_with_message, new Object[]{msg}), Toast.LENGTH_SHORT).show();
               // Set before finish so the starting activity receives this result code when it
               // resumes.
               activity.setResult(54318);
               activity.finish();
            } else {
               Toast.makeText(activity, activity.getString(R.string.redeem_failed_with_message, new Object[]{msg}), Toast.LENGTH_SHORT).show();
            }
         } catch (Exception jsonException) {
            // Reached for a non-JSON body or a missing code or msg field; the screen stays open so
            // the user can retry.
            Toast.makeText(activity, activity.getString(R.string.data_parsing_error), Toast.LENGTH_SHORT).show();
         }

      });
   }
}
