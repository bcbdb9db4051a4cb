/*
 * Makes action text in an overlay toast clickable. A tap gives haptic feedback, runs the supplied
 * listener, then removes the current toast. Only the underline is switched off.
 */
package com.welsarex.miu.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

class ToastActionSpan extends ClickableSpan {
    private final View.OnClickListener listener;

    public ToastActionSpan(View.OnClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View view) {
        view.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
        listener.onClick(view);
        // Runs after the listener returns, so if the listener throws, the toast stays.
        OverlayToastUtil.removeToastView();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super is not called, so the default link color is not applied and the text keeps its own
        // color.
        ds.setUnderlineText(false);
    }
}
