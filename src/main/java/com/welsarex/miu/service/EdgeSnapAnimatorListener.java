/*
 * Clears the service's edgeAnimationRunning and animationInProgress flags when the edge-snap
 * animation ends or is cancelled, so the service no longer treats an animation as under way.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EdgeSnapAnimatorListener extends AnimatorListenerAdapter {
    public final FloatingBallService service;

    public EdgeSnapAnimatorListener(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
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
