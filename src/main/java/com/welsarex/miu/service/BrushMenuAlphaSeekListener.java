/*
 * Maps a seek bar position to the opacity of the brush menu buttons. On every progress change it
 * shows the opacity as a percentage, saves it as a float fraction, and applies it as a 0–255 alpha
 * to nine menu views held by the service. Start and stop tracking do nothing, so each intermediate
 * drag position is saved and applied at once.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.MathStringUtil;

class BrushMenuAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView valueLabel;
    public final SharedPreferences prefs;

    public final FloatingBallService service;

    public BrushMenuAlphaSeekListener(FloatingBallService service, TextView valueLabel,
            SharedPreferences prefs) {
        this.service = service;
        this.valueLabel = valueLabel;
        this.prefs = prefs;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Clamps progress to 0..80 and adds 20, so opacity always stays between 20 and 100 percent
        // and the menu never becomes fully transparent; for example, progress 50 gives 70.
        int opacity = Math.max(0, Math.min(i, 80)) + 20;
        float alpha = (opacity / 100f);
        MathStringUtil.setIntTextWithSuffix(opacity, "%", this.valueLabel);
        // Stored as a fraction from 0.2 to 1.0; apply() writes asynchronously, so the repeated
        // callbacks during a drag do not block on disk.
        this.prefs.edit().putFloat("brush_menu_skin_alpha", alpha).apply();
        // Converts the fraction to a 0–255 alpha: 0.7 * 255 = 178.5, which rounds to 179.
        int intAlpha = Math.round(alpha * 255);
        FloatingBallService.applyAlpha(intAlpha, service.menuBrushSize);
        FloatingBallService.applyAlpha(intAlpha, service.menuPageResetBtn);
        FloatingBallService.applyAlpha(intAlpha, service.menuShapeBtn);
        FloatingBallService.applyAlpha(intAlpha, service.menuPhotoFilterBtn);
        FloatingBallService.applyAlpha(intAlpha, service.menuLineBtn);
        FloatingBallService.applyAlpha(intAlpha, service.menuLaserBtn);
        FloatingBallService.applyAlpha(intAlpha, service.menuLassoBtn);
        FloatingBallService.applyAlpha(intAlpha, service.menuEyedropperBtn);
        FloatingBallService.applyAlpha(intAlpha, service.menuGeoBtn);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
