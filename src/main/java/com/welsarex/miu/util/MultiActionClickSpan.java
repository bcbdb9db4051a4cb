/*
 * A clickable text span that plays key haptic feedback, passes the click to its ClickDispatcher
 * and then dismisses the in-app toast. The link is drawn without an underline.
 */
package com.welsarex.miu.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.HapticFeedbackConstants;
import android.view.View;

import unnamed.ClickDispatcher;

class MultiActionClickSpan extends ClickableSpan {
    public final ClickDispatcher clickListener;

    public MultiActionClickSpan(ClickDispatcher clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(View widget) {
        widget.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        this.clickListener.onClick(widget);
        // Runs after the dispatcher, so the toast is dismissed whatever the dispatcher did.
        InAppToastUtil.dismissToast();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's default link colour is not applied either, and
        // the text keeps its normal paint colour.
        ds.setUnderlineText(false);
    }
}
