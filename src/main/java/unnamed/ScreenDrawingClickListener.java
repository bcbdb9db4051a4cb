/*
 * Routes clicks from a screen drawing view's buttons back to that view, with the button's role
 * fixed by mode at construction. Modes 0 to 4 call the view's primary, reset, option, close and
 * secondary actions; any other mode closes the patterns list.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.ScreenDrawingView;

public final class ScreenDrawingClickListener implements View.OnClickListener {
    public final int mode;
    public final ScreenDrawingView drawingView;

    public ScreenDrawingClickListener(ScreenDrawingView drawingView, int mode) {
        this.mode = mode;
        this.drawingView = drawingView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                int i = ScreenDrawingView.DEFAULT_MODE;
                this.drawingView.onPrimaryButtonClick();
                return;
            }
            case 1: {
                int i = ScreenDrawingView.DEFAULT_MODE;
                ScreenDrawingView screenDrawingView = this.drawingView;
                // Constant 1 is HapticFeedbackConstants.VIRTUAL_KEY; the tool state is reset
                // before updateToolbar runs, so the toolbar update sees the reset state.
                screenDrawingView.performHapticFeedback(1);
                screenDrawingView.resetToolState();
                screenDrawingView.updateToolbar();
                return;
            }
            case 2:
                ScreenDrawingView.onOptionButtonClick(this.drawingView);
                return;
            case 3:
                ScreenDrawingView.onCloseButtonClick(this.drawingView);
                return;
            case 4: {
                int i = ScreenDrawingView.DEFAULT_MODE;
                this.drawingView.onSecondaryButtonClick();
                return;
            }
            default: {
                int i = ScreenDrawingView.DEFAULT_MODE;
                // After the floating view keyed "patterns_list" is removed, both fields are
                // cleared, so the drawing view neither marks the list as showing nor keeps a
                // reference to the removed view.
                FloatWindowUtils.removeFloatView("patterns_list");
                this.drawingView.patternsListShowing = false;
                this.drawingView.patternsListView = null;
                return;
            }
        }
    }
}
