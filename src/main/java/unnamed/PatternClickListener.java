/*
 * Arms the drawing view to place a saved pattern. On click it closes floating windows, sets
 * placingPattern and stores the chosen file as pendingPatternFile, then shows an overlay hint
 * asking for a tap on the canvas. The only difference between modes is which floating windows are
 * removed.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;

public final class PatternClickListener implements View.OnClickListener {
    public final int mode;
    public final ScreenDrawingView drawingView;
    public final File patternFile;

    public PatternClickListener(ScreenDrawingView drawingView, File patternFile, int mode) {
        this.mode = mode;
        this.drawingView = drawingView;
        this.patternFile = patternFile;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Mode 0 removes both the pattern_menu and patterns_list windows, while the
                // default branch removes only patterns_list and leaves pattern_menu open.
                FloatWindowUtils.removeFloatView("pattern_menu");
                FloatWindowUtils.removeFloatView("patterns_list");
                drawingView.placingPattern = true;
                drawingView.pendingPatternFile = patternFile;
                // The message is loaded through the service's static context, which must be set
                // when this runs or the call fails with a null reference; 2000 is passed as the
                // display time.
                OverlayToastUtil.showOverlayToast(FloatingBallService.context, FloatingBallService.context.getString(R.string.drawing_view_tap_canvas_place), 2000);
                break;
            default:
                FloatWindowUtils.removeFloatView("patterns_list");
                drawingView.placingPattern = true;
                drawingView.pendingPatternFile = patternFile;
                OverlayToastUtil.showOverlayToast(FloatingBallService.context, FloatingBallService.context.getString(R.string.drawing_view_tap_canvas_place), 2000);
                break;
        }
    }
}
