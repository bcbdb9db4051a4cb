package com.welsarex.miu.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Deferred soft-keyboard request: shows the keyboard for the field once it still has focus.
 */
class DeferredSoftInputRunnable implements Runnable {

    public final BrowserActivity activity;
    public final EditText text;

    public DeferredSoftInputRunnable(BrowserActivity browserActivity, EditText text) {
        this.activity = browserActivity;
        this.text = text;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && this.text.hasFocus()) {
            imm.showSoftInput(this.text, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
