/*
 * Clears the service's isAnimating flag when an animation finishes. Handling cancel as well as end
 * means an animation stopped early does not leave the flag stuck at true.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// 收纳或恢复动画结束后，重置动画进行中标志位
class FlagResetAnimatorListener extends AnimatorListenerAdapter {

    public final FloatingBallService service;

    public FlagResetAnimatorListener(FloatingBallService service) {this.service = service;}

    @Override
    public final void onAnimationEnd(Animator animation) {
        service.isAnimating = false;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        service.isAnimating = false;
    }
}
