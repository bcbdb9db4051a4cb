/*
 * Turns the membership agreement reply into text for TermsActivity and posts it to the UI thread
 * in a UiCallbackTask built with this callback and the code 20. Success posts the "content" field,
 * or a built-in fallback text when that field is absent. A network failure posts the get_failed
 * string, and an exception while parsing or posting posts the parse_failed string.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import com.welsarex.miu.R;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONObject;

class MembershipAgreementCallback implements HttpRequestUtil.HttpCallback {
   public final TermsActivity activity;

   public MembershipAgreementCallback(TermsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFailure(IOException e) {
      Log.e("fetchMembershipAgreement", "获取失败：" + e.getMessage());
      this.activity.runOnUiThread(new UiCallbackTask(this, 20, this.activity.getString(R.string.get_failed)));
   }

   @Override
   public final void onSuccess(String responseBody) {
      Log.d("fetchMembershipAgreement", "获取: " + responseBody);

      try {
         JSONObject json = new JSONObject(responseBody);
         String content = json.optString("content", "无协议内容");
         UiCallbackTask task = new UiCallbackTask(this, 20, content);
         this.activity.runOnUiThread(task);
      } catch (Exception e) {
         e.printStackTrace();
         this.activity.runOnUiThread(new UiCallbackTask(this, 20, this.activity.getString(R.string.parse_failed)));
      }

   }
}
