package com.welsarex.miu.view;

import com.welsarex.miu.view.color.VirgoColorBoard;

/** The lasso colour board closed: the recoloured strokes become a history step. */
public final class LassoColorDismissListener implements VirgoColorBoard.SimpleDismissListener {
    public final ScreenDrawingView view;

    public LassoColorDismissListener(ScreenDrawingView view) {
        this.view = view;
    }

    @Override
    public final void onDismiss() {
        this.view.notifyHistoryChanged();
        this.view.invalidate();
    }
}
