/*
 * Runs the given task when the animation it listens to finishes, so the task's action comes after
 * the click animation.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ClickTaskAnimatorListener extends AnimatorListenerAdapter {
    public final FloatingBallTask task;

    public ClickTaskAnimatorListener(FloatingBallTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        task.run();
    }
}
