package com.welsarex.miu.service;

import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.util.ArrayList;

/**
 * The text tools' font size bar: progress 0..94 is 6..100 sp, for the selected text or, with
 * "all texts" on, for every text. The outline is laid again at the new size.
 */
class TextFontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FloatingBallService service;

    public TextFontSizeSeekListener(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        int size = progress + 6;
        ArrayList<TextView> targets = new ArrayList<>();
        if (this.service.applyToAllText) {
            targets.addAll(this.service.floatingTexts);
        } else if (this.service.selectedTextView != null) {
            targets.add(this.service.selectedTextView);
        }
        for (TextView view : targets) {
            view.setTextSize(size);
            FloatingBallService.TextStyle style = (FloatingBallService.TextStyle) view.getTag(R.id.tag_text_style);
            if (style != null) {
                style.textSize = size;
                this.service.mainHandler.post(new BackgroundTask(this, 1, view, style));
            }
        }
        this.service.textFontSize = size;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
