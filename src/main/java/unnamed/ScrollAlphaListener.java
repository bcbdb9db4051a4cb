/*
 * Keeps a tool container placed below an anchor view as the content scrolls, and fades it out as a
 * divider row nears the anchor, using the views' on-screen positions. The int arrays are scratch
 * buffers for getLocationOnScreen, reused on every scroll rather than allocated. The exception is
 * offsetY, a one-element cache of the footer's offset inside the scroll content, which is filled
 * once while it is negative.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welsarex.miu.activity.FeatureConfigActivity;

public final class ScrollAlphaListener implements ViewTreeObserver.OnScrollChangedListener
{
    public final FeatureConfigActivity activity;
    public final View anchorView;
    public final int[] anchorLocation;
    public final int[] offsetY;
    public final int[] parentLocation;
    public final int[] windowLocation;
    public final int[] targetLocation;
    
    @Override
    public final void onScrollChanged() {
        // Nothing happens until the container, footer and scroll view all exist. A footer that is
        // not VISIBLE makes the container fully transparent and leaves its position alone.
        if (this.activity.toolContainer == null || this.activity.footerView == null || this.activity.scrollView2 == null) {
            return;
        }
        final int visibility = this.activity.footerView.getVisibility();
        if (visibility != 0) {
            this.activity.toolContainer.setAlpha(0.0f);
            return;
        }
        final View anchorView = this.anchorView;
        final int[] anchorLocation = this.anchorLocation;
        anchorView.getLocationOnScreen(anchorLocation);
        final int bottom = anchorLocation[1] + this.anchorView.getHeight();
        // A negative value marks the cache as unset. Adding scrollY measures the offset from the
        // top of the scroll content, so it stays valid as the view scrolls.
        if (this.offsetY[0] < 0) {
            this.activity.scrollView2.getLocationOnScreen(this.parentLocation);
            this.activity.footerView.getLocationOnScreen(this.windowLocation);
            this.offsetY[0] = this.windowLocation[1] - this.parentLocation[1] + this.activity.scrollView2.getScrollY();
        }
        final int[] parentLocation = this.parentLocation;
        final int scrollY = this.activity.scrollView2.getScrollY();
        final int[] offsetY = this.offsetY;
        // Translation places the container at the footer's current screen position, measured below
        // the anchor's bottom, and clamps at 0 once the footer scrolls above it. For example,
        // scroll view top 200, offset 900, scrollY 300 and anchor bottom 400 give 200 + 900 − 300
        // − 400 = 400.
        final int max = Math.max(0, parentLocation[1] + offsetY[0] - scrollY - bottom);
        // Fade out over the last 120px as the divider row approaches the anchor's bottom edge
        float n;
        if (this.activity.dividerRow != null) {
            this.activity.dividerRow.getLocationOnScreen(this.targetLocation);
            // For example, a divider 60px below the anchor bottom gives alpha 60 / 120 = 0.5; at
            // or above the bottom it is 0, and at 120px or more it is 1. With no divider row the
            // container stays opaque.
            final int n2 = this.targetLocation[1] - bottom;
            if (n2 <= 0) {
                n = 0.0f;
            }
            else if (n2 < 120) {
                n = n2 / 120.0f;
            }
            else {
                n = 1.0f;
            }
        }
        else {
            n = 1.0f;
        }
        this.activity.toolContainer.setTranslationY((float)max);
        this.activity.toolContainer.setAlpha(n);
        final View toolContainer = this.activity.toolContainer;
        int visibility2;
        // Alpha 0 also sets GONE (8), so the transparent container takes no touches; any positive
        // alpha makes it VISIBLE.
        if (n > 0.0f) {
            visibility2 = 0;
        }
        else {
            visibility2 = 8;
        }
        toolContainer.setVisibility(visibility2);
    }
    
    public ScrollAlphaListener(final FeatureConfigActivity activity, final View anchorView, final int[] anchorLocation, final int[] offsetY, final int[] parentLocation, final int[] windowLocation, final int[] targetLocation) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.anchorLocation = anchorLocation;
        this.offsetY = offsetY;
        this.parentLocation = parentLocation;
        this.windowLocation = windowLocation;
        this.targetLocation = targetLocation;
    }
}
