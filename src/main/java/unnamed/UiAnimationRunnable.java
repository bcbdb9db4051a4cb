/*
 * Runs one of several UI steps chosen by a case index, keeping its inputs in untyped fields that
 * each branch casts back. Case 0 and the default case (index 4 from its constructor) slide a new
 * panel in from one side while the old one slides out the other side. Both then hand the entering
 * animator to MathStringUtil.startDecelerate, the only path that reaches the line after the
 * switch. Case 1 turns off multi-row expansion, case 2 moves and resizes a selection indicator
 * onto a chosen tab, and case 3 waits briefly before posting a FloatingBallAnimRunnable. The
 * constructors decide which field holds which object, so each cast in run holds only for the index
 * that its constructor sets.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallAnimRunnable;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.MediaProjectionService;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.view.BrowserColorPicker;

public final class UiAnimationRunnable implements Runnable {
    public final int caseIndex;
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final boolean flag;
    /**
     * General form used for cases 1 and 3, where target is the activity or service and arg1 and
     * arg2 depend on the case; the index given here must match the casts in run.
     */
    public UiAnimationRunnable(ContextWrapper t, boolean f, Object a1, Object a2, int i) {
        this.caseIndex = i;
        this.target = t;
        this.flag = f;
        this.arg1 = a1;
        this.arg2 = a2;
    }

    public UiAnimationRunnable(BrowserColorPicker browserColorPicker, LinearLayout linearLayout, LinearLayout linearLayout2, boolean z) {
        this.caseIndex = 0;
        this.target = browserColorPicker;
        this.arg1 = linearLayout;
        this.arg2 = linearLayout2;
        this.flag = z;
    }
    /**
     * view goes into arg2 and becomes the entering view, while view2 goes into arg1 as the exiting
     * one.
     */
    public UiAnimationRunnable(FloatingBallService floatingBallService, View view, View view2, boolean z) {
        this.caseIndex = 4;
        this.target = floatingBallService;
        this.arg2 = view;
        this.arg1 = view2;
        this.flag = z;
    }

    /**
     * The service argument is not stored. view is the indicator kept in arg2, view2 is the target
     * tab kept in target, and the scroll view goes in arg1.
     */
    public UiAnimationRunnable(FloatingBallService floatingBallService, View view, View view2, boolean z, HorizontalScrollView horizontalScrollView) {
        this.caseIndex = 2;
        this.arg2 = view;
        this.target = view2;
        this.flag = z;
        this.arg1 = horizontalScrollView;
    }

    @Override
    public final void run() {
        int i = this.caseIndex;
        boolean z = this.flag;
        Object obj = this.arg1;
        Object obj2 = this.arg2;
        Object obj3 = this.target;
        ViewPropertyAnimator duration;
        switch (i) {
            case 0: {
                BrowserColorPicker browserColorPicker = (BrowserColorPicker) obj3;
                LinearLayout linearLayout = (LinearLayout) obj;
                View linearLayout2 = (View) obj2;
                int i2 = BrowserColorPicker.DEFAULT_COLOR;
                // The slide distance falls back from the entering layout's width to the outgoing
                // one's, then to the picker's own width, and finally to 280 dp; at density 2.0
                // that last step gives 560 px.
                float width = (float) linearLayout.getWidth();
                if (width <= 0.0f && linearLayout2 != null) {
                    width = (float) linearLayout2.getWidth();
                }
                if (width <= 0.0f) {
                    if (browserColorPicker.getWidth() > 0) {
                        width = (float) browserColorPicker.getWidth();
                    } else {
                        width = (float) ((int) (browserColorPicker.getResources().getDisplayMetrics().density * 280.0f));
                    }
                }
                // With flag true the new layout starts one width to the left and the old one
                // leaves to the right. With a width of 300, the new layout moves from -300 to 0
                // and the old one from 0 to 300; false mirrors both.
                float f = -width;
                if (!z) {
                    f = width;
                }
                float f2 = -f;
                // Pending animations are cancelled and visibility, alpha and offset are reset
                // first, so a transition started midway begins from a known state.
                linearLayout.animate().cancel();
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.setAlpha(1.0f);
                linearLayout.setTranslationX(f);
                if (linearLayout2 != null) {
                    linearLayout2.animate().cancel();
                    linearLayout2.setVisibility(View.VISIBLE);
                    linearLayout2.setAlpha(1.0f);
                    linearLayout2.setTranslationX(0.0f);
                    linearLayout2.animate().translationX(f2).setDuration(280).setInterpolator(new DecelerateInterpolator(1.6f)).withEndAction(new ViewAnimationRunnable(23, linearLayout2)).start();
                }
                float f3 = 0;
                duration = linearLayout.animate().translationX(f3).setDuration(280);
                break;
            }
            case 1:
                FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity) obj3;
                Switch expandSwitch = (Switch) obj;
                SharedPreferences sharedPreferences = (SharedPreferences) obj2;
                String str = FeatureConfigActivity.PREFS_NAME;
                // Only a true flag does anything. With a switch present, it is unchecked;
                // otherwise the preference is written and the toolbar rebuilt directly.
                if (z) {
                    if (expandSwitch != null) {
                        expandSwitch.setChecked(false);
                    } else {
                        sharedPreferences.edit().putBoolean("switch_expand_multi_row", false).apply();
                        featureConfigActivity.rebuildToolbar();
                    }
                }
                return;
            case 2: {
                View viewFrom = (View) obj2;
                View view2 = (View) obj3;
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) obj;
                Context ctx = FloatingBallService.context;
                ViewGroup.LayoutParams layoutParams = viewFrom.getLayoutParams();
                int width = view2.getWidth();
                int height = view2.getHeight();
                // The indicator is resized only when its layout params differ from the target
                // tab's size, which avoids a layout request when nothing changed.
                if (layoutParams.width != width || layoutParams.height != height) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    viewFrom.setLayoutParams(layoutParams);
                }
                float left = (float) view2.getLeft();
                viewFrom.setVisibility(View.VISIBLE);
                // The move is animated only when requested and when the indicator is already
                // visible; an indicator at alpha 0 jumps straight to the tab and is made opaque.
                if (z && viewFrom.getAlpha() != 0.0f) {
                    ObjectAnimator transAnim = ObjectAnimator.ofFloat(viewFrom, View.TRANSLATION_X, new float[]{viewFrom.getTranslationX(), left});
                    transAnim.setDuration(340);
                    transAnim.setInterpolator(new OvershootInterpolator(0.75f));
                    float abs = Math.abs(left - viewFrom.getTranslationX());
                    float f4 = 1.1f;
                    // The scale pulse is larger for long moves: going from x 20 to x 150 is 130
                    // px, more than 80, so the width peaks at 1.18 instead of 1.1.
                    if (abs > 80.0f) {
                        f4 = 1.18f;
                    }
                    ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(viewFrom, View.SCALE_X, new float[]{1.0f, f4, 1.0f});
                    scaleAnim.setDuration(340);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(transAnim, scaleAnim);
                    set.start();
                    FloatingBallService.scrollToChild(view2, horizontalScrollView);
                } else {
                    viewFrom.setTranslationX(left);
                    viewFrom.setAlpha(1.0f);
                    FloatingBallService.scrollToChild(view2, horizontalScrollView);
                }
                return;
            }
            case 3: {
                FloatingBallService floatingBallService = (FloatingBallService) obj3;
                boolean[] interstitialInProgress4 = (boolean[]) obj;
                MediaProjectionService.ScreenshotCallback screenshotCallback2 = (MediaProjectionService.ScreenshotCallback) obj2;
                Context ctx = FloatingBallService.context;
                try {
                    // The sleep blocks whichever thread runs this case, so the follow-up is posted
                    // through TaskPool.MAIN rather than run here; an interrupt skips the post
                    // entirely.
                    Thread.sleep(200);
                    TaskPool.MAIN.post(new FloatingBallAnimRunnable(floatingBallService, z, interstitialInProgress4, screenshotCallback2));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                FloatingBallService floatingBallService2 = (FloatingBallService) obj3;
                View enterView = (View) obj2;
                View exitView = (View) obj;
                Context ctx = FloatingBallService.context;
                float f5 = (float) enterView.getWidth();
                if (f5 <= 0.0f && exitView != null) {
                    f5 = (float) exitView.getWidth();
                }
                if (f5 <= 0.0f) {
                    // Same width fallback as case 0, ending at 280 dp converted by the service.
                    f5 = (float) floatingBallService2.dpToPx(280);
                }
                float f3 = -f5;
                if (!z) {
                    f3 = f5;
                }
                float f6 = -f3;
                enterView.animate().cancel();
                enterView.setVisibility(View.VISIBLE);
                enterView.setAlpha(1.0f);
                enterView.setTranslationX(f3);
                if (exitView != null) {
                    exitView.animate().cancel();
                    exitView.setVisibility(View.VISIBLE);
                    exitView.setAlpha(1.0f);
                    exitView.setTranslationX(0.0f);
                    exitView.animate().translationX(f6).setDuration(280).setInterpolator(new DecelerateInterpolator(1.6f)).withEndAction(new ViewAnimationRunnable(23, exitView)).start();
                }
                duration = enterView.animate().translationX(0.0f).setDuration(280);
                break;
            }
        }
        // Reached only from case 0 and the default branch, both of which leave the entering view's
        // 280 ms animator in duration; every other case returns first.
        MathStringUtil.startDecelerate(1.6f, duration);
    }
}
