/*
 * Inflates a layout holding a VirgoColorAView strip and a VirgoSelectRect slider, and ranges the
 * slider from 0 to 255 with the thumb at the full end. It then forwards alpha, callback and hue
 * calls to those two children.
 */
package com.welsarex.miu.view.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welsarex.miu.R;

public class VirgoAPicker extends RelativeLayout {
    public final VirgoColorAView colorView;
    public final VirgoSelectRect selectRect;

    public VirgoAPicker(Context context, AttributeSet attributeset) {
        super(context, attributeset, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_color_a, this, true);
        colorView = findViewById(R.id.aView);
        selectRect = findViewById(R.id.aRect);
        // The maximum is set before the progress. Before layout, trackWidth is 0, so setProgress
        // only stores 255, and onLayout later places the thumb at 255/255 of the track.
        selectRect.setmMaxProgress(255);
        selectRect.setProgress(255);
    }

    public void setA(float alpha) {
        selectRect.setProgress(alpha);
    }

    public void setCallback(VirgoSelectRect.RectCallback callback) {
        selectRect.setCallback(callback);
    }

    public void setmH(float h) {
        colorView.setmColorH(h);
    }
}
