/*
 * Asks a LiquidGlassView to prepare rendering when it is not yet ready. Face 0 checks only
 * isRenderReady. Any other face also requires renderTarget to still be null and the view to have
 * positive width and height.
 */
package unnamed;

import com.example.liquidglass.LiquidGlassView;

public final class LiquidGlassRefresher implements Runnable {
    public final int face;
    public final LiquidGlassView val$this_apply;

    public LiquidGlassRefresher(LiquidGlassView liquidGlassView, int i) {
        this.face = i;
        this.val$this_apply = liquidGlassView;
    }

    @Override
    public final void run() {
        int i = this.face;
        LiquidGlassView this_apply = this.val$this_apply;
        switch (i) {
            case 0:
                LiquidGlassView.Companion companion = LiquidGlassView.Companion;
                if (!this_apply.isRenderReady()) {
                    this_apply.prepareRender();
                    return;
                }
                return;
            default:
                // For example, a view with height 0, or one that already has a renderTarget, skips
                // prepareRender even when it is not ready.
                if (this_apply.renderTarget == null && this_apply.getWidth() > 0 && this_apply.getHeight() > 0 && !this_apply.isRenderReady()) {
                    this_apply.prepareRender();
                    return;
                }
                return;
        }
    }
}
