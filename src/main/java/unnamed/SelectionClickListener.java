/*
 * Handles a click on one side of a two-state selection in the floating ball service. Mode 0
 * switches flags[0] on, and any other mode switches it off. Each calls
 * FloatingBallService.applyToggleState with the two text views and three panels only when the flag
 * actually changes. Giving the same flags array to one listener of each mode makes the pair behave
 * as a toggle whose state both see.
 */
package unnamed;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.service.FloatingBallService;

public final class SelectionClickListener implements View.OnClickListener {

    public final int mode;
    public final FloatingBallService service;
    /**
     * Only flags[0] is read or written.
     */
    public final boolean[] flags;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final View panelA;
    public final View panelB;
    public final View panelC;

    public SelectionClickListener(FloatingBallService service, boolean[] flags,
                                   TextView primaryText, TextView secondaryText,
                                   View panelA, View panelB, View panelC, int mode) {
        this.mode = mode;
        this.service = service;
        this.flags = flags;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.panelA = panelA;
        this.panelB = panelB;
        this.panelC = panelC;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Context context = FloatingBallService.context;
                // Haptic feedback fires on every click, even when the state is already set and
                // nothing else happens.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                boolean[] flags = this.flags;
                // Checking the current value first stops repeated clicks from reapplying the same
                // state.
                if (!flags[0]) {
                    flags[0] = true;
                    service.applyToggleState(true, primaryText, secondaryText, panelA, panelB, panelC);
                    break;
                }
                break;

            default:
                Context serviceContext = FloatingBallService.context;
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                boolean[] state = this.flags;
                // Mirror of mode 0: acts only when the flag is currently on.
                if (state[0]) {
                    state[0] = false;
                    service.applyToggleState(false, primaryText, secondaryText, panelA, panelB, panelC);
                    break;
                }
                break;
        }
    }
}
