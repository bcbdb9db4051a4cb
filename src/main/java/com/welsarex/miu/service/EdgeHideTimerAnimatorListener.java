package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// 收纳或恢复动画结束后，重置动画进行中标志位
class EdgeHideTimerAnimatorListener extends AnimatorListenerAdapter {
    public final FloatingBallService service;

    /**
     * Same behaviour as FlagResetAnimatorListener. Both callbacks clear isAnimating, so an
     * interrupted animation cannot leave it set.
     */
    public EdgeHideTimerAnimatorListener(FloatingBallService service) {this.service = service;}

    // 动画正常完成
    @Override
    public final void onAnimationEnd(Animator animation) {
        service.isAnimating = false;
    }

    // 动画被中途取消
    @Override
    public final void onAnimationCancel(Animator animation) {
        service.isAnimating = false;
    }
}
