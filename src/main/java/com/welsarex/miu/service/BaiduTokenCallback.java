/*
 * Handles the reply to an access-token request. On success it caches the token and its expiry time
 * in the given SharedPreferences and then calls requestBaiduOcr with the token and the stored key
 * pair, so the OCR request runs only once a token is known. A set ocrCancelled flag suppresses all
 * handling, and a network or parse failure hides the loading indicator and shows the token-failure
 * toast.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.welsarex.miu.R;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class BaiduTokenCallback implements HttpRequestUtil.HttpCallback {
   public final FloatingBallService service;
   public final SharedPreferences prefs;
   public final String apiKey;
   public final String secretKey;

   public BaiduTokenCallback(FloatingBallService service, SharedPreferences prefs, String apiKey, String secretKey) {
      this.service = service;
      this.prefs = prefs;
      this.apiKey = apiKey;
      this.secretKey = secretKey;
   }

   @Override
   public final void onFailure(IOException e) {
      FloatingBallService service = this.service;
      if (!service.ocrCancelled) {
         service.hideOcrLoading();
         Log.e("FloatingBallService", "Baidu OCR \u83b7\u53d6 access_token \u7f51\u7edc\u5931\u8d25: " + e.getMessage(), e);
         OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.baidu_ocr_token_failed), 2000);
      }
   }

   @Override
   public final void onSuccess(String response) {
      FloatingBallService service = this.service;
      if (!service.ocrCancelled) {
         String accessToken;
         long expiresIn;
         try {
            JSONObject json = new JSONObject(response);
            accessToken = json.optString("access_token", "");
            expiresIn = json.optLong("expires_in", 0L);
            // A missing or empty access_token goes through the same catch as malformed JSON, so
            // both cases show one failure toast.
            if (TextUtils.isEmpty(accessToken)) {
               throw new JSONException("empty access_token");
            }
         } catch (JSONException e) {
            service.hideOcrLoading();
            Log.e("FloatingBallService", "Baidu OCR \u83b7\u53d6 access_token \u89e3\u6790\u5931\u8d25: " + e.getMessage(), e);
            OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.baidu_ocr_token_failed), 2000);
            return;
         }

         // Example: expires_in 2592000 gives expireAt = now + 2591700000 ms. Any expires_in of 300
         // or less, including a missing value read as 0, gives expireAt = now, so the cached token
         // is already due.
         long now = System.currentTimeMillis();
         // Treat the token as expired 300 seconds early
         long expireAt = now + Math.max(0L, expiresIn - 300L) * 1000L;
         this.prefs.edit().putString("baidu_access_token", accessToken).putLong("baidu_access_token_expire_at", expireAt).apply();
         // The loading indicator is not hidden here because the OCR request carries on with this
         // token.
         service.requestBaiduOcr(accessToken, this.apiKey, this.secretKey);
      }
   }
}
