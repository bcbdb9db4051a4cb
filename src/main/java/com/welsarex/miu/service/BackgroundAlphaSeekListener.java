/*
 * Reacts to the canvas background opacity slider. Every progress change refreshes the percentage
 * label. Changes made by the user also set the service's backgroundAlpha, save it under
 * canvas_background_alpha in FloatingBallPrefs, and pass it to the drawing view if one exists. The
 * service is reached through the CanvasBackgroundReceiver that created this listener.
 */
package com.welsarex.miu.service;

import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.MathStringUtil;

class BackgroundAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CanvasBackgroundReceiver outer;
    public final TextView valueLabel;

    public BackgroundAlphaSeekListener(CanvasBackgroundReceiver outer, TextView valueLabel) {
        this.outer = outer;
        this.valueLabel = valueLabel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        FloatingBallService service = outer.service;

        if (valueLabel != null)
            MathStringUtil.setIntTextWithSuffix(progress, "%", valueLabel);

        // setProgress calls made from code report fromUser as false, so syncing the slider from
        // stored state does not write the value back or save it again.
        if (fromUser) {
            service.backgroundAlpha = progress;
            MathStringUtil.savePreferenceInt(
                    service,
                    "FloatingBallPrefs",
                    0,
                    "canvas_background_alpha",
                    progress
            );

            if (service.drawingView != null) service.drawingView.setBackgroundAlpha(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
