/*
 * Handles the reply of a math-formula conversion request by showing converted_text in the text
 * recognition window. On network failure, malformed JSON, a missing key or an empty string, it
 * falls back to the original OCR text with the language passed in at construction. It does nothing
 * once ocrCancelled is set and does not touch the loading indicator.
 */
package com.welsarex.miu.service;

import android.util.Log;

import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class FormulaConvertCallback implements HttpRequestUtil.HttpCallback {
   public final FloatingBallService service;
   public final String originalText;
   public final String language;

   public FormulaConvertCallback(FloatingBallService service, String originalText, String language) {
      this.service = service;
      this.originalText = originalText;
      this.language = language;
   }

   @Override
   public final void onFailure(IOException e) {
      FloatingBallService service = this.service;
      if (!service.ocrCancelled) {
         Log.e("FloatingBallService", "convertMathFormula \u8bf7\u6c42\u5931\u8d25: " + e.getMessage(), e);
         FloatWindowUtils.showTextRecognitionWindow(service, this.originalText, this.language);
      }
   }

   @Override
   public final void onSuccess(String response) {
      String language = this.language;
      String originalText = this.originalText;
      FloatingBallService service = this.service;
      if (!service.ocrCancelled) {
         try {
            // optString already returns originalText when the key is absent; an explicitly empty
            // value still needs the check below.
            String convertedText = new JSONObject(response).optString("converted_text", originalText);
            if (convertedText.isEmpty()) {
               convertedText = originalText;
            }

            FloatWindowUtils.showTextRecognitionWindow(service, convertedText, language);
         } catch (JSONException e) {
            Log.e("FloatingBallService", "convertMathFormula JSON \u89e3\u6790\u5931\u8d25: " + e.getMessage(), e);
            FloatWindowUtils.showTextRecognitionWindow(service, originalText, language);
         }
      }
   }
}
