package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class NotesManager$10 extends AnimatorListenerAdapter {
    public final NotesManager manager;

    public NotesManager$10(NotesManager manager) {
        super();
        this.manager = manager;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        // 4 is View.INVISIBLE: the preview stays in layout, just hidden.
        manager.previewView.setVisibility(4);
    }
}
