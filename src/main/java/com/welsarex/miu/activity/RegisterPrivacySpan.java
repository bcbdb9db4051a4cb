/*
 * Clickable span over the privacy-policy part of the registration checkbox text. A tap opens
 * baseUrl plus "privacy_policy/" through a VIEW intent, and the span is drawn in a fixed color
 * with no underline.
 */
package com.welsarex.miu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

class RegisterPrivacySpan extends ClickableSpan {
   public final RegisterActivity activity;

   public RegisterPrivacySpan(RegisterActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(@NonNull View widget) {
      Uri uri = Uri.parse(this.activity.baseUrl + "privacy_policy/");
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.activity.startActivity(intent);
   }

   @Override
   public final void updateDrawState(@NonNull TextPaint ds) {
      ds.setColor(Color.parseColor("#fa9faf"));
      // Turns off the underline that ClickableSpan draws by default.
      ds.setUnderlineText(false);
   }
}
