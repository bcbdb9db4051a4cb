package com.welsarex.miu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * After one selected pattern faded out: its file is deleted. When the last of the size selected
 * items is done, they leave the grid, empty rows go, and the items that came after them slide
 * from their old screen positions into their new places.
 */
public final class SelectedPatternsDeleteListener extends AnimatorListenerAdapter {
    public static int listenerCounter = 0;
    public final ScreenDrawingView view;
    public final File file;
    public final int[] deletedCount;
    public final int[] doneCount;
    public final int size;
    public final HashSet selected;
    public final ArrayList removedViews;
    public final TextView countText;
    public final LinearLayout grid;
    public final ArrayList shiftedViews;
    public final ArrayList oldPositions;

    public SelectedPatternsDeleteListener(ScreenDrawingView view, File file, int[] deletedCount, int[] doneCount, int size, HashSet selected,
                                ArrayList removedViews, TextView countText, LinearLayout grid, ArrayList shiftedViews, ArrayList oldPositions) {
        this.view = view;
        this.file = file;
        this.deletedCount = deletedCount;
        this.doneCount = doneCount;
        this.size = size;
        this.selected = selected;
        this.removedViews = removedViews;
        this.countText = countText;
        this.grid = grid;
        this.shiftedViews = shiftedViews;
        this.oldPositions = oldPositions;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.file.delete()) {
            this.deletedCount[0]++;
        }
        this.doneCount[0]++;
        if (this.doneCount[0] < this.size) {
            return;
        }
        for (Object item : this.removedViews) {
            View removed = (View) item;
            if (removed.getParent() instanceof ViewGroup) {
                ((ViewGroup) removed.getParent()).removeView(removed);
            }
        }
        for (int i = this.grid.getChildCount() - 1; i >= 0; i--) {
            View row = this.grid.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() == 0) {
                this.grid.removeViewAt(i);
            }
        }
        this.selected.clear();
        if (this.countText != null) {
            this.countText.setText(String.valueOf(this.selected.size()));
        }
        this.grid.post(() -> {
            for (int i = 0; i < this.shiftedViews.size() && i < this.oldPositions.size(); i++) {
                View shifted = (View) this.shiftedViews.get(i);
                int[] oldPosition = (int[]) this.oldPositions.get(i);
                int[] newPosition = new int[2];
                shifted.getLocationOnScreen(newPosition);
                shifted.setTranslationX(oldPosition[0] - newPosition[0]);
                shifted.setTranslationY(oldPosition[1] - newPosition[1]);
                shifted.animate().translationX(0f).translationY(0f).setDuration(250).start();
            }
        });
        ScreenDrawingView.log("ScreenDrawingView", "deleted " + this.deletedCount[0] + " of " + this.size);
    }
}
