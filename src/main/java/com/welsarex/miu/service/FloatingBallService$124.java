package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FloatingBallService$124 extends AnimatorListenerAdapter {
    public final FloatingBallService service;

    public FloatingBallService$124(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both flags are always cleared together.
        this.service.edgeAnimationRunning = false;
        this.service.animationInProgress = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // 取消动画时也重置所有状态，避免卡住
        this.service.edgeAnimationRunning = false;
        this.service.animationInProgress = false;
    }
}
