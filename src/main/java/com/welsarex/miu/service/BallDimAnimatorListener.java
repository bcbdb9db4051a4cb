/*
 * Dims the floating ball further once an earlier animation on it has finished, so the fade starts
 * only after that animation completes.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BallDimAnimatorListener extends AnimatorListenerAdapter {
    public final FloatingBallService service;

    public BallDimAnimatorListener(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // fade the still visible ball down to 20 % over one second
        if (this.service.ballView != null && this.service.ballView.getVisibility() == 0) {
            this.service.ballView.animate().alpha(0.2F).setDuration(1000L).start();
        }

    }
}
