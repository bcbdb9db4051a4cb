/*
 * Turns the toolbox opacity slider's progress into an alpha value. It shows the value as a
 * percentage, applies it to the preview view and saves it as "toolbox_alpha" on every change.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.MathStringUtil;

class ToolboxAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FloatingBallService service;

    public ToolboxAlphaSeekListener(FloatingBallService service, TextView tvAlphaValue, View viewPreview, SharedPreferences prefs) {
        this.service = service;
        this.tvAlphaValue = tvAlphaValue;
        this.viewPreview = viewPreview;
        this.prefs = prefs;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is clamped to 0–80 and offset by 20, so opacity stays between 20% and 100%;
        // e.g. progress 50 gives 70% and alpha 0.7, and any value above 80 acts as 80.
        int safeProgress = Math.max(0, Math.min(progress, 80));
        int alphaPercent = 20 + safeProgress;
        float alpha = alphaPercent / 100f;
        MathStringUtil.setIntTextWithSuffix(alphaPercent, "%", tvAlphaValue);
        FloatingBallService.applyAlpha(viewPreview, alpha);
        // apply() writes asynchronously, so each drag step is saved without blocking the UI
        // thread.
        prefs.edit().putFloat("toolbox_alpha", alpha).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    public final TextView tvAlphaValue;

    public final View viewPreview;

    public final SharedPreferences prefs;
}
