/*
 * Cross-fades two views when run: hideView fades from startAlpha to zero while showView fades from
 * zero to targetAlpha, both over 300 ms inside one AnimatorSet. The listeners attached to each
 * animator receive the views, and the fade-out one also the TimerManager, to react at animation
 * events.
 */
package com.welsarex.miu.service;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import unnamed.AnimatorUpdateDispatcher;

/**
 * Fade swap animation runnable.
 * Swaps two views with fade animation.
 */
public final class FadeSwapRunnable implements Runnable {
    public final TimerManager timerManager;
    public final View hideView;
    public final View showView;
    public final float startAlpha;
    public final float targetAlpha;

    public FadeSwapRunnable(TimerManager timerManager, View hideView, float startAlpha,
                     View showView, float targetAlpha) {
        this.timerManager = timerManager;
        this.hideView = hideView;
        this.startAlpha = startAlpha;
        this.showView = showView;
        this.targetAlpha = targetAlpha;
    }

    @Override
    public final void run() {
        // hideView is forced visible and set to startAlpha first, so the fade-out starts from the
        // stated alpha even if the view was hidden or at another alpha before.
        hideView.setVisibility(View.VISIBLE);
        hideView.setAlpha(startAlpha);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(hideView, "alpha", startAlpha, 0f);
        fadeOut.setDuration(300);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(showView, "alpha", 0f, targetAlpha);
        fadeIn.setDuration(300);
        fadeOut.addUpdateListener(new AnimatorUpdateDispatcher(hideView, 8));
        fadeOut.addListener(new TimerFadeOutListener(timerManager, hideView));
        fadeIn.addListener(new TimerFadeInListener(showView));
        AnimatorSet swapSet = new AnimatorSet();
        swapSet.playTogether(fadeOut, fadeIn);
        swapSet.start();
    }
}
