/*
 * Inflates a layout that pairs the saturation-value square with a circular selector. It passes the
 * selector's point callback through to callers and forwards hue changes to the square so it
 * repaints.
 */
package com.welsarex.miu.view.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welsarex.miu.R;

public class VirgoSVPicker extends RelativeLayout {
    public final VirgoColorSVView svView;
    public final VirgoSelectCy svCircle;

    public VirgoSVPicker(Context context, AttributeSet attributeset) {
        super(context, attributeset, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_color_sv, this, true);
        svView = findViewById(R.id.svView);
        svCircle = findViewById(R.id.svCircle);
    }

    /**
     * The callback receives the point as fractions, with x measured from the left and y from the
     * bottom.
     */
    public void setCallback(VirgoSelectCy.PointCallback callback) {
        svCircle.setCallback(callback);
    }

    public void setmH(float h) {
        svView.setmColorH(h);
    }
}
