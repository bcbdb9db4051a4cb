/*
 * Watches the laser show and fade duration fields. After any edit where both fields parse as
 * integers, it shows their sum in the total label and saves both values to the laser preferences.
 */
package com.welsarex.miu.service;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class LaserDurationWatcher implements TextWatcher {
    public final TextView totalDuration;
    public final EditText fadeEdit;
    public final EditText showEdit;
    public final SharedPreferences laserPrefs;

    public LaserDurationWatcher(FloatingBallService service, EditText showEdit,
            EditText fadeEdit, TextView totalDuration, SharedPreferences laserPrefs) {
        this.showEdit = showEdit;
        this.fadeEdit = fadeEdit;
        this.totalDuration = totalDuration;
        this.laserPrefs = laserPrefs;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        try {
            // Both fields are read again on every change rather than using the Editable argument,
            // so one instance works for edits to either field.
            int show = Integer.parseInt(showEdit.getText().toString());
            int fade = Integer.parseInt(fadeEdit.getText().toString());
            // For example, show 800 and fade 400 display 1200; no unit conversion is done.
            totalDuration.setText(String.valueOf(show + fade));
            // Only reached when both fields parse; an empty or non-numeric field throws
            // NumberFormatException, which leaves the label and the stored values as they were.
            laserPrefs.edit().putInt("laser_show_duration", show).putInt("laser_fade_duration", fade).apply();
        } catch (NumberFormatException e) {
        }
    }
}
