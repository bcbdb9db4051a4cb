/*
 * When the record button's animation ends, its X and Y scale are set back to 1, so the button
 * returns to normal size after any scale animation.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RecordButtonScaleResetListener extends AnimatorListenerAdapter {
    public final FloatingBallService service;

    public RecordButtonScaleResetListener(FloatingBallService service) {
        super();
        this.service = service;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Reset scale after animation
        this.service.recordButton.setScaleX(1f);
        this.service.recordButton.setScaleY(1f);
    }
}
