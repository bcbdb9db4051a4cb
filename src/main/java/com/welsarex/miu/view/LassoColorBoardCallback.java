package com.welsarex.miu.view;

import android.graphics.Color;

import com.welsarex.miu.view.color.VirgoColorBoard;

/** The colour board of the lasso selection: the picked colour goes to every selected stroke. */
public final class LassoColorBoardCallback implements VirgoColorBoard.ColorCallback {
    public final ScreenDrawingView view;

    public LassoColorBoardCallback(ScreenDrawingView view) {
        this.view = view;
    }

    @Override
    public final void onColorChanged(int color) {
        for (Object index : this.view.selectedIndices) {
            int i = (Integer) index;
            if (i >= 0 && i < this.view.paints.size()) {
                this.view.paints.get(i).setColor(color);
            }
        }
        for (ScreenDrawingView.PressurePath path : this.view.selectedPressurePaths) {
            path.color = color;
        }
        this.view.redrawAllPaths();
        this.view.invalidate();
    }

    @Override
    public final void onColorText(String colorHex) {
        try {
            onColorChanged(Color.parseColor(colorHex));
        } catch (IllegalArgumentException e) {
            ScreenDrawingView.log("ScreenDrawingView", "bad colour " + colorHex);
        }
    }
}
