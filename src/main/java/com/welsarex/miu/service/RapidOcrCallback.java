/*
 * Turns the reply of an OCR request into plain text and shows it. It accepts a JSON object with
 * "text", a JSON object with a plain "result" string, JSON whose strings must be gathered by
 * appendJsonText, a JSON array, or plain non-JSON text. After the ocrCancelled check and hiding
 * the loading indicator, empty text produces a toast. Otherwise a language code is guessed from
 * CJK characters, and the text goes through convertMathFormula when markdown_formula_enabled is
 * set in TextRecognitionSettings, or straight to the recognition window.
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

class RapidOcrCallback implements HttpRequestUtil.HttpCallback {
   public final FloatingBallService service;

   public RapidOcrCallback(FloatingBallService service) {
      this.service = service;
   }

   @Override
   public final void onFailure(IOException e) {
      FloatingBallService service = this.service;
      if (!service.ocrCancelled) {
         service.hideOcrLoading();
         Log.e("FloatingBallService", "RapidOCR \u8bf7\u6c42\u5931\u8d25: " + e.getMessage(), e);
         OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.rapid_ocr_request_failed) + ": " + e.getMessage(), 2000);
      }
   }

   @Override
   public final void onSuccess(String response) {
      FloatingBallService service = this.service;
      if (!service.ocrCancelled) {
         service.hideOcrLoading();
         // text stays empty for an empty response or a JSON parse failure, and both end in the
         // empty-result toast.
         String text = "";
         if (!TextUtils.isEmpty(response)) {
            try {
               String trimmed = response.trim();
               StringBuilder builder = new StringBuilder();
               // The reply is trimmed first, so leading whitespace before "{" or "[" still leads
               // to JSON parsing.
               if (trimmed.startsWith("{")) {
                  JSONObject json = new JSONObject(trimmed);
                  String plainText = json.optString("text", "");
                  if (!TextUtils.isEmpty(plainText)) {
                     text = plainText;
                  } else {
                     String result = json.optString("result", "");
                     // A plain, non-JSON result string is used as it is. An empty result, or one
                     // that itself looks like JSON, goes the collection route.
                     if (TextUtils.isEmpty(result) || result.startsWith("{") || result.startsWith("[")) {
                        // Collect text from the whole object, then fall back to a nested JSON "result"
                        FloatingBallService.appendJsonText(builder, json);
                        if (builder.length() > 0) {
                           text = builder.toString().trim();
                        } else {
                           // When nothing was gathered from the object, a "result" holding JSON
                           // text is parsed and walked, and a malformed one throws and leaves text
                           // empty. An empty result instead shows the whole trimmed reply as the
                           // text.
                           String nestedResult = json.optString("result", "");
                           if (nestedResult.startsWith("{") || nestedResult.startsWith("[")) {
                              if (nestedResult.startsWith("{")) {
                                 FloatingBallService.appendJsonText(builder, new JSONObject(nestedResult));
                              } else {
                                 FloatingBallService.appendJsonText(builder, new JSONArray(nestedResult));
                              }

                              text = builder.toString().trim();
                           } else {
                              text = trimmed;
                           }
                        }
                     } else {
                        text = result;
                     }
                  }
               } else if (trimmed.startsWith("[")) {
                  FloatingBallService.appendJsonText(builder, new JSONArray(trimmed));
                  text = builder.toString().trim();
               } else {
                  // Replies that start with neither "{" nor "[" are taken as the recognised text
                  // itself.
                  text = trimmed;
               }
            } catch (JSONException e) {
               Log.e("FloatingBallService", "RapidOCR \u7ed3\u679c\u89e3\u6790\u5931\u8d25: " + e.getMessage(), e);
            }
         }

         if (TextUtils.isEmpty(text)) {
            OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.rapid_ocr_result_empty), 2000);
         } else {
            String language;
            // One character in U+4E00 to U+9FA5 anywhere marks the whole text "zh"; text with only
            // Latin letters, digits or other scripts gives "en".
            if (text.matches("(?s).*[\\u4e00-\\u9fa5]+.*")) {
               language = "zh";
            } else {
               language = "en";
            }

            boolean markdownFormulaEnabled = service.getSharedPreferences("TextRecognitionSettings", 0).getBoolean("markdown_formula_enabled", false);
            if (markdownFormulaEnabled) {
               FloatingBallService.convertMathFormula(service, text, language);
            } else {
               FloatWindowUtils.showTextRecognitionWindow(service, text, language);
            }
         }

      }
   }
}
