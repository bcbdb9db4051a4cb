/*
 * Caps a numeric size field at 6400 and runs the shared callback after every edit.
 */
package com.welsarex.miu.service;

import android.text.Editable;
import android.text.TextWatcher;

import unnamed.InputValidationUpdater;

class CanvasSizeCapWatcher implements TextWatcher {
    
    @Override
    public void afterTextChanged(Editable editable)
    {
            // The one-element guard array is shared by reference. It is true only while this
            // method rewrites the text, so the nested afterTextChanged call caused by replace
            // returns at once.
            if (guard[0]) return;
            if (editable != null && editable.length() != 0) {
                try {
                    int value = Integer.parseInt(editable.toString());
                    // Example: typing "7000" replaces the text with "6400", the nested call is
                    // skipped, and the outer call then runs callback once. Empty or non-numeric
                    // text still reaches callback.
                    if (value > 6400) {
                        guard[0] = true;
                        editable.replace(0, editable.length(), "6400");
                        guard[0] = false;
                    }
                } catch (NumberFormatException e) {
                }
            }
            callback.run();
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public final InputValidationUpdater callback;
    public final boolean[] guard;
    
    
public CanvasSizeCapWatcher(boolean[] guard, InputValidationUpdater callback) {
        this.guard = guard;
        this.callback = callback;
    }
    
}
