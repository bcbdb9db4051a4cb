/*
 * Applies each frame of a swipe animation to a note row. The content layout is moved by the
 * animated value, and the menu layout is scaled and faded by the share of revealDistance reached,
 * capped at 1. Both modes give the same result.
 */
package com.welsarex.miu.service;

import android.animation.ValueAnimator;
import android.view.View;

public final class NoteSwipeAnimatorListener
        implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final NotesAdapter.NoteViewHolder holder;
    public final float revealDistance;


    public NoteSwipeAnimatorListener(NotesAdapter.NoteViewHolder holder, float revealDistance,
                                     int mode) {
        this.mode = mode;
        this.holder = holder;
        this.revealDistance = revealDistance;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int mode = this.mode;
        float revealDistance = this.revealDistance;
        NotesAdapter.NoteViewHolder holder = this.holder;
        switch (mode) {
            case 0: {
                int defaultValue = NotesAdapter.NoteViewHolder.DEFAULT_VALUE;
                // The animator must produce Float values. Example: revealDistance 200 and value
                // -100 give 0.5 scale and alpha, while -300 caps at 1.
                float floatValue = (Float) animator.getAnimatedValue();
                holder.contentLayout.setTranslationX(floatValue);
                // revealDistance must be positive; at 0 the ratio becomes infinite or NaN.
                float min = Math.min(1.0f, Math.abs(floatValue) / revealDistance);
                View menuLayout = holder.menuLayout;
                if (menuLayout != null) {
                    menuLayout.setScaleX(min);
                    menuLayout.setScaleY(min);
                    menuLayout.setAlpha(min);
                }
                return;
            }
            default: {
                int defaultValue = NotesAdapter.NoteViewHolder.DEFAULT_VALUE;
                float floatValue = (Float) animator.getAnimatedValue();
                holder.contentLayout.setTranslationX(floatValue);
                View menuLayout = holder.menuLayout;
                if (menuLayout != null) {
                    float min = Math.min(1.0f, Math.abs(floatValue) / revealDistance);
                    menuLayout.setScaleX(min);
                    menuLayout.setScaleY(min);
                    menuLayout.setAlpha(min);
                }
                return;
            }

        }

    }
}
