package com.welsarex.miu.activity;

import android.text.Editable;
import android.text.TextWatcher;

import unnamed.InputValidationUpdater;

/**
 * Caps the numeric field at 6400, then runs the callback on every edit, valid or not.
 */
class CanvasSizeLimitWatcher implements TextWatcher {
    public final boolean[] guard;
    public final InputValidationUpdater callback;

    public CanvasSizeLimitWatcher(boolean[] guard, InputValidationUpdater inputValidationUpdater) {
        this.guard = guard;
        this.callback = inputValidationUpdater;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (this.guard[0]) return;
        if (editable != null && editable.length() != 0) {
            try {
                // Non-numeric or overflowing text is left as it is, and the callback still runs.
                if (Integer.parseInt(editable.toString()) > 6400) {
                    this.guard[0] = true;
                    String limit = String.valueOf(6400);
                    // The guard keeps this replace from re-entering the watcher. For example,
                    // "7000" becomes "6400".
                    editable.replace(0, editable.length(), limit);
                    this.guard[0] = false;
                }
            } catch (NumberFormatException numberFormatException) {
            }
        }
        this.callback.run();
    }
}
