/*
 * Shows the given message as a short toast on the activity held by a CreateCategoryCallback. Both
 * branches of the mode switch do the same thing, so every mode value gives the same result. The
 * message is fixed at construction, and the activity is read from the callback only when the
 * runnable runs.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

public final class ToastMessageRunnable implements Runnable {
    public final int mode;
    public final CreateCategoryCallback owner;
    public final String message;

    public ToastMessageRunnable(CreateCategoryCallback owner, String message, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.message = message;
    }


    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CreateCategoryCallback anonymous = owner;
                Toast.makeText(anonymous.activity, message, Toast.LENGTH_SHORT).show();
                return;
            default:
                anonymous = owner;
                Toast.makeText(anonymous.activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
