/*
 * Runs the given RechargeAction once, when the animation it is attached to ends. The start and
 * repeat events do nothing.
 */
package com.welsarex.miu.activity;

import android.view.animation.Animation;

import unnamed.RechargeAction;

// 动画结束时执行回调的监听器
class RunnableAnimationListener implements Animation.AnimationListener {
    private final RechargeAction action;
    
    public RunnableAnimationListener(RechargeAction action) {
        this.action = action;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs on whichever thread delivers the animation callbacks, not on a thread of its own.
        action.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
