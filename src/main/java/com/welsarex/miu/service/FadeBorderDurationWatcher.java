/*
 * Validates the fade border duration field and stores positive values up to 30000 under
 * fade_border_duration.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FadeBorderDurationWatcher implements TextWatcher {
    
    @Override
    public void afterTextChanged(Editable editable)
    {
            if (editable == null || editable.length() == 0) {
                return;
            }
            try {
                int value = Integer.parseInt(editable.toString());
                // An over-limit value such as "45000" is never stored; the field is rewritten to
                // "30000" with the cursor at its end. If this watcher is attached to that field,
                // the rewrite re-enters here and stores 30000.
                if (value > 30000) {
                    fadeDurationEdit.setText("30000");
                    fadeDurationEdit.setSelection(fadeDurationEdit.getText().length());
                    return;
                }
                // Zero and negative values are kept out of preferences. Non-numeric text is
                // dropped through the ignored NumberFormatException.
                if (value > 0) {
                    prefs.edit().putInt("fade_border_duration", value).apply();
                }
            } catch (NumberFormatException ignored) {               
            }
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public final EditText fadeDurationEdit;
    public final SharedPreferences prefs;
    
    
public FadeBorderDurationWatcher(EditText fadeDurationEdit,SharedPreferences prefs) {
            this.fadeDurationEdit = fadeDurationEdit;
            this.prefs = prefs;
        }
    
}
