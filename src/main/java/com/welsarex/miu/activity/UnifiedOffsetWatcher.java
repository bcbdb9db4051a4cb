package com.welsarex.miu.activity;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.view.OffsetAxisView;

/**
 * Handles one unified-offset field. The clamped value feeds one pref, and the other pref is reread
 * from its own field.
 */
class UnifiedOffsetWatcher implements TextWatcher {
    public final FeatureConfigActivity activity;
    /**
     * Shared one-element flag. While it is set, this watcher ignores the rewrite of its own field.
     */
    public final boolean[] guard;
    public final EditText editText;
    public final boolean horizontal;
    public final SharedPreferences prefs;
    public final OffsetAxisView axisView;

    public UnifiedOffsetWatcher(FeatureConfigActivity featureConfigActivity, boolean[] guard, EditText editText, boolean horizontal, SharedPreferences sharedPreferences, OffsetAxisView offsetAxisView) {
        this.activity = featureConfigActivity;
        this.guard = guard;
        this.editText = editText;
        this.horizontal = horizontal;
        this.prefs = sharedPreferences;
        this.axisView = offsetAxisView;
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
        String text = editable == null ? "" : editable.toString().trim();
        // A lone "-" is the start of a negative number, so it is skipped rather than parsed.
        if (text.isEmpty() || "-".equals(text)) return;
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException numberFormatException) {
            return;
        }
        // Limits the value to -40..40: 55 becomes 40 and -70 becomes -40.
        int clamped = Math.max(-40, Math.min(40, value));
        if (clamped != value) {
            this.guard[0] = true;
            String clampedText = String.valueOf(clamped);
            // Shows the clamped value and moves the caret to the end. The guard keeps this from
            // re-entering.
            this.editText.setText(clampedText);
            this.editText.setSelection(this.editText.getText().length());
            this.guard[0] = false;
        }
        int top;
        int right;
        // When horizontal is set, this field supplies top and right comes from the other field.
        // Otherwise the roles swap.
        if (this.horizontal) {
            top = clamped;
            right = FeatureConfigActivity.parseClampedInt(this.activity, (EditText) this.activity.findViewById(R.id.et_unified_offset_right));
        } else {
            top = FeatureConfigActivity.parseClampedInt(this.activity, (EditText) this.activity.findViewById(R.id.et_unified_offset_top));
            right = clamped;
        }
        // Both keys are written in one edit so the pair stays consistent.
        this.prefs.edit().putInt("unified_offset_top", top).putInt("unified_offset_right", right).apply();
        OffsetAxisView axisView = this.axisView;
        if (axisView == null) return;
        // Keep the preview inside the view's own offset range
        int offsetX = Math.max(-axisView.maxOffset, Math.min(axisView.maxOffset, right));
        int offsetY = Math.max(-axisView.maxOffset, Math.min(axisView.maxOffset, top));
        // Redraws only when a coordinate actually changed.
        if (offsetX != axisView.offsetX || offsetY != axisView.offsetY) {
            axisView.offsetX = offsetX;
            axisView.offsetY = offsetY;
            axisView.invalidate();
        }
    }
}
