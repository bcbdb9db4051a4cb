/*
 * Performs one small step on a single view, chosen by the mode set at construction. Instances are
 * handed off as Runnables, so the step runs whenever the caller schedules it. The steps cover
 * scaling back to full size, a relayout, resetting a hidden view, detaching from the parent,
 * hiding as GONE or INVISIBLE, restoring clicks, dropping a layer, taking focus, and fading or
 * popping a view in. Many modes repeat the same step.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.BrowserDrawingToolbar;

import java.util.Map;

public final class ViewAnimationRunnable implements Runnable {
    public final int mode;
    public final View view;

    /**
     * The mode is fixed per instance, so each kind of step needs its own object.
     */
    public ViewAnimationRunnable(int i, View view) {
        this.mode = i;
        this.view = view;
    }

    @Override
    public final void run() {
        int i = this.mode;
        View view = this.view;
        switch (i) {
            case 0:
                // The view animates back to normal scale from its current scale, using the default
                // duration and interpolator.
                view.animate().scaleX(1.0f).scaleY(1.0f).start();
                return;
            case 1:
                view.requestLayout();
                return;
            case 2:
                String str = BrowserActivity.EXTRA_URL;
                // The view is hidden and its scale and alpha are reset to 1, so a later show
                // starts at normal size and full opacity instead of its last animated state.
                view.setVisibility(8);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setAlpha(1.0f);
                return;
            case 3:
                String str2 = BrowserActivity.EXTRA_URL;
                // Modes 3 to 8, 10 and 12 to 14 all remove the view only when its parent is a
                // ViewGroup. A detached view has a null parent and is left alone.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 4:
                String str3 = BrowserActivity.EXTRA_URL;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 5:
                String str4 = BrowserActivity.EXTRA_URL;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 6:
                String str5 = BrowserActivity.EXTRA_URL;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 7:
                String str6 = BrowserActivity.EXTRA_URL;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 8:
                String str7 = BrowserActivity.EXTRA_URL;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 9:
                String str8 = BrowserActivity.EXTRA_URL;
                // The view responds to clicks again.
                view.setClickable(true);
                return;
            case 10:
                String str9 = BrowserActivity.EXTRA_URL;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 11:
                String str10 = BrowserActivity.EXTRA_URL;
                // 0 is LAYER_TYPE_NONE, which drops any hardware or software layer the view had.
                view.setLayerType(0, null);
                return;
            case 12:
                String str11 = BrowserActivity.EXTRA_URL;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 13:
                String str12 = BrowserActivity.EXTRA_URL;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 14:
                String str13 = BrowserActivity.EXTRA_URL;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    return;
                }
                return;
            case 15:
                int[] iArr = BrowserDrawingToolbar.colorPalette;
                // The view is hidden only once it has faded below 0.05 alpha: 0.02 hides it, while
                // 0.3 leaves it visible. INVISIBLE keeps its space in the layout.
                if (view.getAlpha() < 0.05f) {
                    view.setVisibility(4);
                    return;
                }
                return;
            case 16:
                String str14 = FeatureConfigActivity.PREFS_NAME;
                // Focus is requested on the view and the step is logged under the PenDiag tag.
                view.requestFocus();
                Log.d("PenDiag", "Overlay added and focused");
                return;
            case 17:
                String str15 = FeatureConfigActivity.PREFS_NAME;
                // Modes 17 to 19 and 23 to 28 all set GONE (8), which also frees the view's layout
                // space.
                view.setVisibility(8);
                return;
            case 18:
                String str16 = FeatureConfigActivity.PREFS_NAME;
                view.setVisibility(8);
                return;
            case 19:
                String str17 = FeatureConfigActivity.PREFS_NAME;
                view.setVisibility(8);
                return;
            case 20:
                String str18 = FeatureConfigActivity.PREFS_NAME;
                // A detached view is skipped. Otherwise the view starts transparent at zero scale,
                // pivoted at top centre (a 200 px wide view pivots at x 100, y 0), then grows and
                // fades in over 220 ms through startDecelerate with factor 1.4.
                if (view.getParent() != null) {
                    view.setPivotX(view.getWidth() / 2.0f);
                    view.setPivotY(0.0f);
                    view.setAlpha(0.0f);
                    view.setScaleX(0.0f);
                    view.setScaleY(0.0f);
                    MathStringUtil.startDecelerate(1.4f, view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(220L));
                    return;
                }
                return;
            case 21:
                // The view fades from its current alpha to fully opaque over 140 ms.
                view.animate().alpha(1.0f).setDuration(140L).start();
                return;
            case 22:
                Map<String, View> map = FloatWindowUtils.floatViews;
                // Focus is requested only when neither the view nor any of its descendants holds
                // it, so a focused child keeps focus.
                if (view.findFocus() == null) {
                    view.requestFocus();
                    return;
                }
                return;
            case 23:
                Context context = FloatingBallService.context;
                view.setVisibility(8);
                return;
            case 24:
                Context context2 = FloatingBallService.context;
                view.setVisibility(8);
                return;
            case 25:
                Context context3 = FloatingBallService.context;
                view.setVisibility(8);
                return;
            case 26:
                Context context4 = FloatingBallService.context;
                view.setVisibility(8);
                return;
            case 27:
                Context context5 = FloatingBallService.context;
                view.setVisibility(8);
                return;
            case 28:
                Context context6 = FloatingBallService.context;
                view.setVisibility(8);
                return;
            default:
                Context context7 = FloatingBallService.context;
                // Any other mode, including a negative one, sets INVISIBLE (4), which keeps the
                // view's layout space.
                view.setVisibility(4);
                return;
        }
    }
}
