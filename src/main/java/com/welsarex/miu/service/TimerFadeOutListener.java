package com.welsarex.miu.service;

import android.view.View;

/**
 * At the end of a fade-out, the old timer view is hidden, then taken off the window on a later pass.
 */
class TimerFadeOutListener extends android.animation.AnimatorListenerAdapter {
    public static final int INITIAL_VALUE = 0;
    public final TimerManager timerManager;
    public final View view;

    public TimerFadeOutListener(TimerManager manager, View view) {
        this.timerManager = manager;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(android.animation.Animator animation) {
        View view = this.view;
        view.setVisibility(View.GONE);
        view.setAlpha(INITIAL_VALUE);
        view.post(new ServiceTaskRunnable(this, 7, view));
    }
}
