/*
 * Cleans up when the layer manager panel leaves the window. It unregisters itself, clears the
 * service's reference only if that reference still points at this view, and marks the panel as not
 * showing.
 */
package com.welsarex.miu.service;

import android.view.View;

class LayerPanelDetachListener implements View.OnAttachStateChangeListener {
    public final FloatingBallService service;

    public LayerPanelDetachListener(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // no-op
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        // The identity check stops an old view's detach from clearing a newer panel stored in
        // layerManagerView.
        if (this.service.layerManagerView == v) {
            this.service.layerManagerView = null;
        }
        this.service.layerManagerShowing = false;
    }
}
