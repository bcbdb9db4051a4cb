/*
 * Receives grid color choices from the color board and applies them to the service's gridColor,
 * the drawing view, the swatch tint and the hex field. It writes no preferences itself.
 */
package com.welsarex.miu.service;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.VirgoColorBoard;

class GridColorCallback implements VirgoColorBoard.ColorCallback {
    
    @Override
    public void onColorChanged(int color)
    {
        service.gridColor = color;
            ScreenDrawingView canvasView = service.drawingView;
            if (canvasView != null) {
                canvasView.setGridColor(service.gridColor);
            }
            if (swatchView != null && swatchView.getBackground() != null) {
                // mutate() keeps the tint on this swatch's own drawable state. Any failure leaves
                // the swatch untinted.
                try {
                    swatchView.getBackground().mutate().setTint(color);
                } catch (Throwable ignored) {
                }
            }
            if (hexEdit != null) {
                // Writes the color as "#AARRGGBB" and moves the cursor to the end.
                String hex = String.format("#%08X", color);
                hexEdit.setText(hex);
                hexEdit.setSelection(hex.length());
            }
        
    }

    @Override
    public void onColorText(String colorText)
    {
        try {
                // Text is parsed and routed through onColorChanged, so a name such as "red" ends
                // up in the field as "#FFFF0000". Unparseable text changes nothing.
                int c = Color.parseColor(colorText);
                onColorChanged(c);
            } catch (IllegalArgumentException ignored) {
            }
        
    }

    public final View swatchView;
    public final EditText hexEdit;
    public final FloatingBallService service;
    
    
public GridColorCallback(View swatchView,EditText hexEdit,FloatingBallService service) {
        this.service = service;
        this.swatchView = swatchView;
        this.hexEdit = hexEdit;
    }
    
}
