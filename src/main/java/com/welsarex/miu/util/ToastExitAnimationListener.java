/*
 * Finishes an animated toast dismissal. When the exit animation ends, it posts the same removal
 * runnable, with action 14 for this view and layout, that dismissToast posts when no animation is
 * available. Both paths therefore end the same way.
 */
package com.welsarex.miu.util;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import unnamed.ResultHandoffRunnable;

class ToastExitAnimationListener implements Animation.AnimationListener {
    public final FrameLayout layout;
    public final View view;

    public ToastExitAnimationListener(FrameLayout frameLayout, View view) {
        this.layout = frameLayout;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        int i = InAppToastUtil.LENGTH_SHORT;
        View view = this.view;
        FrameLayout frameLayout = this.layout;
        // post queues the removal on the layout's UI thread rather than running it inside the
        // animation callback.
        frameLayout.post(new ResultHandoffRunnable(view, 14, frameLayout));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
