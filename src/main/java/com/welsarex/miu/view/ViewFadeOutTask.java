/*
 * Fades a single tile to zero alpha and 80% scale over 300 ms, then hands the tile, its grid and
 * its file to a PatternItemDeleteListener. Nothing happens when the tile or the file is null.
 */
package com.welsarex.miu.view;

import android.view.View;
import android.widget.LinearLayout;

import java.io.File;

public final class ViewFadeOutTask implements Runnable {
    public final ScreenDrawingView view;
    public final View target;
    public final File file;
    public final LinearLayout grid;

    public ViewFadeOutTask(View view, LinearLayout linearLayout, ScreenDrawingView screenDrawingView, File file) {
        this.view = screenDrawingView;
        this.target = view;
        this.file = file;
        this.grid = linearLayout;
    }

    @Override
    public final void run() {
        if (ScreenDrawingView.staticCounter >= 0) {
        }
        View view = this.target;
        // Non-null only when both the target view and the file are present.
        Object obj = (view == null || this.file == null) ? null : 1;
        if (obj != null) {
            view.animate().alpha(0.0f).scaleX(0.8f).scaleY(0.8f).setDuration(300).setListener(new PatternItemDeleteListener(view, this.grid, this.view, this.file)).start();
        }
    }
}
