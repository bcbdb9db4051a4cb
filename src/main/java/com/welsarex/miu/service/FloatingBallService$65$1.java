package com.welsarex.miu.service;

import com.welsarex.miu.view.ScreenColorPickOverlay;

/**
 * Forwards the color picked on the screenshot overlay to the ColorItem held by the enclosing
 * screenshot callback.
 */
class FloatingBallService$65$1 implements ScreenColorPickOverlay.Callback {
    public final FloatingBallService$65 screenshotCallback;

    public FloatingBallService$65$1(FloatingBallService$65 screenshotCallback) {
        this.screenshotCallback = screenshotCallback;
    }

    @Override
    public final void onColorPicked(int i) {
        this.screenshotCallback.colorItem.accept(i);
    }
}
