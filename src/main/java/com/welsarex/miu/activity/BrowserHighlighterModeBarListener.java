package com.welsarex.miu.activity;

import com.welsarex.miu.view.BrowserHighlighterModeBar;

/**
 * Highlighter mode bar: the chosen mode (free or straight) is applied to the drawing view and
 * saved; tapping the selected mode again closes the bar.
 */
class BrowserHighlighterModeBarListener implements BrowserHighlighterModeBar.Listener {

    public final BrowserActivity activity;

    public BrowserHighlighterModeBarListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onModeSelected(int mode) {
        this.activity.getSharedPreferences("browser_paint_prefs", 0).edit().putInt("paint_highlighter_mode", mode).apply();
        this.activity.applyHighlighterSettings();
    }

    @Override
    public void onModeReselected(int mode) {
        this.activity.dismissHighlighterModeBar(true);
        this.activity.dismissPaintScrim(true);
    }
}
