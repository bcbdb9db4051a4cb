/*
 * Moves a seek bar by one step per click. The index chosen at construction sets the direction, the
 * bound and whether the clicked view gives haptic feedback. Indexes 0 to 6 alternate down and up,
 * and every other index steps up against a fixed limit.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;

/**
 * Steps a seek bar's progress down or up by one; {@code action} picks the direction and bounds.
 */
public final class SeekBarStepListener implements View.OnClickListener {
    public final int action;
    public final SeekBar seekBar;

    public SeekBarStepListener(SeekBar seekBar, int i) {
        this.action = i;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SeekBar seekBar = this.seekBar;
        switch (action) {
            case 0:
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                // Math.max clamps at 0, so setProgress is still called at the bound with an
                // unchanged value; cases 4 to 7 skip the call instead.
                seekBar.setProgress(Math.max(0, seekBar.getProgress() - 1));
                return;
            case 1:
                String prefsName2 = FeatureConfigActivity.PREFS_NAME;
                seekBar.setProgress(Math.min(seekBar.getMax(), seekBar.getProgress() + 1));
                return;
            case 2:
                Context context = FloatingBallService.context;
                // Cases 2 to 7 give haptic feedback before the bound check, even when the bar is
                // already at its limit and progress does not change.
                view.performHapticFeedback(1);
                seekBar.setProgress(Math.max(0, seekBar.getProgress() - 1));
                return;
            case 3:
                Context context2 = FloatingBallService.context;
                view.performHapticFeedback(1);
                seekBar.setProgress(Math.min(seekBar.getMax(), seekBar.getProgress() + 1));
                return;
            case 4:
                Context context3 = FloatingBallService.context;
                view.performHapticFeedback(1);
                int progress = seekBar.getProgress();
                // The lower bound here is the bar's own getMin() rather than 0, so a bar with min
                // 1 stops at 1.
                if (progress > seekBar.getMin()) {
                    seekBar.setProgress(progress - 1);
                    return;
                }
                return;
            case 5:
                Context context4 = FloatingBallService.context;
                view.performHapticFeedback(1);
                int progress2 = seekBar.getProgress();
                if (progress2 < seekBar.getMax()) {
                    seekBar.setProgress(progress2 + 1);
                    return;
                }
                return;
            case 6:
                Context context5 = FloatingBallService.context;
                view.performHapticFeedback(1);
                int progress3 = seekBar.getProgress();
                if (progress3 > 0) {
                    seekBar.setProgress(progress3 - 1);
                    return;
                }
                return;
            default:
                Context context6 = FloatingBallService.context;
                view.performHapticFeedback(1);
                int progress4 = seekBar.getProgress();
                // The upper bound is a fixed 4, not getMax(): with max 10 and progress 4, a click
                // leaves the bar at 4.
                if (progress4 < 4) {
                    seekBar.setProgress(progress4 + 1);
                    return;
                }
                return;
        }
    }
}
