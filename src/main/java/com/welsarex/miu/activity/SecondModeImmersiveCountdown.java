package com.welsarex.miu.activity;

import android.os.Handler;
import android.widget.Button;

import unnamed.UiStringHelper;

/**
 * Countdown tick that shows the label with the seconds left and reschedules each second. At zero
 * it re-enables the button.
 */
class SecondModeImmersiveCountdown implements Runnable {
    public final int[] remaining;
    public final Button button;
    public final String label;
    public final Handler handler;

    public SecondModeImmersiveCountdown(int[] remaining, Button button, String label, Handler handler) {
        this.remaining = remaining;
        this.button = button;
        this.label = label;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Pre-decrement: a start of 3 shows "(2)", then "(1)", and restores the label on the third
        // run.
        int left = --this.remaining[0];
        if (left > 0) {
            this.button.setText(UiStringHelper.newBuilderPair(this.label, " (")
                    .append(this.remaining[0]).append(")").toString());
            this.handler.postDelayed(this, 1000L);
            return;
        }
        this.button.setEnabled(true);
        this.button.setText(this.label);
    }
}
