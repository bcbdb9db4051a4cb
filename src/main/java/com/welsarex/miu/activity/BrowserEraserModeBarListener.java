package com.welsarex.miu.activity;

import com.welsarex.miu.view.BrowserDrawingView;
import com.welsarex.miu.view.BrowserEraserModeBar;

/**
 * Eraser mode bar: the mode (pixel, stroke or area) and the pressure eraser switch are applied to
 * the drawing view and saved; the action button clears the page annotation.
 */
class BrowserEraserModeBarListener implements BrowserEraserModeBar.Listener {

    public final BrowserActivity activity;

    public BrowserEraserModeBarListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onModeSelected(int mode) {
        this.activity.getSharedPreferences("browser_paint_prefs", 0).edit().putInt("paint_eraser_mode", mode).apply();
        this.activity.applyEraserSettings();
    }

    @Override
    public void onModeReselected(int mode) {
        this.activity.dismissEraserModeBar(true);
        this.activity.dismissPaintScrim(true);
    }

    @Override
    public void onEraserModeChanged(boolean pressure) {
        this.activity.getSharedPreferences("browser_paint_prefs", 0).edit().putBoolean("paint_pressure_eraser", pressure).apply();
        this.activity.applyEraserSettings();
    }

    @Override
    public void onActionClicked() {
        BrowserDrawingView view = this.activity.drawingView;
        if (view != null) {
            view.clearAll();
        }
        this.activity.dismissEraserModeBar(true);
        this.activity.dismissPaintScrim(true);
    }
}
