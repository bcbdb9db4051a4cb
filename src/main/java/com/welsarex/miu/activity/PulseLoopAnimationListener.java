/*
 * When the entrance animation on a view ends, this listener starts the pulse animation from
 * R.anim.lifetime_button_pulse_loop on that same view; it ignores the start and repeat events.
 */
package com.welsarex.miu.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welsarex.miu.R;

// 脉冲动画循环监听器
class PulseLoopAnimationListener implements Animation.AnimationListener {
    private final RechargeActivity activity;
    private final View view;
    
    public PulseLoopAnimationListener(RechargeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 开始循环脉冲效果
        Animation pulseLoop = AnimationUtils.loadAnimation(activity, R.anim.lifetime_button_pulse_loop);
        // startAnimation replaces the animation that just finished. This listener is not attached
        // to the new animation, so it does its work once for each animation it is attached to.
        view.startAnimation(pulseLoop);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
