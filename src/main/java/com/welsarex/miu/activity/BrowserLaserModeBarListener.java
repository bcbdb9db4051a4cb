package com.welsarex.miu.activity;

import com.welsarex.miu.view.BrowserLaserModeBar;

/**
 * Laser mode bar: the chosen mode (dot or trail) is applied to the drawing view and
 * saved; tapping the selected mode again closes the bar.
 */
class BrowserLaserModeBarListener implements BrowserLaserModeBar.Listener {

    public final BrowserActivity activity;

    public BrowserLaserModeBarListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onModeSelected(int mode) {
        this.activity.getSharedPreferences("browser_paint_prefs", 0).edit().putInt("paint_laser_mode", mode).apply();
        this.activity.applyLaserSettings();
    }

    @Override
    public void onModeReselected(int mode) {
        this.activity.dismissLaserModeBar(true);
        this.activity.dismissPaintScrim(true);
    }
}
