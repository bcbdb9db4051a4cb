/*
 * Settles a row's swipe state when its slide animation ends. menuOpen is set from whether startX
 * equals −endX, and the swipe menu is shown or hidden to match.
 */
package com.welsarex.miu.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// 动画监听器类（需要处理动画结束后的状态）
 class SwipeAnimationListener extends AnimatorListenerAdapter {
    private final AnalysisRecordsActivity.AnalysisRecordViewHolder holder;
    private final float startX;
    private final float endX;

    public SwipeAnimationListener(float startX, float endX, AnalysisRecordsActivity.AnalysisRecordViewHolder holder) {
        this.startX = startX;
        this.endX = endX;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 动画结束后更新状态
        holder.menuOpen = startX == -endX;
        int visibility = holder.menuOpen ? View.VISIBLE : View.GONE;
        holder.menuContent.setVisibility(visibility);
    }
}
