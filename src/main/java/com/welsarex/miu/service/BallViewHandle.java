package com.welsarex.miu.service;

import android.view.View;

/**
 * Listens to the adjustable selection of the area-selection overlay (owner) inside the container
 * view: each change becomes the area that confirm captures.
 */
public final class BallViewHandle {
    public final AreaSelectTouchListener owner;
    public final View view;

    public BallViewHandle(AreaSelectTouchListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    /** bounds are in the container; the area to capture is in screen coordinates. */
    public void onSelectionChanged(android.graphics.RectF bounds) {
        int[] location = new int[2];
        this.view.getLocationOnScreen(location);
        this.owner.captureResult = new android.graphics.Rect(Math.round(bounds.left) + location[0], Math.round(bounds.top) + location[1],
                Math.round(bounds.right) + location[0], Math.round(bounds.bottom) + location[1]);
    }
}
