/*
 * Places a small popup bar horizontally against an anchor inside a container and, in cases 0 and
 * 1, reveals it with a grow-and-fade animation. Each run first checks that the activity still
 * holds this popup: in widthBar for case 0 and the default, or in pressureBar for case 1. A
 * runnable posted for a popup that has since been replaced therefore does nothing. The horizontal
 * offset centres the popup on the anchor and is limited by BrowserActivity.clampTranslationX.
 * Vertically, the popup goes below accessoryView when one is given, otherwise above the toolbar,
 * and the default case repeats this placement without animating.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.welsarex.miu.activity.BrowserActivity;

public final class PopupRevealRunnable implements Runnable {
    public final int caseIndex;
    public final BrowserActivity activity;
    public final View popupView;
    public final View anchorView;
    public final ViewGroup container;
    public final View accessoryView;
    public PopupRevealRunnable(BrowserActivity activity, View popupView, View anchorView, ViewGroup container, View accessoryView, int i) {
        this.caseIndex = i;
        this.activity = activity;
        this.popupView = popupView;
        this.anchorView = anchorView;
        this.container = container;
        this.accessoryView = accessoryView;
    }

    @Override
    public final void run() {
        int i = caseIndex;
        float f = 0.0f;
        View view = accessoryView;
        ViewGroup viewGroup = container;
        View view2 = anchorView;
        View view3 = popupView;
        BrowserActivity browserActivity = activity;
        switch (i) {
            case 0:
                // A width of 0 means the popup has not been measured yet, and the offset below
                // depends on its width, so the reveal is skipped.
                if (browserActivity.widthBar != view3 || view3.getWidth() == 0) {
                    return;
                }
                browserActivity.setPivotForDock(view3);
                if (view2 != null && view2.getWidth() > 0) {
                    int[] iArr = new int[2];
                    int[] iArr2 = new int[2];
                    view2.getLocationOnScreen(iArr);
                    viewGroup.getLocationOnScreen(iArr2);
                    // Anchor centre minus container left gives the anchor centre in container
                    // coordinates; subtracting the popup's left and half its width gives the shift
                    // that centres the popup. Example: anchor at x 300 with width 40, container at
                    // x 20, popup left 100 with width 200, giving 320 - 20 - 100 - 100 = 100. A
                    // null or unmeasured anchor leaves the offset at 0.
                    f = (((iArr[0] + (view2.getWidth() / 2.0f)) - iArr2[0]) - view3.getLeft()) - (view3.getWidth() / 2.0f);
                }
                view3.setTranslationX(BrowserActivity.clampTranslationX(view3, viewGroup, f));
                if (view != null) {
                    browserActivity.alignViewBelow(view3, view, 2.0f);
                } else {
                    browserActivity.positionAboveToolbar(view3);
                }
                // Starting from zero scale and zero alpha, the popup grows to full size and
                // opacity over 220 ms around the pivot set by setPivotForDock.
                view3.setAlpha(0.0f);
                view3.setScaleX(0.0f);
                view3.setScaleY(0.0f);
                MathStringUtil.startDecelerate(1.4f, view3.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(220L));
                return;
            case 1:
                if (browserActivity.pressureBar != view3 || view3.getWidth() == 0) {
                    return;
                }
                browserActivity.setPivotForDock(view3);
                if (view2 != null && view2.getWidth() > 0) {
                    int[] iArr3 = new int[2];
                    int[] iArr4 = new int[2];
                    view2.getLocationOnScreen(iArr3);
                    viewGroup.getLocationOnScreen(iArr4);
                    f = (((iArr3[0] + (view2.getWidth() / 2.0f)) - iArr4[0]) - view3.getLeft()) - (view3.getWidth() / 2.0f);
                }
                view3.setTranslationX(BrowserActivity.clampTranslationX(view3, viewGroup, f));
                if (view != null) {
                    browserActivity.alignViewBelow(view3, view, 2.0f);
                } else {
                    browserActivity.positionAboveToolbar(view3);
                }
                view3.setAlpha(0.0f);
                view3.setScaleX(0.0f);
                view3.setScaleY(0.0f);
                MathStringUtil.startDecelerate(1.4f, view3.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(220L));
                return;
            default:
                // This branch checks that the popup is attached rather than measured, and sets no
                // pivot, since nothing is scaled.
                if (browserActivity.widthBar == view3 && view3.getParent() != null) {
                    if (view2 != null && view2.getWidth() > 0) {
                        int[] iArr5 = new int[2];
                        int[] iArr6 = new int[2];
                        view2.getLocationOnScreen(iArr5);
                        viewGroup.getLocationOnScreen(iArr6);
                        f = (((iArr5[0] + (view2.getWidth() / 2.0f)) - iArr6[0]) - view3.getLeft()) - (view3.getWidth() / 2.0f);
                    }
                    view3.setTranslationX(BrowserActivity.clampTranslationX(view3, viewGroup, f));
                    if (view != null) {
                        browserActivity.alignViewBelow(view3, view, 2.0f);
                        return;
                    } else {
                        browserActivity.positionAboveToolbar(view3);
                        return;
                    }
                }

                return;
        }
    }
}
