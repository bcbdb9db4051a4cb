/*
 * Positions and resizes a floating container so it marks the selected tab in a tab strip, widening
 * the selected tab's label while other labels collapse, fade and shift aside. The constructor
 * collects each non-null tab and the first TextView inside it into parallel lists. Further per-tab
 * lists, filled by measureTabs and updated during animation, hold measured padding, text width,
 * current width, alpha and label size, all sharing the tab's index. setupAfterLayout is meant to
 * run first: it posts a measurement pass, sets laidOut and snaps into place. selectTab then either
 * snaps directly or runs a ValueAnimator over widths, alphas, label translations, container
 * translation and size, snapping again when the animation ends normally.
 */
package com.welsarex.miu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.MathStringUtil;

/**
 * Floating indicator that slides between tabs with a jelly-like animation and
 * reveals the label of the selected tab.
 */
public class JellyTabIndicator {
    /**
     * The view that is translated along the strip and resized to cover the selected tab; the
     * methods that move it skip their work when it is null.
     */
    public final View container;
    /**
     * Parallel to labels; an entry in labels is null when its tab contains no TextView.
     */
    public final ArrayList<View> tabs = new ArrayList<View>();
    public final ArrayList<TextView> labels = new ArrayList<TextView>();
    /**
     * Animation length in milliseconds; setDuration2 ignores values that are not positive.
     */
    public long duration = 420;
    public int selected = 0;
    public boolean vertical;
    /**
     * The running animation, cancelled before a new selection changes state.
     */
    public ValueAnimator animator;
    /**
     * When true, applySize, selectTab and the posted setup runnable return without doing anything.
     */
    public boolean released;
    /**
     * Set by the posted setup pass; until then selectTab snaps instead of animating.
     */
    public boolean laidOut;

    /**
     * Per tab: its padding along the active axis plus the sizes and margins of its visible
     * non-label children.
     */
    public final ArrayList<Float> paddings = new ArrayList<Float>();
    /**
     * After a measure in which some label has a positive width, every labelled tab holds
     * minTextWidth here.
     */
    public final ArrayList<Float> textWidths = new ArrayList<Float>();
    public float minTextWidth = 0;
    public final ArrayList<Float> originalTextSizes = new ArrayList<Float>();
    /**
     * Label widths currently on screen, written every animation frame and on snap.
     */
    public final ArrayList<Float> widths = new ArrayList<Float>();
    public final ArrayList<Float> alphas = new ArrayList<Float>();
    public final ArrayList<Float> labelSizes = new ArrayList<Float>();
    /**
     * Leftward translation for hidden labels; replaced by 14dp in pixels once setup runs.
     */
    public float baseSize = 14f;

    /**
     * Null children are skipped, so indexes count only non-null tabs. Each per-tab list gets a 0
     * placeholder so later set(index) calls stay in range.
     */
    public JellyTabIndicator(View container, View... children) {
        this.container = container;
        for (View child : children) {
            if (child == null) continue;
            tabs.add(child);
            labels.add(findTextView(child));
            paddings.add(0f); textWidths.add(0f); widths.add(0f);
            alphas.add(0f); labelSizes.add(0f); originalTextSizes.add(0f);
        }
    }

    /**
     * Depth-first search: returns the view itself if it is a TextView, otherwise the first
     * TextView found in child order, or null.
     */
    public static TextView findTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                TextView found = findTextView(group.getChildAt(index));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The text width is rounded up, then compound paddings are added; text measuring 40.2 px with
     * paddings of 8 and 8 gives 41 + 16 = 57.
     */
    public static float measureTextWidth(TextView text) {
        if (text.getText() == null) return 0f;
        return (float) Math.ceil(text.getPaint().measureText(text.getText(), 0, text.getText().length()))
                + text.getCompoundPaddingLeft() + text.getCompoundPaddingRight();
    }

    /**
     * Children are marked before the group itself, so a whole tab subtree shares one selected
     * state.
     */
    public static void setSelectedRecursive(View view, boolean selected) {
        if (!(view instanceof ViewGroup)) {
            view.setSelected(selected);
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int index = 0; index < group.getChildCount(); index++) {
            setSelectedRecursive(group.getChildAt(index), selected);
        }
        view.setSelected(selected);
    }

