/*
 * Generic seek bar listener for width settings. It echoes the raw progress into a label and passes
 * it to a callback that decides what the width controls.
 */
package com.welsarex.miu.service;

import android.widget.SeekBar;
import android.widget.TextView;

class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView valueView;
    public final FloatingBallService.OnWidthChangeListener listener;

    public WidthSeekListener(TextView valueView, FloatingBallService.OnWidthChangeListener listener) {
        this.valueView = valueView;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.valueView.setText(String.valueOf(progress));
        // Progress is forwarded unclamped and on every change, whether it comes from the user or
        // from code.
        this.listener.onChange(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
