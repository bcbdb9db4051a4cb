package com.welsarex.miu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;

/** After a pattern item faded out: its file is deleted and the item leaves the grid. */
public final class PatternItemDeleteListener extends AnimatorListenerAdapter {
    public final View item;
    public final LinearLayout grid;
    public final ScreenDrawingView view;
    public final File file;

    public PatternItemDeleteListener(View item, LinearLayout grid, ScreenDrawingView view, File file) {
        this.item = item;
        this.grid = grid;
        this.view = view;
        this.file = file;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.file.exists() && !this.file.delete()) {
            ScreenDrawingView.log("ScreenDrawingView", "delete failed: " + this.file);
        }
        if (this.item.getParent() instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) this.item.getParent();
            row.removeView(this.item);
            if (row.getChildCount() == 0 && row.getParent() == this.grid) {
                this.grid.removeView(row);
            }
        }
    }
}
