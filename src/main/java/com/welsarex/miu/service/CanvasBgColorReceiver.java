/*
 * Broadcast receiver that re-applies the canvas background color. It takes the color from the
 * intent or from saved preferences, hands it to the service, then rebuilds the color grid if the
 * color panel exists.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;

import com.welsarex.miu.R;

class CanvasBgColorReceiver extends BroadcastReceiver {
    public final FloatingBallService service;

    public CanvasBgColorReceiver(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or one without a "color" extra falls back to the preference, and to 0 when
        // nothing has been stored yet.
        FloatingBallService service = this.service;
        // color from the broadcast, else the stored canvas background color
        int color = intent != null && intent.hasExtra("color")
                ? intent.getIntExtra("color", 0)
                : service.getSharedPreferences("FloatingBallPrefs", 0).getInt("canvas_bg_color", 0);

        Context appContext = FloatingBallService.context;
        // The color is applied before the grid refresh, so the grid is rebuilt after the service
        // already holds the new color.
        service.applyCanvasBgColor(color);
        View panel = this.service.colorPanel;
        // A panel that was never inflated, or that has no grid, only skips the refresh; the color
        // itself has already been applied.
        if (panel != null) {
            GridLayout grid = panel.findViewById(R.id.grid_colors);
            if (grid != null) {
                this.service.refreshColorGrid(grid);
            }

        }
    }
}
