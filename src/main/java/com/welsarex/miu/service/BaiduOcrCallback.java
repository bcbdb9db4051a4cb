/*
 * Handles the reply of an OCR HTTP request made by the floating-ball service. Every outcome first
 * checks the service's ocrCancelled flag and does nothing once OCR was cancelled; otherwise it
 * hides the loading indicator. A network failure or an error_msg reply ends in an overlay toast. A
 * non-empty words_result array is joined into text, given a language code and shown in the text
 * recognition window.
 */
package com.welsarex.miu.service;

import android.text.TextUtils;
import android.util.Log;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BaiduOcrCallback implements HttpRequestUtil.HttpCallback {
   public final FloatingBallService service;

   public BaiduOcrCallback(FloatingBallService service) {
      this.service = service;
   }

   @Override
   public final void onFailure(IOException e) {
      FloatingBallService service = this.service;
      if (!service.ocrCancelled) {
         service.hideOcrLoading();
         Log.e("FloatingBallService", "Baidu OCR \u8bf7\u6c42\u5931\u8d25: " + e.getMessage(), e);
         OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.baidu_ocr_request_failed) + ": " + e.getMessage(), 2000);
      }
   }

   @Override
   public final void onSuccess(String response) {
      FloatingBallService service = this.service;
      if (!service.ocrCancelled) {
         service.hideOcrLoading();

         String language;
         try {
            JSONObject json = new JSONObject(response);
            // An error_msg key wins over any words_result in the same reply, and the variable
            // language briefly holds the error text here.
            if (json.has("error_msg")) {
               language = json.optString("error_msg", service.getString(R.string.baidu_ocr_request_failed));
               OverlayToastUtil.showOverlayToast(service.getApplicationContext(), language, 2000);
               Log.e("FloatingBallService", "Baidu OCR \u8fd4\u56de\u9519\u8bef: " + json.toString());
               return;
            }

            JSONArray wordsResult = json.optJSONArray("words_result");
            if (wordsResult != null && wordsResult.length() != 0) {
               StringBuilder builder = new StringBuilder();

               // Null entries are skipped and each line gets a trailing newline, which trim()
               // removes together with outer whitespace, so lines "ab" and "cd" give "ab\ncd".
               for(int i = 0; i < wordsResult.length(); ++i) {
                  JSONObject item = wordsResult.optJSONObject(i);
                  if (item != null) {
                     builder.append(item.optString("words", "")).append("\n");
                  }
               }

               String text = builder.toString().trim();
               // The language comes from "language", else from "language_type", else from a guess:
               // any character in the CJK range U+4E00 to U+9FA5 gives "zh", and anything else,
               // including empty text, gives "en".
               language = json.optString("language", "");
               String detectedLanguage = language;
               if (TextUtils.isEmpty(language)) {
                  detectedLanguage = json.optString("language_type", "");
               }

               language = detectedLanguage;
               if (TextUtils.isEmpty(detectedLanguage)) {
                  if (text.matches("(?s).*[\\u4e00-\\u9fa5]+.*")) {
                     language = "zh";
                  } else {
                     language = "en";
                  }
               }

               FloatWindowUtils.showTextRecognitionWindow(service, text, language);
               return;
            }

            // Reached when words_result is missing or is an empty array.
            OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.baidu_ocr_result_empty), 2000);
         } catch (JSONException e) {
            Log.e("FloatingBallService", "Baidu OCR \u7ed3\u679c JSON \u89e3\u6790\u5931\u8d25: " + e.getMessage(), e);
            OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_parse_failed), 2000);
         }

      }
   }
}
