/*
 * Makes the animated view visible as soon as its animation starts, so a hidden view can fade in.
 */
package com.welsarex.miu.service;

import android.view.View;

class TimerFadeInListener extends android.animation.AnimatorListenerAdapter {
    public final View view;

    public TimerFadeInListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(android.animation.Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
