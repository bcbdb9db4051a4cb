/*
 * Applies hex text typed into the grid color field to the service's gridColor, the drawing view
 * and the swatch. It also persists the color under canvas_grid_color in FloatingBallPrefs.
 */
package com.welsarex.miu.service;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.welsarex.miu.view.ScreenDrawingView;

class GridHexColorWatcher implements TextWatcher {
    
    @Override
    public void afterTextChanged(Editable editable)
    {
            // A null editable is treated as empty, and empty or blank text leaves everything
            // unchanged.
            String raw = editable == null ? "" : editable.toString().trim();
            if (TextUtils.isEmpty(raw)) {
                return;
            }
            try {
                // "00ff00" becomes "#00ff00" and parses to opaque green 0xFF00FF00. Partial input
                // throws IllegalArgumentException and is ignored, so nothing is updated or saved
                // until the text is a valid color.
                String text = raw.startsWith("#") ? raw : ("#" + raw);
                int c = Color.parseColor(text);
                service.gridColor = c;
                ScreenDrawingView canvasView = service.drawingView;
                if (canvasView != null) {
                    canvasView.setGridColor(c);
                }
                if (swatchView != null && swatchView.getBackground() != null) {
                    try {
                        swatchView.getBackground().mutate().setTint(c);
                    } catch (Throwable ignored) {
                    }
                }
                // The color is saved only after parsing has succeeded.
                service.getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("canvas_grid_color", c).apply();
            } catch (IllegalArgumentException ignored) {
            }
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public final View swatchView;
    public final FloatingBallService service;
    
    
public GridHexColorWatcher(FloatingBallService service,View swatchView) {
        this.service = service;
        this.swatchView = swatchView;
    }
    
}
