/*
 * Applies a finished swipe-settle animation to its holder: marks the row open or closed, shows or
 * hides the delete menu to match, and updates NotesAdapter.activeHolder.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SwipeSettleListener extends AnimatorListenerAdapter {
    public final NotesAdapter.NoteViewHolder holder;
    public final float swipeDistance;
    public final float direction;

    public SwipeSettleListener(NotesAdapter.NoteViewHolder holder, float swipeDistance, float direction) {
        this.holder = holder;
        this.swipeDistance = swipeDistance;
        this.direction = direction;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The row is open only when swipeDistance is the negation of direction: 68 and -68 give
        // open, while 68 and 68 give closed.
        boolean opened = this.swipeDistance == (-this.direction);
        NotesAdapter.NoteViewHolder vh = this.holder;
        vh.isOpen = opened;
        if (vh.menuLayout != null) {
            vh.menuLayout.setVisibility(opened ? View.VISIBLE : View.GONE);
        }
        if (opened) {
            NotesAdapter.activeHolder = vh;
        } else if (NotesAdapter.activeHolder == vh) {
            NotesAdapter.activeHolder = null;
        }
    }
}
