/*
 * Runs the stored AnimationEndAction when an animator reports its end, so that work waits until
 * the animation has finished.
 */
package com.welsarex.miu.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import unnamed.AnimationEndAction;

class BarFadeOutEndListener extends AnimatorListenerAdapter {

    public final AnimationEndAction endAction;

    public BarFadeOutEndListener(AnimationEndAction endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.endAction.run();
    }
}
