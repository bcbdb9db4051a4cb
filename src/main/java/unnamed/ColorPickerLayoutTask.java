/*
 * Sizes a selection indicator to half of its parent's content width. When resetPosition is set it
 * goes on the left half, otherwise on the right half, either at once or with a 180 ms animation.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.welsarex.miu.view.BrowserColorPicker;

public final class ColorPickerLayoutTask implements Runnable {
    public final BrowserColorPicker picker;
    public final boolean resetPosition;
    public final boolean animated;

    public ColorPickerLayoutTask(BrowserColorPicker browserColorPicker, boolean z,
            boolean z2) {
        this.picker = browserColorPicker;
        this.resetPosition = z;
        this.animated = z2;
    }

    @Override
    public final void run() {
        BrowserColorPicker browserColorPicker = this.picker;
        View view = browserColorPicker.selectionIndicator;
        boolean z = this.resetPosition;
        boolean z2 = this.animated;
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View view2 = (View) parent;
            int width = (view2.getWidth() - view2.getPaddingLeft()) - view2.getPaddingRight();
            // A parent not yet measured has zero content width; returning early leaves the
            // indicator's size and position unchanged.
            if (width <= 0) {
                return;
            }
            // Example: a parent 400 px wide with 20 px padding on each side gives 360, so the
            // indicator becomes 180 wide and sits at translationX 0 or 180.
            float half = ((float) width) / 2.0f;
            ViewGroup.LayoutParams layoutParams = browserColorPicker.selectionIndicator.getLayoutParams();
            layoutParams.width = (int) half;
            browserColorPicker.selectionIndicator.setLayoutParams(layoutParams);
            float f = half;
            if (z) {
                f = 0.0f;
            }
            View view3 = browserColorPicker.selectionIndicator;
            if (z2) {
                MathStringUtil.startDecelerate(1.2f, view3.animate().translationX(
                        f).setDuration(180));
            } else {
                view3.setTranslationX(f);
            }
        }
    }
}
