/*
 * Click handler for the screen color-pick overlay that lets only the first click through. It sets
 * the overlay's colorPicked flag and posts TaskDispatcher mode 12 to the overlay, so the work runs
 * later on the overlay's message queue rather than inside onClick.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.view.ScreenColorPickOverlay;

public final class ColorPickClickListener implements View.OnClickListener {
    public final int mode;
    public final ScreenColorPickOverlay overlay;

    public ColorPickClickListener(ScreenColorPickOverlay overlay, int mode) {
        this.mode = mode;
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View view) {
        ScreenColorPickOverlay screenColorPickOverlay;
        switch (this.mode) {
            case 0:
                int i = ScreenColorPickOverlay.DEFAULT_VALUE;
                // Guard against double taps: once colorPicked is true, every later click, in
                // either mode, returns without posting anything.
                if (!this.overlay.colorPicked) {
                    this.overlay.colorPicked = true;
                    screenColorPickOverlay = this.overlay;
                    break;
                } else {
                    return;
                }
            default:
                int i2 = ScreenColorPickOverlay.DEFAULT_VALUE;
                if (!this.overlay.colorPicked) {
                    this.overlay.colorPicked = true;
                    screenColorPickOverlay = this.overlay;
                    break;
                } else {
                    return;
                }
        }
        screenColorPickOverlay.post(new TaskDispatcher(screenColorPickOverlay, 12));
    }
}
