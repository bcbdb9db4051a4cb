/*
 * Starts a drag of a long-pressed view with an empty shadow, passing the view itself as local
 * state, and dims and activates it to mark the drag.
 */
package com.welsarex.miu.service;

import android.view.View;

public final class LayerDragStartListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        View.DragShadowBuilder shadowBuilder = new FloatingBallService.NoShadowDragShadowBuilder();
        v.startDragAndDrop(null, shadowBuilder, v, 0);
        v.setAlpha(0.7f);
        v.setActivated(true);
        return true;
    }
}
