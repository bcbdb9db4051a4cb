/*
 * Drives the eraser mode indicator of a BrowserEraserModeBar from each integer frame of a
 * ValueAnimator. The frame value becomes the indicator's width. Its start margin, alpha and, when
 * fadeIn is set, its scale all follow from that width as a fraction of maxWidth.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.welsarex.miu.view.BrowserEraserModeBar;

public final class EraserBarAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int maxMargin;
    public final int maxWidth;
    public final boolean fadeIn;
    public final BrowserEraserModeBar bar;

    public EraserBarAnimListener(BrowserEraserModeBar bar, int maxMargin, int maxWidth, boolean fadeIn) {
        this.bar = bar;
        this.maxMargin = maxMargin;
        this.maxWidth = maxWidth;
        this.fadeIn = fadeIn;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float alpha;
        float scale;
        int targetWidth = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams lp = this.bar.modeIndicator.getLayoutParams();
        if (lp == null) return;
        lp.width = targetWidth;
        // The margin grows in proportion to the width, and Math.max(1, ...) keeps a zero maxWidth
        // from dividing by zero. For example, width 50 of 100 with maxMargin 20 gives a margin of
        // 10.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMarginStart(Math.round((targetWidth / (float) Math.max(1, maxWidth)) * maxMargin));
        }
        bar.modeIndicator.setLayoutParams(lp);
        if (maxWidth == 0) {
            alpha = 0f;
        } else {
            alpha = targetWidth / (float) maxWidth;
        }
        bar.modeIndicator.setAlpha(alpha);
        // Scale runs from 0.4 at alpha 0 to 1.0 at alpha 1. Without fadeIn the indicator stays at
        // full scale.
        scale = 0.4f + alpha * 0.6f;
        bar.modeIndicator.setScaleX(fadeIn ? scale : 1f);
        bar.modeIndicator.setScaleY(fadeIn ? scale : 1f);
    }
}
