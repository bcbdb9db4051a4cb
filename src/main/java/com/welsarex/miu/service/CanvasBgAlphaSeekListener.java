/*
 * Shows the canvas background alpha slider value as a percentage. For user drags only, it also
 * stores the value in the service, persists it and applies it to the drawing view.
 */
package com.welsarex.miu.service;

import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.view.ScreenDrawingView;

import unnamed.MathStringUtil;

class CanvasBgAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
            TextView tv = valueLabel;
            if (tv != null) {
                int finalProgress = progress;
                // The label is refreshed on every progress change, including changes set from
                // code, through MathStringUtil with a "%" suffix.
                MathStringUtil.setIntTextWithSuffix(finalProgress, "%", tv);
            }
            // Changes made by setProgress in code are not saved back, so restoring the slider does
            // not rewrite preferences. apply() writes to FloatingBallPrefs asynchronously.
            if (fromUser) {
                service.canvasBackgroundAlpha = progress;
                service.getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("canvas_background_alpha", service.canvasBackgroundAlpha).apply(); 
                ScreenDrawingView canvasView = service.drawingView;
                if (canvasView != null) {
                    canvasView.setBackgroundAlpha(service.canvasBackgroundAlpha);
                }
            }
        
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
    public final FloatingBallService service;
    
    
public CanvasBgAlphaSeekListener(FloatingBallService service,TextView label) {
        this.service = service;
        this.valueLabel = label;
    }
    
}
