/*
 * Color board callback that forwards a chosen color to the service, then tints the service's
 * custom color button to match and gives it the selection ring; text input is ignored.
 */
package com.welsarex.miu.service;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welsarex.miu.R;
import com.welsarex.miu.view.color.VirgoColorBoard;

class CustomColorButtonCallback implements VirgoColorBoard.ColorCallback {
    public final FloatingBallService service;

    public CustomColorButtonCallback(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public final void onColorChanged(int i) {
        this.service.applyCustomColor(i);
        // The button may be null; the color has already been applied to the service before this
        // check, so only the button styling is skipped.
        if (this.service.customColorButton != null) {
            Drawable background = this.service.customColorButton.getBackground();
            if (background != null) {
                // SRC_IN keeps the shape of the background and replaces its pixels with the chosen
                // color.
                background.setColorFilter(i, PorterDuff.Mode.SRC_IN);
            }
            this.service.customColorButton.setForeground(FloatingBallService.context.getDrawable(R.drawable.circle_shape_select));
        }
    }

    @Override
    public final void onColorText(String value) {
    }
}
