/*
 * Turns the pressure slider into a sensitivity multiplier and applies it on every change, whether
 * or not the user made it. Each change updates the service field, the label and
 * ScreenDrawingView's static setting, then notifies the service through onPenSettingChanged(2).
 */
package com.welsarex.miu.service;

import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.view.ScreenDrawingView;

class PressureSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FloatingBallService service;
    public final TextView label;

    public PressureSeekBarListener(FloatingBallService service, TextView label) {
        this.service = service;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is offset by one, so progress 0 shows x1 and progress 4 shows x5.
        service.pressureSensitivity = progress + 1;
        label.setText(String.format("x%d", service.pressureSensitivity));
        ScreenDrawingView.setPressureSensitivity(service.pressureSensitivity);
        service.onPenSettingChanged(2);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
