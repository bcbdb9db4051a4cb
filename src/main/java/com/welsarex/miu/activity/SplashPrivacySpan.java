/*
 * Makes the privacy-policy words in the privacy dialog tappable. A tap opens the privacy_policy
 * page under the activity's base address through an ACTION_VIEW intent, and the words are drawn
 * underlined in a fixed color.
 */
package com.welsarex.miu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class SplashPrivacySpan extends ClickableSpan {

	public final SplashActivity activity;

	public SplashPrivacySpan(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View widget) {
		Uri uri = Uri.parse(activity.baseUrl + "privacy_policy/");
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	public final void updateDrawState(TextPaint ds) {
		// super applies the default link color and underline first; the color is then overridden
		// here.
		super.updateDrawState(ds);
		ds.setColor(Color.parseColor("#fa9faf"));
		ds.setUnderlineText(true);
	}
}