    /**
     * Sets height in vertical mode and width otherwise, truncating to int. A change of 1 px or
     * less is skipped, so 120.7 becomes 120 and is ignored when the current size is 121, which
     * avoids re-layout for rounding noise.
     */
    public final void applySize(float size) {
        if (released || size <= 0) return;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null) return;
        int value = (int) size;
        if (vertical) {
            if (Math.abs(params.height - value) > 1) {
                params.height = value;
                container.setLayoutParams(params);
            }
        } else if (Math.abs(params.width - value) > 1) {
            params.width = value;
            container.setLayoutParams(params);
        }
    }

    /**
     * Alpha and translation are applied before the layout params check, so they take effect even
     * without params. The width is rounded and clamped at zero, and it is the label's width that
     * is set in both orientations.
     */
    public final void updateLabel(int index, float alpha, float width, float translationX) {
        TextView text = labels.get(index);
        if (text == null) return;
        text.setAlpha(alpha);
        text.setTranslationX(translationX);
        ViewGroup.LayoutParams params = text.getLayoutParams();
        if (params == null) return;
        int value = Math.max(0, Math.round(width));
        if (vertical) {
            if (params.width != value) {
                params.width = value;
                text.setLayoutParams(params);
            }
        } else if (params.width != value) {
            params.width = value;
            text.setLayoutParams(params);
        }
    }

    /**
     * Only the tab at the selected index is marked selected; all others are cleared.
     */
    public final void updateSelection() {
        for (int index = 0; index < tabs.size(); index++) {
            setSelectedRecursive(tabs.get(index), index == selected);
        }
    }

    /**
     * The container stays invisible until the posted runnable has measured, so it is never shown
     * at an unmeasured position. The post runs after the first tab's pending layout, when measured
     * sizes are available.
     */
    public final void setupAfterLayout(final Runnable afterLayout) {
        if (container == null || tabs.isEmpty()) return;
        container.setVisibility(View.INVISIBLE);
        tabs.get(0).post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                // Converts 14dp to pixels; at density 2.75 this gives 38.5.
                baseSize = container.getResources().getDisplayMetrics().density * 14f;
                measureTabs();
                laidOut = true;
                // Passing true also reapplies the selected state to every tab.
                snapToSelected(true);
                container.setVisibility(View.VISIBLE);
                if (afterLayout != null) afterLayout.run();
            }
        });
    }

    /**
     * Extent one tab occupies when the container is snapped. Horizontally it is padding plus
     * current width, so padding 48 and width 57 give 105. Vertically the label size is scaled by
     * the shown fraction of text, capped at 1, and a zero text width leaves only the padding.
     */
    public final float getTabOffset(int index) {
        if (vertical) {
            float textWidth = textWidths.get(index);
            float ratio = textWidth > 0 ? Math.min(1f, widths.get(index) / textWidth) : 0f;
            return paddings.get(index) + labelSizes.get(index) * ratio;
        }
        return paddings.get(index) + widths.get(index);
    }

    public final void measureTabs() {
        for (int index = 0; index < tabs.size(); index++) {
            View tab = tabs.get(index);
            TextView label = labels.get(index);
            // Text width and label size are measured only in horizontal mode; vertical mode stores
            // 0 for both.
            textWidths.set(index, label != null && !vertical ? measureTextWidth(label) : 0f);
            labelSizes.set(index, label != null && !vertical
                    ? Math.max(label.getPaint().getFontSpacing(), label.getTextSize()) : 0f);

            float padding = vertical ? tab.getPaddingTop() + tab.getPaddingBottom()
                    : tab.getPaddingLeft() + tab.getPaddingRight();
            if (tab instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) tab;
                for (int child = 0; child < group.getChildCount(); child++) {
                    View view = group.getChildAt(child);
                    // The label is excluded because its width is animated separately; GONE
                    // children take no space.
                    if (view == label || view.getVisibility() == View.GONE) continue;
                    ViewGroup.MarginLayoutParams margin = view.getLayoutParams()
                            instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) view.getLayoutParams() : null;
                    // Falls back from measured size to actual size to a positive declared size,
                    // else 0; MATCH_PARENT and WRAP_CONTENT are negative constants and so count as
                    // 0.
                    float size = vertical
                            ? (view.getMeasuredHeight() > 0 ? view.getMeasuredHeight()
                                    : view.getHeight() > 0 ? view.getHeight()
                                    : view.getLayoutParams() != null && view.getLayoutParams().height > 0
                                    ? view.getLayoutParams().height : 0)
                            : (view.getMeasuredWidth() > 0 ? view.getMeasuredWidth()
                                    : view.getWidth() > 0 ? view.getWidth()
                                    : view.getLayoutParams() != null && view.getLayoutParams().width > 0
                                    ? view.getLayoutParams().width : 0);
                    padding += size;
                    if (margin != null) {
                        padding += vertical ? margin.topMargin + margin.bottomMargin
                                : margin.leftMargin + margin.rightMargin;
                    }
                }
            }
            paddings.set(index, padding);
        }

        // Finds the smallest positive text width; widths 57, 80 and 0 give 57.
        float desired = 0f;
        for (int index = 0; index < tabs.size(); index++) {
            float value = textWidths.get(index);
            if (value > 0 && (desired <= 0 || value < desired)) desired = value;
        }
        // With no positive width, minTextWidth and font sizes are left unchanged.
        if (desired <= 0) return;
        minTextWidth = desired;
        for (int index = 0; index < labels.size(); index++) {
            TextView label = labels.get(index);
            if (label == null) continue;
            // The original size is captured only once and restored before each measure, so
            // repeated calls do not shrink the text further each time.
            float original = originalTextSizes.get(index);
            if (original <= 0) {
                original = label.getTextSize();
                originalTextSizes.set(index, original);
            }
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, original);
            float width = measureTextWidth(label);
            // Scales the font in proportion to the overshoot: desired 57, width 80 and original 42
            // px give 29.925 px. The 0.5 px tolerance avoids shrinking for sub-pixel differences.
            if (width > desired + 0.5f) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, desired / width * original);
            }
            // Every labelled tab gets the same target width, and label size is measured again
            // after the font change.
            textWidths.set(index, minTextWidth);
            labelSizes.set(index, Math.max(label.getPaint().getFontSpacing(), label.getTextSize()));
        }
    }

    /**
     * Indexes out of range are ignored. Reselecting the current tab with animation after layout
     * does nothing, while a non-animated reselect snaps again.
     */
    public final void selectTab(int index, boolean animated) {
        if (released || tabs.isEmpty() || index < 0 || index >= tabs.size()) return;
        if (index == selected && laidOut && animated) return;
        // Cancelling sets the canceled flag of that animator's listener, so its end callback does
        // not snap to the new selection mid-change.
        if (animator != null) animator.cancel();
        selected = index;
        updateSelection();
        // Measures lazily if no measure has produced a positive padding for the first tab.
        if (paddings.isEmpty() || paddings.get(0) <= 0) measureTabs();
        // Before layout, without a container, or when not animated, the final state is applied at
        // once, without reapplying label selection.
        if (!laidOut || container == null || !animated) {
            snapToSelected(false);
            if (container != null) container.setVisibility(View.VISIBLE);
            return;
        }

        container.setVisibility(View.VISIBLE);
        if (animator != null) animator.cancel();
        measureTabs();
        final int count = tabs.size();
        final float[] fromSegments = new float[count];
        final float[] fromAlphas = new float[count];
        final float[] toSegments = new float[count];
        final float[] toAlphas = new float[count];
        final float[] fromTx = new float[count];
        final float[] toTx = new float[count];
        // Start values come from the current widths, alphas and label translations. The selected
        // tab targets its full text width, alpha 1 and translation 0; every other tab targets
        // width 0, alpha 0 and a leftward shift of baseSize.
        for (int item = 0; item < count; item++) {
            fromSegments[item] = widths.get(item);
            fromAlphas[item] = alphas.get(item);
            fromTx[item] = labels.get(item) != null ? labels.get(item).getTranslationX() : 0f;
            boolean on = item == selected;
            toSegments[item] = on ? textWidths.get(item) : 0f;
            toAlphas[item] = on ? 1f : 0f;
            toTx[item] = on ? 0f : -baseSize;
        }
        float startParent = getParentOffset();
        final float startPosition = vertical ? container.getTranslationY() : container.getTranslationX();
        float offset = 0f;
        // The target position adds the target segment sizes of the preceding tabs; horizontally,
        // paddings 48 and 52 with collapsed labels give 100.
        for (int item = 0; item < selected; item++) offset += getSegmentSize(toSegments[item], item);
        final float endParent = startParent + offset;
        // The start size is the container's declared positive size along the axis; without one it
        // equals targetSize, so the size does not animate.
        final float targetSize = getSegmentSize(toSegments[selected], selected);
        float parsedSize = targetSize;
        if (container.getLayoutParams() != null) {
            int declared = vertical ? container.getLayoutParams().height : container.getLayoutParams().width;
            if (declared > 0) parsedSize = declared;
        }
        final float startSize = parsedSize;

        // Pushes the start state to every label before the animator starts.
        for (int item = 0; item < count; item++) updateLabel(item, fromAlphas[item], fromSegments[item], fromTx[item]);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float raw = (Float) animation.getAnimatedValue();
                float shifted = raw - 1f;
                // Ease-out curve that overshoots past 1; the clamped value drives the
                // segment widths and size, the unclamped one the position.
                float eased = 0.55f * shifted * shifted + (1.55f * shifted * shifted * shifted + 1f);
                float progress = Math.min(1f, Math.max(0f, eased));
                float total = 0f;
                for (int item = 0; item < count; item++) {
                    float value = fromSegments[item]
                            + (toSegments[item] - fromSegments[item]) * progress;
                    total += value;
                }
                // The total is rounded once and the last tab receives the remainder, so the
                // integer widths add up to it. Three widths of 10.4 total 31.2, which rounds to
                // 31: the first two get 10 each and the last gets 11.
                int rounded = Math.round(total);
                int applied = 0;
                for (int item = 0; item < count; item++) {
                    // Alpha and translation follow the raw interpolated value rather than the
                    // eased curve.
                    float alpha = MathStringUtil.mapLinear(toAlphas[item], fromAlphas[item], raw, fromAlphas[item]);
                    float tx = MathStringUtil.mapLinear(toTx[item], fromTx[item], raw, fromTx[item]);
                    int width;
                    if (item == count - 1) {
                        width = Math.max(0, rounded - applied);
                    } else {
                        width = Math.max(0, Math.round(fromSegments[item]
                                + (toSegments[item] - fromSegments[item]) * progress));
                    }
                    applied += width;
                    widths.set(item, (float) width);
                    alphas.set(item, alpha);
                    updateLabel(item, alpha, width, tx);
                }
                // Uses the unclamped curve, so the container can pass endParent briefly before
                // settling on it.
                float parent = MathStringUtil.mapLinear(endParent, startPosition, eased, startPosition);
                if (vertical) {
                    container.setTranslationY(parent);
                    container.setTranslationX(0f);
                } else {
                    container.setTranslationX(parent);
                    container.setTranslationY(0f);
                }
                // Size uses the clamped progress and so moves from startSize to targetSize without
                // overshoot.
                applySize((targetSize - startSize) * progress + startSize);
                container.invalidate();
            }
        });
        // A one-element array gives the anonymous listener a mutable flag. ValueAnimator calls
        // onAnimationEnd after onAnimationCancel as well, and the flag stops that end from
        // snapping.
        final boolean[] canceled = new boolean[] {false};
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                canceled[0] = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled[0]) return;
                // A normal end replaces the rounded per-frame values with the exact target state.
                snapToSelected(false);
            }
        });
        animator.start();
    }

    public final void setDuration2(long ms) {
        if (ms > 0) duration = ms;
    }

    /**
     * Resets both translations and hides labels in vertical mode, showing them otherwise; it
     * neither measures nor snaps.
     */
    public final void setVertical(boolean enabled) {
        vertical = enabled;
        if (container != null) {
            container.setTranslationX(0f);
            container.setTranslationY(0f);
        }
        for (TextView label : labels) {
            if (label != null) label.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Applies the final state without animation. The position adds getTabOffset of the preceding
     * tabs using the widths just set, so horizontally a preceding unselected tab adds only its
     * padding.
     */
    public final void snapToSelected(boolean restoreLabels) {
        if (container == null || tabs.isEmpty()) return;
        for (int index = 0; index < tabs.size(); index++) {
            boolean on = index == selected;
            float segment = on ? textWidths.get(index) : 0f;
            float alpha = on ? 1f : 0f;
            widths.set(index, segment);
            alphas.set(index, alpha);
            updateLabel(index, alpha, segment, on ? 0f : -baseSize);
        }
        if (restoreLabels) updateSelection();
        float offset = 0f;
        for (int item = 0; item < selected; item++) offset += getTabOffset(item);
        float position = getParentOffset() + offset;
        if (vertical) {
            container.setTranslationY(position);
            container.setTranslationX(0f);
        } else {
            container.setTranslationX(position);
            container.setTranslationY(0f);
        }
        // The size covers the selected tab's padding plus its label width or label size.
        applySize(getTabOffset(selected));
        container.invalidate();
    }

    /**
     * Converts the tab strip parent's left or top into the container's translation frame; a tab
     * parent at left 24 and a container at left 0 give 24. Returns 0 unless both parents are
     * Views.
     */
    public final float getParentOffset() {
        View parentA = container.getParent() instanceof View ? (View) container.getParent() : null;
        View parentB = tabs.get(0).getParent() instanceof View ? (View) tabs.get(0).getParent() : null;
        if (parentA == null || parentB == null) return 0;
        return vertical ? parentB.getTop() - container.getTop() : parentB.getLeft() - container.getLeft();
    }

    /**
     * Horizontally this is padding plus the segment. Vertically the label size is added in full
     * only when the segment and the measured text width are both positive, so the size changes in
     * one step rather than gradually.
     */
    public final float getSegmentSize(float segment, int index) {
        if (vertical) {
            boolean animatedOut = segment > 0 && textWidths.get(index) > 0;
            return paddings.get(index) + (animatedOut ? labelSizes.get(index) : 0f);
        }
        return paddings.get(index) + segment;
    }
}
