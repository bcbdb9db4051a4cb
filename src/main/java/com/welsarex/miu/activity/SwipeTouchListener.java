/*
 * Drives swipe-to-reveal for one analysis record row: a horizontal drag slides the content left to
 * show a 94 dp menu, while vertical drags and taps are left to the list or the row click. Gesture
 * state lives on the view holder and is reset on each down and each release. On release, an
 * animation snaps the row fully open or fully closed.
 */
package com.welsarex.miu.activity;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public final class SwipeTouchListener implements View.OnTouchListener {
    public final AnalysisRecordsActivity.AnalysisRecordViewHolder holder;

    public SwipeTouchListener(AnalysisRecordsActivity.AnalysisRecordAdapter adapter, AnalysisRecordsActivity.AnalysisRecordViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        AnalysisRecordsActivity.AnalysisRecordViewHolder owner = this.holder;
        View itemView = owner.itemView;
        View contentLayout = owner.contentLayout;
        View menuLayout = owner.menuContent;
        // Menu width in pixels, recomputed on each event; at density 2 it is 188 px.
        float dpToPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 94.0f, itemView.getContext().getResources().getDisplayMetrics());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On down, downY stores the raw X and swipeOffset the raw Y of the press, and
                // downX the content's current offset; later branches read them this way.
                holder.downY = event.getRawX();
                holder.swipeOffset = event.getRawY();
                holder.downX = contentLayout.getTranslationX();
                holder.isSwiping = false;
                holder.isHorizontalSwipe = false;
                holder.isVerticalScroll = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX() - holder.downY;
                float absMoveY = Math.abs(event.getRawY() - holder.swipeOffset);

                // A move past touchSlop that is mostly vertical flags a scroll; if the menu is
                // open, false is returned so the list can scroll.
                if (!holder.isSwiping && absMoveY > holder.touchSlop && absMoveY > Math.abs(moveX)) {
                    holder.isVerticalScroll = true;
                }
                if (holder.menuOpen && holder.isVerticalScroll) {
                    return false;
                }

                if (!holder.isSwiping && Math.abs(moveX) > holder.touchSlop && Math.abs(moveX) > absMoveY) {
                    holder.isSwiping = true;
                    holder.isHorizontalSwipe = true;
                    // Stops the parent from intercepting for the rest of the drag, and resets the
                    // start point to the current finger so the row doesn't jump by the slop
                    // distance.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    holder.downY = event.getRawX();
                    holder.downX = contentLayout.getTranslationX();
                }

                if (holder.isHorizontalSwipe) {
                    float dragDx = event.getRawX() - holder.downY;
                    float newTranslationX = holder.downX + dragDx;

                    // Clamp to the right, rubber-band past the menu width
                    if (newTranslationX > 0.0f) {
                        newTranslationX = 0.0f;
                    } else if (newTranslationX < -dpToPx) {
                        // Past the menu width, extra drag is scaled to 30%: with a 94 px width and
                        // a raw value of -120, the result is 0.3 × (-26) - 94 = -101.8.
                        newTranslationX = (0.3f * (newTranslationX + dpToPx)) - dpToPx;
                    }

                    contentLayout.setTranslationX(newTranslationX);
                    // Progress is 0.5 at -47 px of a 94 px width and is capped at 1 in the
                    // rubber-band range.
                    float progress = Math.min(1.0f, Math.abs(newTranslationX) / dpToPx);

                    if (menuLayout.getVisibility() != View.VISIBLE) {
                        menuLayout.setVisibility(View.VISIBLE);
                    }
                    menuLayout.setScaleX(progress);
                    menuLayout.setScaleY(progress);
                    menuLayout.setAlpha(progress);

                    holder.menuOpen = progress > 0.5f;
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                float startX = contentLayout.getTranslationX();
                float totalDx = event.getRawX() - holder.downY;
                float totalDy = event.getRawY() - holder.swipeOffset;

                // A release that never started swiping and moved less than touchSlop on both axes
                // counts as a tap and goes to the row's click.
                if (!holder.isSwiping && Math.abs(totalDx) < holder.touchSlop && Math.abs(totalDy) < holder.touchSlop) {
                    holder.itemView.performClick();
                } else {
                    // Snaps open when at least half the menu shows: with a 94 px width, -50 goes
                    // to -94 and -40 goes back to 0.
                    float targetX = (Math.abs(startX) >= dpToPx / 2.0f) ? -dpToPx : 0.0f;

                    ValueAnimator animator = ValueAnimator.ofFloat(startX, targetX);
                    animator.setDuration(200L);
                    animator.addUpdateListener(new SwipeRevealUpdateListener(holder, dpToPx));
                    animator.addListener(new SwipeAnimationListener(targetX, dpToPx, holder));
                    animator.start();
                }

                holder.isSwiping = false;
                holder.isHorizontalSwipe = false;
                holder.isVerticalScroll = false;
                return true;
        }
        return false;
    }
}
