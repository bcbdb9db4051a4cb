/*
 * Seek bar listener for eraser width. Each step is written to the service field, shown in the
 * label, saved as a float preference, applied to the drawing view and drawn in the preview.
 */
package com.welsarex.miu.service;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class EraserWidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView valueView;
    public final View target;
    public final FloatingBallService service;

    public EraserWidthSeekListener(FloatingBallService service, TextView valueView, View target) {
        this.service = service;
        this.valueView = valueView;
        this.target = target;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The service field is set first because the preference write and the view update both
        // read it back from there.
        this.service.eraserWidth = progress;
        this.valueView.setText(String.valueOf(progress));
        this.service.getSharedPreferences("FloatingBallPrefs", 0).edit().putFloat("eraser_width", this.service.eraserWidth).apply();
        if (this.service.drawingView != null) {
            this.service.drawingView.setEraserWidth(this.service.eraserWidth);
        }

        // The preview gets the raw progress and the target view passed in at construction; it is
        // updated even when there is no drawing view.
        this.service.updateEraserPreview(progress, this.target);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
