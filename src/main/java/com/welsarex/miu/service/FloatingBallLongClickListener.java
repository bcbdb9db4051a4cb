/*
 * Starts a repeating seek bar adjustment when a button is held. Modes 0 and 2 schedule a
 * ProgressRampDownTask, and mode 1 and any other mode schedule a ProgressRampUpTask. Each branch
 * first calls stopSeekBarRepeat. It then records the seek bar in both progressBar and
 * repeatSeekBar and stores the task in repeatTask before posting it, so the service holds the
 * state the task works on.
 */
package com.welsarex.miu.service;

import android.view.View;
import android.widget.SeekBar;

public final class FloatingBallLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final FloatingBallService service;
    public final SeekBar seekBar;

    public FloatingBallLongClickListener(FloatingBallService service, SeekBar seekBar, int mode) {
        this.mode = mode;
        this.service = service;
        this.seekBar = seekBar;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (mode) {
            case 0: {
                service.stopSeekBarRepeat();
                service.progressBar = service.repeatSeekBar = seekBar;
                service.repeatTask = new ProgressRampDownTask(service);
                // The first step runs 300 ms after the long press. Returning true marks the long
                // press as consumed.
                service.repeatHandler.postDelayed(service.repeatTask, 300L);
                return true;
            }
            case 1: {
                service.stopSeekBarRepeat();
                service.progressBar = service.repeatSeekBar = seekBar;
                service.repeatTask = new ProgressRampUpTask(service);
                service.repeatHandler.postDelayed(service.repeatTask, 300L);
                return true;
            }
            case 2: {
                service.stopSeekBarRepeat();
                service.progressBar = service.repeatSeekBar = seekBar;
                service.repeatTask = new ProgressRampDownTask(service);
                service.repeatHandler.postDelayed(service.repeatTask, 300L);
                return true;
            }
            default: {
                service.stopSeekBarRepeat();
                service.progressBar = service.repeatSeekBar = seekBar;
                service.repeatTask = new ProgressRampUpTask(service);
                service.repeatHandler.postDelayed(service.repeatTask, 300L);
                return true;
            }
        }
    }
}
