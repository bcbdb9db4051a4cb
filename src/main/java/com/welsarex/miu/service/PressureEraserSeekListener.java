/*
 * Seek bar listener for pressure-eraser sensitivity. It enforces a minimum, shows the value as a
 * percentage, sets it as the static trigger on ScreenDrawingView and saves it to preferences.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.view.ScreenDrawingView;

import unnamed.CommonUtils;
import unnamed.MathStringUtil;

class PressureEraserSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView percentLabel;
    public final SharedPreferences prefs;

    public PressureEraserSeekListener(TextView percentLabel, SharedPreferences prefs) {
        this.percentLabel = percentLabel;
        this.prefs = prefs;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // never below 5 %
        progress = Math.max(5, progress);
        // The label is optional, so the listener still applies and saves the value when it is
        // created without one.
        if (this.percentLabel != null) {
            MathStringUtil.setIntTextWithSuffix(progress, "%", this.percentLabel);
        }

        // A static setter, so the new trigger percent takes effect without needing a drawing view
        // instance.
        ScreenDrawingView.setPressureEraserTriggerPercent(progress);
        CommonUtils.putIntPref(this.prefs, "pressure_eraser_sensitivity", progress);
    }
}
