/*
 * Watches the sequence marker start field and passes its integer value to the drawing view's
 * marker counter. Values below 1 are raised to 1 and the field is rewritten to show 1.
 */
package com.welsarex.miu.service;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

class SeqMarkerStartWatcher implements TextWatcher {
    public final EditText editText;
    /**
     * One-element flag shared with the creator; while it is true, edits are ignored, so a
     * programmatic setText does not re-enter this watcher.
     */
    public final boolean[] isSetting;

    public final FloatingBallService service;

    public SeqMarkerStartWatcher(FloatingBallService service, boolean[] isSetting,
            EditText editText) {
        this.service = service;
        this.isSetting = isSetting;
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (isSetting[0]) {
            return;
        }
        // A null editable or blank text is ignored, and the counter keeps its value.
        String s = editable == null ? "" : editable.toString().trim();
        if (!TextUtils.isEmpty(s)) {
            try {
                int value = Integer.parseInt(s);
                if (value < 1) {
                    // setText calls afterTextChanged again synchronously, and the flag makes that
                    // nested call return at once; typing 0 or -3 rewrites the field to "1".
                    isSetting[0] = true;
                    editText.setText(String.valueOf(1));
                    // Places the cursor after the rewritten text.
                    editText.setSelection(editText.getText().length());
                    isSetting[0] = false;
                    value = 1;
                }
                // drawingView is used without a null check. Text that is not a number, or is too
                // large for an int, throws NumberFormatException and is ignored.
                service.drawingView.setSeqMarkerCounter(value);
            } catch (NumberFormatException e) {
            }
        }
    }
}
