/*
 * At the end of the hide animation, makes the preview view invisible (value 4), which keeps the
 * space it took in the layout.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class NotePreviewHideListener extends AnimatorListenerAdapter {
    public final NotesManager manager;

    public NotePreviewHideListener(NotesManager manager) {
        super();
        this.manager = manager;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        manager.previewView.setVisibility(4);
    }
}
