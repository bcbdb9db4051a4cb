/*
 * Reacts to the border color picker, either from a picked int or from typed text, by updating the
 * hex field, the service's canvasBorderColor, the live drawing view and the swatch tint. Both
 * paths end the same way: the color goes into pendingBorderColor and colorApplyRunnable is
 * rescheduled on the service's colorHandler. The service-wide suppressColorText flag is set around
 * each programmatic hex write. BorderHexColorWatcher returns early while that flag is set, so it
 * does not handle the same change again.
 */
package com.welsarex.miu.service;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import unnamed.FloatingBallRunnable;

class BorderColorCallback implements VirgoColorBoard.ColorCallback {
    
    @Override
    public void onColorChanged(int color)
    {
            // Formats the color as eight uppercase hex digits in AARRGGBB order, so opaque green
            // 0xFF00FF00 becomes "#FF00FF00". The cursor is then moved to the end.
            String hex = String.format("#%08X", color);
            service.suppressColorText = true;
            try {
                hexEdit.setText(hex);
                hexEdit.setSelection(hex.length());
            } finally {
                service.suppressColorText = false;
            }

            service.canvasBorderColor = color;
            ScreenDrawingView canvasView = service.drawingView;
            if (canvasView != null) {
                canvasView.setCanvasBorderColor(service.canvasBorderColor);
            }
            if (swatchView != null && swatchView.getBackground() != null) {
                try {
                    // mutate() gives this swatch its own drawable state, so the tint does not
                    // spread to other views sharing the same background. Any failure just leaves
                    // the swatch untinted.
                    swatchView.getBackground().mutate().setTint(color);
                } catch (Throwable ignored) {
                }
            }

            service.pendingBorderColor = color;
            Handler colorHandler = service.colorHandler;
            FloatingBallRunnable colorApplyRunnable = service.colorApplyRunnable;
            // Removing before posting restarts the 120 ms delay, so a burst of picker changes
            // leaves only one pending run of colorApplyRunnable.
            colorHandler.removeCallbacks(colorApplyRunnable);
            colorHandler.postDelayed(colorApplyRunnable, 120L);
        
    }

    @Override
    public void onColorText(String colorText)
    {
            try {
                // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or color names,
                // and throws IllegalArgumentException otherwise. In that case nothing at all is
                // updated.
                int c = Color.parseColor(colorText);
                service.suppressColorText = true;
                try {
                    hexEdit.setText(colorText);
                } finally {
                    service.suppressColorText = false;
                }

                service.canvasBorderColor = c;
                ScreenDrawingView canvasView = service.drawingView;
                if (canvasView != null) {
                    canvasView.setCanvasBorderColor(service.canvasBorderColor);
                }
                if (swatchView != null && swatchView.getBackground() != null) {
                    try {
                        swatchView.getBackground().mutate().setTint(c);
                    } catch (Throwable ignored) {
                    }
                }

                service.pendingBorderColor = c;
                Handler colorHandler = service.colorHandler;
                FloatingBallRunnable colorApplyRunnable = service.colorApplyRunnable;
                colorHandler.removeCallbacks(colorApplyRunnable);
                colorHandler.postDelayed(colorApplyRunnable, 120L);
            } catch (IllegalArgumentException ignored) {
            }
        
    }

    public final View swatchView;
    public final EditText hexEdit;
    public final FloatingBallService service;
    
    
public BorderColorCallback(View swatchView,EditText hexEdit,FloatingBallService service) {
        this.service = service;
        this.swatchView = swatchView;
        this.hexEdit = hexEdit;
    }
    
}
