package com.welsarex.miu.activity;

import android.animation.ValueAnimator;

/**
 * Moves a record row during the snap animation and scales and fades its menu with the revealed
 * share of the menu width, the same way a drag does.
 */
class SwipeRevealUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnalysisRecordsActivity.AnalysisRecordViewHolder holder;
    public final float menuWidth;

    public SwipeRevealUpdateListener(AnalysisRecordsActivity.AnalysisRecordViewHolder holder, float menuWidth) {
        this.holder = holder;
        this.menuWidth = menuWidth;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float translationX = (Float) animation.getAnimatedValue();
        holder.contentLayout.setTranslationX(translationX);
        float progress = Math.min(1.0f, Math.abs(translationX) / menuWidth);
        holder.menuContent.setScaleX(progress);
        holder.menuContent.setScaleY(progress);
        holder.menuContent.setAlpha(progress);
    }
}
