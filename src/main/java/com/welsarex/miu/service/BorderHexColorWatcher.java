/*
 * Applies a hex color typed into the border color field to the service's canvasBorderColor, the
 * drawing view and the swatch. It then cancels any pending colorApplyRunnable and schedules it
 * again 120 ms later. It never writes back to the field, and it ignores input while programmatic
 * updates have suppressColorText set.
 */
package com.welsarex.miu.service;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.welsarex.miu.view.ScreenDrawingView;

import unnamed.FloatingBallRunnable;

class BorderHexColorWatcher implements TextWatcher {
    
    @Override
    public void afterTextChanged(Editable editable)
    {
            // Returns while BorderColorCallback is writing the field, so that update is not
            // applied twice.
            if (service.suppressColorText) return;
            String raw = editable.toString().trim();
            if (TextUtils.isEmpty(raw)) return;
            try {
                // A leading '#' is added when missing: "ff0000" becomes "#ff0000" and parses to
                // opaque red. An incomplete value such as "ff0" throws and is ignored, so the
                // previous color stays in place while the user is still typing.
                String text = raw.startsWith("#") ? raw : ("#" + raw);
                int c = Color.parseColor(text);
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public final FloatingBallService service;
    public final View swatchView;
    
    
public BorderHexColorWatcher(FloatingBallService service,View swatchView) {
            this.service = service;
            this.swatchView = swatchView;
        }
    
}
