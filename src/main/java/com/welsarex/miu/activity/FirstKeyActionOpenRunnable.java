package com.welsarex.miu.activity;

import android.view.View;

/**
 * Opens the first keyboard action's picker once the screen is laid out (the
 * open_first_keyboard_action_dialog extra).
 */
class FirstKeyActionOpenRunnable implements Runnable {
    public final View button;

    public FirstKeyActionOpenRunnable(View button) {
        this.button = button;
    }

    @Override
    public final void run() {
        this.button.performClick();
    }
}
