/*
 * Runnable with three jobs, each set up by its own constructor, which fixes the mode. Mode 2
 * places a tip TextView over an anchor view inside the parent; mode 1 hides a MainActivity frame
 * and shifts it by offset, depending on which view it is and the annotation mode; mode 0 resets a
 * FeatureConfigActivity container's children, animates the moved child back to its laid-out place
 * and saves the tool order.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.util.TextTipUtils;

public final class ViewAnimationTask
implements Runnable {
    public final int mode;
    public final ViewGroup parent;
    public final View target;
    /**
     * Holds a TextView, FeatureConfigActivity or MainActivity by mode; KeyEvent.Callback is a type
     * all three implement.
     */
    public final KeyEvent.Callback host;
    /**
     * A Context in mode 2, a PathInterpolator in mode 0 and a second View in mode 1.
     */
    public final Object extra;
    /**
     * A dp amount added to the tip's y in mode 2, the translationX set on hide in mode 1, the
     * starting x of the moved view in mode 0.
     */
    public final float offset;

    public ViewAnimationTask(ViewGroup viewGroup, View view, TextView textView, Context context, float f) {
        this.mode = 2;
        this.parent = viewGroup;
        this.target = view;
        this.host = textView;
        this.extra = context;
        this.offset = f;
    }

    public ViewAnimationTask(FeatureConfigActivity featureConfigActivity, ViewGroup viewGroup, View view, float f, PathInterpolator pathInterpolator) {
        this.mode = 0;
        this.host = featureConfigActivity;
        this.parent = viewGroup;
        this.target = view;
        this.offset = f;
        this.extra = pathInterpolator;
    }

    public ViewAnimationTask(MainActivity mainActivity, FrameLayout frameLayout, View view, View view2, float f) {
        this.mode = 1;
        this.host = mainActivity;
        this.parent = frameLayout;
        this.target = view;
        this.extra = view2;
        this.offset = f;
    }

    @Override
    public final void run() {
        int n = this.mode;
        float f = this.offset;
        Object object = this.extra;
        KeyEvent.Callback callback = this.host;
        View view = this.target;
        ViewGroup viewGroup = this.parent;
        switch (n) {
            default: {
                // place the tip above the anchor view, kept inside the parent with a small margin
                TextView textView = (TextView)callback;
                Context context = (Context)object;
                int[] parentLocation = new int[2];
                int[] targetLocation = new int[2];
                viewGroup.getLocationOnScreen(parentLocation);
                view.getLocationOnScreen(targetLocation);
                // Locations are made parent-relative by subtracting the parent's screen position;
                // f3 is the anchor's horizontal center.
                float f2 = targetLocation[0] - parentLocation[0];
                float f3 = view.getWidth() / 2.0f + f2;
                // The tip is raised by its own height plus dpToPx(8) above the target, then moved down
                // by dpToPx(offset).
                float f4 = (float)(targetLocation[1] - parentLocation[1]) - textView.getHeight() - TextTipUtils.dpToPx(context, 8.0f);
                // x is the anchor center minus half the tip width plus dpToPx(context, 0), e.g.
                // 300 - 100 / 2 = 250 before that term.
                float f5 = f3 - textView.getWidth() / 2.0f + TextTipUtils.dpToPx(context, 0.0f);
                float f6 = f4 + TextTipUtils.dpToPx(context, f);
                // f7 is a 4 dp margin; x is clamped to [margin, parentWidth - tipWidth - margin],
                // and when the parent is too narrow the upper bound is raised to the margin so x
                // ends at the margin.
                float f7 = TextTipUtils.dpToPx(context, 4.0f);
                float f8 = viewGroup.getWidth() - textView.getWidth() - f7;
                if (f8 < f7) {
                    f8 = f7;
                }
                if (f5 < f7) {
                    f5 = f7;
                }
                if (!(f5 > f8)) {
                    f8 = f5;
                }
                // Same clamp vertically: with margin 10, parent height 500 and tip height 40 the
                // bound is 450, so y 470 becomes 450 and y -20 becomes 10.
                float f9 = viewGroup.getHeight() - textView.getHeight() - f7;
                if (f9 < f7) {
                    f9 = f7;
                }
                if (f6 < f7) {
                    f6 = f7;
                }
                float f10 = !(f6 > f9) ? f6 : f9;
                textView.setX(f8);
                textView.setY(f10);
                break;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity)callback;
                View frameLayout = (FrameLayout)viewGroup;
                View view2 = (View)object;
                // The frame is hidden and shifted when it is target and the annotation mode is not
                // 1, or when it is extra and the mode is not 2; otherwise nothing changes.
                if (frameLayout != view || mainActivity.currentAnnotationMode == 1) {
                    if (frameLayout != view2) {
                        return;
                    }
                    if (mainActivity.currentAnnotationMode == 2) break;
                }
                frameLayout.setVisibility(8);
                frameLayout.setTranslationX(f);
                return;
            }
            case 0: {
                FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity)callback;
                PathInterpolator pathInterpolator = (PathInterpolator)object;
                // Every child first gets alpha 1, and all but the moved view get translationX 0.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    if (child != view) {
                        child.setTranslationX(0.0f);
                    }
                    child.setAlpha(1.0f);
                }
                // Translation offset minus left shows the view at x = offset, e.g. 120 - 40 = 80,
                // before it animates back to 0.
                view.setTranslationX(f - (float)view.getLeft());
                view.setScaleX(0.94f);
                view.setScaleY(0.94f);
                // Translation takes 300 ms on the given interpolator while scale goes from 0.94 to
                // 1 in 280 ms with overshoot; all three start together.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, new float[]{0.0f});
                objectAnimator.setDuration(300L);
                objectAnimator.setInterpolator(pathInterpolator);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{1.0f});
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{1.0f});
                scaleXAnimator.setDuration(280L);
                scaleYAnimator.setDuration(280L);
                scaleXAnimator.setInterpolator(new OvershootInterpolator(1.1f));
                scaleYAnimator.setInterpolator(new OvershootInterpolator(1.1f));
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(objectAnimator, scaleXAnimator, scaleYAnimator);
                animatorSet.start();
                // The order is saved at animation start, not when it ends.
                featureConfigActivity.saveToolOrder();
            }
        }
    }
}
