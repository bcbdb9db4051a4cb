/*
 * Runnable that shows one picked color: it paints the preview view and writes the color's hex code
 * into two text views.
 */
package com.welsarex.miu.activity;

import android.widget.TextView;

class ColorUpdateTask implements Runnable {
    public final int color;
    public final ColorPickState state;

    public ColorUpdateTask(ColorPickState state, int color) {
        this.state = state;
        this.color = color;
    }

    @Override
    public void run() {
        final int c = color;
        TextView status = state.statusText;
        try {
            state.previewView.setBackgroundColor(c);
            // The mask drops alpha, so 0x80FF8000 prints as #FF8000. The %06X format pads with
            // zeros, so 0x0000FF prints as #0000FF.
            String hex = String.format("#%06X", (0xFFFFFF & c));
            state.hexText.setText(hex);
            status.setText("已获取颜色: " + hex);
        } catch (Throwable t) {
            // If updating the views fails, only the status text changes, and it reports that the
            // color arrived but could not be shown.
            status.setText("获取到颜色，但显示失败");
        }
    }
}
