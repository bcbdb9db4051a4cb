/*
 * Positions and reveals one of five browser popups beside an anchor view. The face value picks
 * which activity popup field the view must match: 0 tabs, 1 menu, 2 bookmarks, 3 history, and any
 * other value downloads. All branches work the same way and act only if the view is still the
 * activity's current popup of that kind and has a nonzero width, so a replaced or unmeasured popup
 * is ignored. Each computes a horizontal shift that centers the popup on the anchor, clamps it
 * through the activity, shows the popup and grows it from invisible and zero scale to full size
 * over 220 ms.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.welsarex.miu.activity.BrowserActivity;

public final class BrowserTabAnimator implements Runnable {
    public final int face;
    public final BrowserActivity this$0;
    public final View val$anchorIcon;
    public final ViewGroup val$container;
    public final View val$view;

    /**
     * The second argument is the popup, the third is the anchor icon and the fourth is the
     * container it is clamped within.
     */
    public BrowserTabAnimator(BrowserActivity browserActivity, View view, View view2, ViewGroup viewGroup, int i) {
        this.face = i;
        this.this$0 = browserActivity;
        this.val$view = view;
        this.val$anchorIcon = view2;
        this.val$container = viewGroup;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.face;
        ViewGroup viewGroup = this.val$container;
        View view = this.val$anchorIcon;
        View view2 = this.val$view;
        BrowserActivity browserActivity = this.this$0;
        switch (i) {
            // A popup of width 0 has not been measured yet, and centering needs its width, so this
            // branch then does nothing.
            case 0:
                if (browserActivity.tabsPopup == view2 && view2.getWidth() != 0) {
                    // translationX is set before showPopup, so the popup is already placed when it
                    // is shown. The same order holds in all five branches.
                    browserActivity.preparePopup(view2);
                    // Horizontal offset that centers the popup under the anchor view
                    float offsetX = 0.0f;
                    // If the anchor is null or has no width, the offset stays 0 and only the clamp
                    // decides the position.
                    if (view != null && view.getWidth() > 0) {
                        int[] anchorLocation = new int[2];
                        int[] containerLocation = new int[2];
                        view.getLocationOnScreen(anchorLocation);
                        viewGroup.getLocationOnScreen(containerLocation);
                        // Worked example: an anchor at screen x 300 with width 40 has its center
                        // at 320. A container at screen x 20 puts that center at 300 relative to
                        // the container. A popup of width 200 with left 50 has its own center at
                        // 150, so the offset is 300 - 150 = 150 before clamping.
                        float anchorCenterX = (view.getWidth() / 2.0f) + anchorLocation[0];
                        int containerLeft = containerLocation[0];
                        offsetX = (anchorCenterX - containerLeft) - ((view2.getWidth() / 2.0f) + view2.getLeft());
                    }
                    // The raw offset goes to the activity's clampTranslationX together with the
                    // popup and container, and only its result is applied.
                    view2.setTranslationX(BrowserActivity.clampTranslationX(view2, viewGroup, offsetX));
                    browserActivity.showPopup(view2);
                    // Alpha and both scales start at 0, so the animation below grows the popup
                    // from nothing to 1 on all three.
                    view2.setAlpha(0.0f);
                    view2.setScaleX(0.0f);
                    view2.setScaleY(0.0f);
                    // ViewAnimatorHelper.startOvershoot receives the 220 ms animator together with
                    // the value 1.4.
                    ViewAnimatorHelper.startOvershoot(1.4f, view2.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(220L));
                    return;
                }
                return;
            // Same steps as face 0, but the view must be the activity's menuPopup.
            case 1:
                if (browserActivity.menuPopup == view2 && view2.getWidth() != 0) {
                    browserActivity.preparePopup(view2);
                    float offsetX = 0.0f;
                    if (view != null && view.getWidth() > 0) {
                        int[] anchorLocation = new int[2];
                        int[] containerLocation = new int[2];
                        view.getLocationOnScreen(anchorLocation);
                        viewGroup.getLocationOnScreen(containerLocation);
                        float anchorCenterX = (view.getWidth() / 2.0f) + anchorLocation[0];
                        int containerLeft = containerLocation[0];
                        offsetX = (anchorCenterX - containerLeft) - ((view2.getWidth() / 2.0f) + view2.getLeft());
                    }
                    view2.setTranslationX(BrowserActivity.clampTranslationX(view2, viewGroup, offsetX));
                    browserActivity.showPopup(view2);
                    view2.setAlpha(0.0f);
                    view2.setScaleX(0.0f);
                    view2.setScaleY(0.0f);
                    ViewAnimatorHelper.startOvershoot(1.4f, view2.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(220L));
                    return;
                }
                return;
            // Same steps, but the view must be the activity's bookmarksPopup.
            case 2:
                if (browserActivity.bookmarksPopup == view2 && view2.getWidth() != 0) {
                    browserActivity.preparePopup(view2);
                    float offsetX = 0.0f;
                    if (view != null && view.getWidth() > 0) {
                        int[] anchorLocation = new int[2];
                        int[] containerLocation = new int[2];
                        view.getLocationOnScreen(anchorLocation);
                        viewGroup.getLocationOnScreen(containerLocation);
                        float anchorCenterX = (view.getWidth() / 2.0f) + anchorLocation[0];
                        int containerLeft = containerLocation[0];
                        offsetX = (anchorCenterX - containerLeft) - ((view2.getWidth() / 2.0f) + view2.getLeft());
                    }
                    view2.setTranslationX(BrowserActivity.clampTranslationX(view2, viewGroup, offsetX));
                    browserActivity.showPopup(view2);
                    view2.setAlpha(0.0f);
                    view2.setScaleX(0.0f);
                    view2.setScaleY(0.0f);
                    ViewAnimatorHelper.startOvershoot(1.4f, view2.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(220L));
                    return;
                }
                return;
            // Same steps, but the view must be the activity's historyPopup.
            case 3:
                if (browserActivity.historyPopup == view2 && view2.getWidth() != 0) {
                    browserActivity.preparePopup(view2);
                    float offsetX = 0.0f;
                    if (view != null && view.getWidth() > 0) {
                        int[] anchorLocation = new int[2];
                        int[] containerLocation = new int[2];
                        view.getLocationOnScreen(anchorLocation);
                        viewGroup.getLocationOnScreen(containerLocation);
                        float anchorCenterX = (view.getWidth() / 2.0f) + anchorLocation[0];
                        int containerLeft = containerLocation[0];
                        offsetX = (anchorCenterX - containerLeft) - ((view2.getWidth() / 2.0f) + view2.getLeft());
                    }
                    view2.setTranslationX(BrowserActivity.clampTranslationX(view2, viewGroup, offsetX));
                    browserActivity.showPopup(view2);
                    view2.setAlpha(0.0f);
                    view2.setScaleX(0.0f);
                    view2.setScaleY(0.0f);
                    ViewAnimatorHelper.startOvershoot(1.4f, view2.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(220L));
                    return;
                }
                return;
            // Any face value other than 0 to 3 lands here and targets downloadsPopup, so
            // out-of-range values are not rejected.
            default:
                if (browserActivity.downloadsPopup == view2 && view2.getWidth() != 0) {
                    browserActivity.preparePopup(view2);
                    float offsetX = 0.0f;
                    if (view != null && view.getWidth() > 0) {
                        int[] anchorLocation = new int[2];
                        int[] containerLocation = new int[2];
                        view.getLocationOnScreen(anchorLocation);
                        viewGroup.getLocationOnScreen(containerLocation);
                        float anchorCenterX = (view.getWidth() / 2.0f) + anchorLocation[0];
                        int containerLeft = containerLocation[0];
                        offsetX = (anchorCenterX - containerLeft) - ((view2.getWidth() / 2.0f) + view2.getLeft());
                    }
                    view2.setTranslationX(BrowserActivity.clampTranslationX(view2, viewGroup, offsetX));
                    browserActivity.showPopup(view2);
                    view2.setAlpha(0.0f);
                    view2.setScaleX(0.0f);
                    view2.setScaleY(0.0f);
                    ViewAnimatorHelper.startOvershoot(1.4f, view2.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(220L));
                    return;
                }
                return;
        }
    }
}
