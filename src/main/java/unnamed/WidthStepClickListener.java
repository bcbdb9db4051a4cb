/*
 * Each click gives haptic feedback and moves the slider's progress by one, kept within its min and
 * max. At a limit the progress is left as is, and a one-second overlay message may appear, its
 * text chosen by penType.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;

/**
 * Steps a width seek bar down (action 0) or up by one.
 */
public final class WidthStepClickListener implements View.OnClickListener {
    public final int action;
    public final FloatingBallService service;
    public final SeekBar seekBar;
    /**
     * Only value 2 has its own limit messages; every other pen type shares the general text.
     */
    public final int penType;

    public WidthStepClickListener(FloatingBallService floatingBallService, SeekBar seekBar, int penType, int action) {
        this.action = action;
        this.service = floatingBallService;
        this.seekBar = seekBar;
        this.penType = penType;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        int penType = this.penType;
        ProgressBar progressBar = this.seekBar;
        Context serviceContext = this.service;
        switch (action) {
            case 0:
                Context context = FloatingBallService.context;
                view.performHapticFeedback(1);
                int progress = progressBar.getProgress();
                // The decrement stays within getMin: progress 5 with a minimum of 1 becomes 4.
                // Progress already at 1 stays put and shows the fountain-pen text for penType 2 or
                // the general text otherwise.
                if (progress > progressBar.getMin()) {
                    progressBar.setProgress(progress - 1);
                    return;
                } else if (penType == 2) {
                    OverlayToastUtil.showOverlayToast(FloatingBallService.context, serviceContext.getString(R.string.reached_fountain_pen_min_width), 1000);
                    return;
                } else {
                    OverlayToastUtil.showOverlayToast(FloatingBallService.context, serviceContext.getString(R.string.reached_min_width), 1000);
                    return;
                }
            default:
                Context context2 = FloatingBallService.context;
                view.performHapticFeedback(1);
                int progress2 = progressBar.getProgress();
                // The increment stops at getMax: progress 9 with a maximum of 10 becomes 10, and
                // the next click leaves it at 10.
                if (progress2 < progressBar.getMax()) {
                    progressBar.setProgress(progress2 + 1);
                    return;
                } else if (penType == 2) {
                    OverlayToastUtil.showOverlayToast(FloatingBallService.context, serviceContext.getString(R.string.reached_fountain_pen_max_width), 1000);
                    return;
                } else {
                    return;
                }
        }
    }
}
