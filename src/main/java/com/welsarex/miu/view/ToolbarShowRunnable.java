/*
 * Animates the view that the host runnable holds in this$0 back to full scale over 260 ms, with an
 * overshoot tension of 1.5, so it passes scale 1 briefly before settling.
 */
package com.welsarex.miu.view;

import android.view.animation.OvershootInterpolator;

public final class ToolbarShowRunnable implements Runnable {

    public final ToolbarDragUnlockRunnable host;

    public ToolbarShowRunnable(ToolbarDragUnlockRunnable host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.this$0.animate()
                .scaleX(1f).scaleY(1f)
                .setDuration(260)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();
    }
}
