/*
 * Runs a BarPositioner for the width slots bar after its next global layout, when its size is
 * known.
 */
package com.welsarex.miu.activity;

import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.BarPositioner;

// Positions the bar once it has been laid out.
class WidthSlotsBarPositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public final BarPositioner positioner;

    public WidthSlotsBarPositionLayoutListener(View view, BarPositioner positioner) {
        this.view = view;
        this.positioner = positioner;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself before positioning, since global layout fires on every pass and would
        // otherwise run the positioner again.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.positioner.run();
    }
}
