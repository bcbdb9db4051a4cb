/*
 * Maps the tile-mode radio choice to an int, 1 for the stretch button and 0 for any other, stores
 * it in the service, saves it as canvas_tile_mode in the FloatingBallPrefs preferences, and
 * applies it to the drawing view when one exists.
 */
package com.welsarex.miu.service;

import android.widget.RadioGroup;

import unnamed.MathStringUtil;

public final class TileModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final CanvasBackgroundReceiver owner;

    public TileModeCheckListener(CanvasBackgroundReceiver owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int newTileMode;
        if (checkedId == com.welsarex.miu.R.id.radio_tile_stretch) {
            newTileMode = 1;
        } else {
            newTileMode = 0;
        }
        this.owner.service.canvasTileMode = newTileMode;
        MathStringUtil.savePreferenceInt(this.owner.service, "FloatingBallPrefs", 0, "canvas_tile_mode", newTileMode);
        // With no drawing view yet, the field and the preference are still updated.
        if (this.owner.service.drawingView != null) {
            this.owner.service.drawingView.setTileMode(newTileMode);
        }
    }
}
