/*
 * Drives a LiquidGlassView's morph on each animation frame. The animator's current value is
 * passed, with the stored start and end values, through MathStringUtil.mapLinear to set
 * morphProgress. Unless collapsed is set, stretchX and stretchY are set the same way, and then the
 * view recomputes its shape and redraws.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.example.liquidglass.LiquidGlassView;

public final class GlassAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final float startX;
    public final float endX;
    public final LiquidGlassView glass;
    public final float startY;
    public final float endY;
    public final boolean collapsed;

    public GlassAnimationListener(LiquidGlassView glass, float startX, float endX, boolean collapsed, float startY, float endY) {
        this.glass = glass;
        this.startX = startX;
        this.endX = endX;
        this.collapsed = collapsed;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LiquidGlassView.Companion companion = LiquidGlassView.Companion;
        Object animatedValue = valueAnimator.getAnimatedValue();
        // The animator must produce Float values; any other type fails this cast with a
        // ClassCastException.
        float fraction = ((Float) animatedValue).floatValue();
        this.glass.morphProgress = MathStringUtil.mapLinear(this.endX, this.startX, fraction, this.startX);

        // When collapsed, the stretch fields keep their previous values and only morphProgress
        // moves.
        if (!this.collapsed) {
            this.glass.stretchX = MathStringUtil.mapLinear(1.0f, this.startY, fraction, this.startY);
            this.glass.stretchY = MathStringUtil.mapLinear(1.0f, this.endY, fraction, this.endY);
        }
        // updateShape runs before invalidate so the redraw uses the values just set.
        this.glass.updateShape();
        this.glass.invalidate();
    }
}
