/*
 * Waits for the view's next global layout, when its size is known, and then runs a BarPositioner
 * on that view.
 */
package com.welsarex.miu.activity;

import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.BarPositioner;

// Positions the bar once it has been laid out.
class BarPositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public final BarPositioner positioner;

    public BarPositionLayoutListener(View view, BarPositioner positioner) {
        this.view = view;
        this.positioner = positioner;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself first because global layout fires on every layout pass. Without this, the
        // positioner would run again each time.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.positioner.run();
    }
}
