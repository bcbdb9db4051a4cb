package com.welsarex.miu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Grid spacing seek bar. It always updates the value label, but stores the spacing only for user
 * drags.
 */
class GridSpacingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FeatureConfigActivity activity;
    public final TextView label;
    public final SharedPreferences prefs;

    public GridSpacingSeekBarListener(FeatureConfigActivity featureConfigActivity, TextView textView, SharedPreferences sharedPreferences) {
        this.activity = featureConfigActivity;
        this.label = textView;
        this.prefs = sharedPreferences;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView label = this.label;
        if (label != null) {
            label.setText(String.valueOf(progress));
        }
        FeatureConfigActivity activity = this.activity;
        // While expandedLayout is set, nothing is stored or sent, though the label still follows
        // the bar.
        if (activity.expandedLayout) return;
        // Programmatic setProgress calls arrive with fromUser false and are not written back to
        // prefs.
        if (!fromUser) return;
        this.prefs.edit().putInt("canvas_grid_spacing_px", progress).apply();
        Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_GRID_SPACING_CHANGED");
        intent.putExtra("spacingPx", progress);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
