package com.welsarex.miu.activity;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.R;

import unnamed.CommonUtils;

/**
 * The ball size bar: progress 0..150 is a size of 25..175 percent, stored as "ball_size" when the
 * user moves the bar. FloatingBallService resizes the ball from its preference listener.
 */
class BallSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FeatureConfigActivity activity;
    public final TextView sizeText;
    public final SharedPreferences prefs;

    public BallSizeSeekBarListener(FeatureConfigActivity activity, TextView sizeText, SharedPreferences prefs) {
        this.activity = activity;
        this.sizeText = sizeText;
        this.prefs = prefs;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int size = progress + 25;
        if (this.sizeText != null) {
            this.sizeText.setText(this.activity.getString(R.string.format_percent, size));
        }
        if (fromUser) {
            CommonUtils.putIntPref(this.prefs, "ball_size", size);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
