package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FloatingBallService$123 extends AnimatorListenerAdapter {
    public final FloatingBallService service;

    public FloatingBallService$123(FloatingBallService service) {
        super();
        this.service = service;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Reset scale after animation
        this.service.recordButton.setScaleX(1f);
        this.service.recordButton.setScaleY(1f);
    }
}
