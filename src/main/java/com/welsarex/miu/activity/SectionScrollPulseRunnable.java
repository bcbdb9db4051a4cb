package com.welsarex.miu.activity;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Scrolls the settings list so the section box is at the top, then pulses the box twice.
 */
class SectionScrollPulseRunnable implements Runnable {
    public final FeatureConfigActivity activity;
    public final View box;

    public SectionScrollPulseRunnable(FeatureConfigActivity activity, View box) {
        this.activity = activity;
        this.box = box;
    }

    @Override
    public final void run() {
        int top = 0;
        for (View v = this.box; v != null && v != this.activity.scrollView2 && v.getParent() instanceof View; v = (View) v.getParent()) {
            top += v.getTop();
        }
        new unnamed.SmoothScrollRunnable(this.activity.scrollView2, top, 0).run();
        ObjectAnimator pulse = ObjectAnimator.ofFloat(this.box, "alpha", 1.0f, 0.4f, 1.0f);
        pulse.setDuration(400L);
        pulse.setRepeatCount(1);
        pulse.start();
    }
}
