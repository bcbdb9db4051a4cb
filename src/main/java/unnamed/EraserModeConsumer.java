/*
 * Reacts to an eraser mode chosen from a group of mode buttons. If lasso (3) is chosen but the
 * service refuses it, the button of the last accepted mode is checked again and nothing else
 * changes. Any other choice is stored in the shared one-element array, saved under eraser_mode,
 * sent to the service and, when a hint view was given, shown as its tip text.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;

import java.util.function.IntConsumer;

public final class EraserModeConsumer implements IntConsumer {

    /**
     * Slot 0 holds the last accepted mode, and it is read only when a lasso choice is refused.
     */
    public final int[] modeHolder;
    public final TextView hintText;
    public final SharedPreferences prefs;
    public final FlexboxLayout modeButtons;
    public final FloatingBallService service;

    public EraserModeConsumer(FloatingBallService service, FlexboxLayout modeButtons, int[] modeHolder, SharedPreferences prefs, TextView hintText) {
        this.service = service;
        this.modeButtons = modeButtons;
        this.modeHolder = modeHolder;
        this.prefs = prefs;
        this.hintText=hintText;
    }

    @Override
    public void accept(int mode) {
        Context context=FloatingBallService.context;
        FloatingBallService service=this.service;
        int[] modeHolder=this.modeHolder;
        // Lasso mode (3) is unavailable: restore the button of the previous mode
        if (mode == 3 && !service.canUseLassoEraser()) {
            int previousMode = modeHolder[0];
            int restoreButtonId = R.id.radio_eraser_transparent;
            // Stored modes other than 1 to 3 keep the transparent button as the default, so mode 0
            // restores that button.
            switch (previousMode) {
                case 1:
                    restoreButtonId = R.id.radio_eraser_pixel;
                    break;
                case 2:
                    restoreButtonId = R.id.radio_eraser_whole_stroke;
                    break;
                case 3:
                    restoreButtonId = R.id.radio_eraser_lasso;
                    break;
            }
            FloatingBallService.checkModeButton(modeButtons, restoreButtonId);
            return;
        }
        // Only accepted modes reach the holder, so a refused lasso leaves the previous value in
        // place.
        modeHolder[0] = mode;
        prefs.edit().putInt( "eraser_mode", mode ).apply();
        service.setEraserMode( mode );

        // A null hint view only skips the tip, because the mode has already been saved and
        // applied.
        if (hintText == null) return;

        hintText.setText( switch (mode) {
            case 1 -> R.string.eraser_mode_pixel_tip;
            case 2 -> R.string.erase_whole_stroke_tip;
            case 3 -> R.string.eraser_mode_lasso_tip;
            default -> R.string.transparent_line_replacement_tip;
        } );
    }
}
