/*
 * Saves a remote on/off flag from an HTTP reply as the int "cn_styles_enabled" in the activity's
 * private "remote_config_prefs" preferences. The trimmed "content" field maps exactly "0" to 0 and
 * any other non-empty text to 1, so "false" or " 0 " with spaces trimmed still follow that rule.
 * Empty or missing content leaves the stored value unchanged, and network or JSON errors are only
 * logged.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class CnStylesSwitchCallback implements HttpRequestUtil.HttpCallback {
   public final StyleSquareActivity activity;

   public CnStylesSwitchCallback(StyleSquareActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFailure(IOException e) {
      Log.w("StyleSquare", "fetch remote config failed: " + e.getMessage());
   }

   @Override
   public final void onSuccess(String responseBody) {
      try {
         String content = (new JSONObject(responseBody)).optString("content", "").trim();
         if (!content.isEmpty()) {
            int enabled;
            if ("0".equals(content)) {
               enabled = 0;
            } else {
               enabled = 1;
            }

            this.activity.getSharedPreferences("remote_config_prefs", 0).edit().putInt("cn_styles_enabled", enabled).apply();
         }
      } catch (JSONException e) {
         Log.e("StyleSquare", "parse remote config failed", e);
      }

   }
}
