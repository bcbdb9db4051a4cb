package com.welsarex.miu.service;

import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.util.ArrayList;

/** The text tools' outline width bar, for the selected text or, with "all texts" on, every text. */
class TextOutlineSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FloatingBallService service;

    public TextOutlineSeekListener(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        ArrayList<TextView> targets = new ArrayList<>();
        if (this.service.applyToAllText) {
            targets.addAll(this.service.floatingTexts);
        } else if (this.service.selectedTextView != null) {
            targets.add(this.service.selectedTextView);
        }
        for (TextView view : targets) {
            this.service.applyTextWidth(view, progress);
        }
        this.service.textStrokeWidth = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
