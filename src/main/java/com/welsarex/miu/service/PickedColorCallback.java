/*
 * Passes a color picked on the screen color overlay to the ColorItem held by the
 * ScreenColorPickCallback that created the overlay.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.view.ScreenColorPickOverlay;

class PickedColorCallback implements ScreenColorPickOverlay.Callback {
    public final ScreenColorPickCallback screenshotCallback;

    public PickedColorCallback(ScreenColorPickCallback screenshotCallback) {
        this.screenshotCallback = screenshotCallback;
    }

    @Override
    public final void onColorPicked(int i) {
        // The ColorItem is read at pick time through the screenshot callback's final field.
        this.screenshotCallback.colorItem.accept(i);
    }
}
