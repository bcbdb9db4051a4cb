package com.welsarex.miu.service;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a note row be swiped left to reveal its menu. On touch down it records where the finger
 * landed and schedules an open task for 500 ms later. Movements past the touch slop then decide
 * between a vertical scroll, handed back to the parent, and a horizontal drag that moves
 * contentLayout and scales and fades menuLayout. On release or cancel it treats small movements as
 * a click; otherwise it animates the row to fully open or closed. Per-gesture state lives in the
 * shared view holder, and NotesAdapter.activeHolder keeps other open rows from staying open while
 * a new one is dragged.
 */
public final class NoteSwipeTouchListener implements View.OnTouchListener {
    public final NotesAdapter.NoteViewHolder holder;

    public NoteSwipeTouchListener(NotesAdapter.NoteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        NotesAdapter.NoteViewHolder holder = this.holder;
        View contentView = holder.menuLayout;
        float touchSlop = holder.touchSlop;

        View view = holder.contentLayout;
        Resources resources = v.getResources();
        // The menu width of 68 dp, converted to pixels, is both the fully open offset and the unit
        // for the reveal fraction; at density 2 it is 136 px.
        float maxDx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 68, resources.getDisplayMetrics());
        switch (e.getActionMasked()) {
            // ACTION_DOWN resets every gesture flag and captures the start position and current
            // offset, so a new gesture begins from where any earlier one left the row.
            case 0: {
                holder.downX = e.getRawX();
                float x = e.getX();
                holder.downY = e.getRawY();
                holder.lastX = view.getTranslationX();
                holder.swipeEnabled = false;
                holder.isDragging = false;
                holder.isVerticalScroll = false;
                holder.isSwiping = false;

                NoteSwipeOpenTask resetSwipeRunnable = holder.resetRunnable;
                // Removes a still-pending task from an earlier touch before scheduling a new one,
                // so only one is ever queued.
                if (resetSwipeRunnable != null) {
                    view.removeCallbacks(resetSwipeRunnable);
                }

                // Fires if the finger stays down without moving for 500 ms
                holder.resetRunnable = new NoteSwipeOpenTask(holder, maxDx);
                view.postDelayed((Runnable)holder.resetRunnable, 500L);

                // Claims the gesture from the parent until the movement shows its direction.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case 2: {
                float deltaX = e.getRawX() - holder.downX;
                float absY = Math.abs(e.getRawY() - holder.downY);
                // Movement past the slop in either direction cancels the pending 500 ms task.
                if (Math.abs(deltaX) > touchSlop || absY > touchSlop) {
                    NoteSwipeOpenTask resetSwipeRunnable2 = holder.resetRunnable;
                    if (resetSwipeRunnable2 != null) {
                        view.removeCallbacks(resetSwipeRunnable2);
                        holder.resetRunnable = null;
                    }
                }

                // A vertical-dominant move before any horizontal swipe locks the gesture into
                // scrolling, and the parent may intercept it from then on.
                if (!holder.swipeEnabled && absY > touchSlop && absY > Math.abs(deltaX)) {
                    holder.isVerticalScroll = true;
                }

                if (holder.isVerticalScroll) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

                // Once horizontal movement dominates, the swipe is committed and the start point
                // is reset to the current finger position, so the row does not jump by the slop
                // distance.
                if (!holder.swipeEnabled && Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > absY) {
                    holder.swipeEnabled = true;
                    holder.isDragging = true;

                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    NotesAdapter.NoteViewHolder activeHolder = NotesAdapter.activeHolder;
                    // Closes a different row that is still open, so only one menu is revealed at a
                    // time.
                    if (activeHolder != null && activeHolder != holder && activeHolder.isOpen) {
                        activeHolder.animateSwipe(0.0F);
                        NotesAdapter.activeHolder = null;
                    }

                    holder.downX = e.getRawX();
                    holder.lastX = view.getTranslationX();
                }

                if (holder.isDragging) {
                    // Right of the resting position is clamped to 0. Past the open position, only
                    // 30% of the extra movement is applied: with a 136 px limit, a raw -176
                    // becomes -136 + (-40 x 0.3) = -148.
                    float newX = holder.lastX + (e.getRawX() - holder.downX);
                    if (newX > 0.0F) {
                        newX = 0.0F;
                    } else {
                        float maxLeftDist = -maxDx;
                        if (newX < maxLeftDist) {
                            // Resist dragging beyond the fully open position
                            float fraction = newX + maxDx;
                            newX = maxLeftDist + (fraction * 0.3F);
                        }
                    }

                    view.setTranslationX(newX);
                    // The reveal fraction runs from 0 to 1 over the menu width, and the row counts
                    // as open once it passes half.
                    float translationFraction = Math.min(1.0F, Math.abs(newX) / maxDx);
                    if (contentView != null) {
                        if (contentView.getVisibility() != View.VISIBLE) {
                            contentView.setVisibility(View.VISIBLE);
                        }

                        contentView.setScaleX(translationFraction);
                        contentView.setScaleY(translationFraction);
                        contentView.setAlpha(translationFraction);
                    }

                    holder.isOpen = translationFraction > 0.5F;
                    return true;
                }

                return false;
            }
            case 1:
            case 3: {
                float target;
                NoteSwipeOpenTask currentRunnable = holder.resetRunnable;
                if (currentRunnable != null) {
                    view.removeCallbacks(currentRunnable);
                    holder.resetRunnable = null;
                }

                v.getParent().requestDisallowInterceptTouchEvent(false);
                float currentX = view.getTranslationX();
                float dx = e.getRawX() - holder.downX;
                float dy = e.getRawY() - holder.downY;
                // Both deltas below the slop with no committed swipe make it a tap; the target
                // value 1 serves only as a marker for that case.
                if (!holder.swipeEnabled && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    target = 1;
                } else {
                    target = 0;
                }

                // When isSwiping has been set, the gesture ends here, with no click and no settle
                // animation.
                if (holder.isSwiping) {
                    holder.isSwiping = false;
                    holder.swipeEnabled = false;
                    holder.isDragging = false;
                    holder.isVerticalScroll = false;
                    return true;
                }

                if (target != 0) {
                    v.performClick();
                } else {
                    // Snaps fully open when at least half the menu is revealed and closed
                    // otherwise; with 136 px, -80 settles at -136 and -60 settles at 0.
                    target = Math.abs(currentX) >= maxDx / 2.0F ? -maxDx : 0.0F;
                    ValueAnimator animator = ValueAnimator.ofFloat(currentX, target);
                    animator.setDuration(200L);
                    animator.addUpdateListener(new NoteSwipeAnimatorListener(holder, maxDx, 0));
                    animator.addListener(new SwipeSettleListener(holder, target, maxDx));
                    holder.swipeAnimator = animator;
                    animator.start();
                }

                holder.swipeEnabled = false;
                holder.isDragging = false;
                holder.isVerticalScroll = false;
                return true;
            }
            default:
                return false;
        }
    }
}
