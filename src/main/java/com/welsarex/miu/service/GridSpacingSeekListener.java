/*
 * Shows the grid spacing slider's raw progress in a label. For user changes, it converts the
 * progress with FloatingBallService.toGridSpacing into gridSpacingPx, then persists, applies and
 * broadcasts that value.
 */
package com.welsarex.miu.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.view.ScreenDrawingView;

class GridSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
            TextView tv = valueLabel;
            if (tv != null) {
                // The label shows the slider progress itself, not the converted spacing.
                tv.setText(String.valueOf(progress));
            }
            // Progress set from code only refreshes the label; nothing is saved or broadcast.
            if (!fromUser) {
                return;
            }
            service.gridSpacingPx = FloatingBallService.toGridSpacing(progress);
            prefs.edit().putInt("canvas_grid_spacing_px", service.gridSpacingPx).apply();
            ScreenDrawingView canvasView = service.drawingView;
            if (canvasView != null) {
                canvasView.setGridSpacingPx(service.gridSpacingPx);
            }
            // The spacing goes out through LocalBroadcastManager in the spacingPx extra. Only
            // receivers registered in this process for that action get it.
            Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_GRID_SPACING_CHANGED");
            intent.putExtra("spacingPx", service.gridSpacingPx);
            LocalBroadcastManager.getInstance(service).sendBroadcast(intent); 
        
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    public final TextView valueLabel;
    public final SharedPreferences prefs;
    public final FloatingBallService service;
    
    
public GridSpacingSeekListener(FloatingBallService service,TextView label,SharedPreferences prefs) {
        this.service = service;
        this.valueLabel = label;
        this.prefs = prefs;
    }
    
}
