/*
 * Holds the color-pick screen's activity and the three views a picked color updates, so the
 * listener proxy's handler and ColorUpdateTask can reach them together.
 */
package com.welsarex.miu.activity;

import android.view.View;
import android.widget.TextView;

class ColorPickState {
    public final CrossAppColorPickActivity activity;
    public final View previewView;
    public final TextView hexText;
    public final TextView statusText;
    public ColorPickState(CrossAppColorPickActivity activity,View previewView,TextView hexText,TextView statusText) {
        this.activity = activity;
        this.previewView = previewView;
        this.hexText = hexText;
        this.statusText = statusText;
    }
}
