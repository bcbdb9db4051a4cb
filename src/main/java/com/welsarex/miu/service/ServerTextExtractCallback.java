/*
 * Handles the reply of the server text-extraction request by reading "text" and "detected_lang"
 * from the JSON. If the markdown_formula_enabled setting is on and the text is not blank, it sends
 * the text through convertMathFormula; otherwise it shows it directly in the recognition window. A
 * network failure only hides the loading indicator and logs, with no toast, while malformed JSON
 * shows a parse-failure toast. Nothing happens once ocrCancelled is set.
 */
package com.welsarex.miu.service;

import android.util.Log;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.HttpRequestUtil;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ServerTextExtractCallback implements HttpRequestUtil.HttpCallback {
   public final FloatingBallService service;

   public ServerTextExtractCallback(FloatingBallService service) {
      this.service = service;
   }

   @Override
   public final void onFailure(IOException e) {
      FloatingBallService service = this.service;
      if (!service.ocrCancelled) {
         service.hideOcrLoading();
         Log.e("FloatingBallService", "extractTextViaServer \u8bf7\u6c42\u5931\u8d25: " + e.getMessage(), e);
      }
   }

   @Override
   public final void onSuccess(String response) {
      FloatingBallService service = this.service;
      if (!service.ocrCancelled) {
         service.hideOcrLoading();

         try {
            JSONObject json = new JSONObject(response);
            String text = json.optString("text", "");
            // A missing detected_lang becomes "other", and only an explicitly empty value triggers
            // the CJK-character guess below.
            String language = json.optString("detected_lang", "other");
            if (language.equals("")) {
               if (text.matches("(?s).*[\\u4e00-\\u9fa5]+.*")) {
                  language = "zh";
               } else {
                  language = "en";
               }
            }

            boolean markdownFormulaEnabled = service.getSharedPreferences("TextRecognitionSettings", 0).getBoolean("markdown_formula_enabled", false);
            // Blank text skips conversion and opens the window with that blank text.
            if (markdownFormulaEnabled && !text.trim().isEmpty()) {
               FloatingBallService.convertMathFormula(service, text, language);
            } else {
               FloatWindowUtils.showTextRecognitionWindow(service, text, language);
            }
         } catch (JSONException e) {
            Log.e("FloatingBallService", "extractTextViaServer JSON \u89e3\u6790\u5931\u8d25: " + e.getMessage(), e);
            OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_parse_failed), 2000);
         }
      }
   }
}
