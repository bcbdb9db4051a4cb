/*
 * Wraps a VirgoSelectRect hue slider ranged from 0 to 360. It tints the thumb's centre dot with
 * the selected hue both when the user drags and when setmH sets the hue.
 */
package com.welsarex.miu.view.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welsarex.miu.R;

public class VirgoHPicker extends RelativeLayout {
    public static final int defaultValue = 0;
    public final VirgoSelectRect hueRect;

    public VirgoHPicker(Context context, AttributeSet attributeset) {
        super(context, attributeset, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_color_h, this, true);
        hueRect = findViewById(R.id.hRect);
        hueRect.setmMaxProgress(360F);
    }

    public void setCallback(final VirgoSelectRect.RectCallback callback) {
        // This local wrapper recolours the thumb before passing the hue on, so the dot is still
        // tinted when the caller's callback is null.
        class Implementation implements VirgoSelectRect.RectCallback {
            @Override
            public final void onProgress(float h) {
                // Saturation 0.85 and value 0.95 give a slightly muted tint of hue h; for example,
                // h 240 gives a soft blue.
                hueRect.setThumbCoreColor(Color.HSVToColor(new float[]{h, 0.85F, 0.95F}));
                if (null != callback) {
                    callback.onProgress(h);
                }
            }
        }
        hueRect.setCallback(new Implementation());
    }

    public void setmH(float hue) {
        hueRect.setProgress(hue);
        hueRect.setThumbCoreColor(Color.HSVToColor(new float[]{hue, 0.85F, 0.95F}));
    }
}
