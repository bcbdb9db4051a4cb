package unnamed;

import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

/**
 * Tap on the paint scrim: closes the bar it was added for (1 eraser, 2 colour picker, 3
 * highlighter, 4 laser, any other the width-slots bar) and the scrim itself.
 */
public final class ScrimDismissAction implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int kind;

    public ScrimDismissAction(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                this.activity.dismissEraserModeBar(true);
                break;
            case 2:
                this.activity.dismissColorPicker();
                break;
            case 3:
                this.activity.dismissHighlighterModeBar(true);
                break;
            case 4:
                this.activity.dismissLaserModeBar(true);
                break;
            default:
                this.activity.dismissWidthSlotsBar(true);
                break;
        }
        this.activity.dismissPaintScrim(true);
    }
}
