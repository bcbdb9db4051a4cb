/*
 * Lays out children in lines along a main axis, starting a new line when the next child would
 * overflow. The main axis is horizontal by default and vertical when vertical is set. onMeasure
 * measures each child, splits them with splitLines and sizes itself from the longest line and the
 * summed line thicknesses. onLayout repeats the split against its actual bounds and places the
 * children. Thin separator children (hairlines) at either end of a line are left out of sizing and
 * laid out at zero size. setVertical swaps the axes and rewrites separators' layout params,
 * restoring them when switching back. Every helper reads measured sizes, so results are only valid
 * after a measure pass.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welsarex.miu.service.FloatingBallService;

import java.util.ArrayList;

import unnamed.MathStringUtil;

/**
 * 水平换行流式布局：多项在同一行内按顺序排列，放不下时自动折到下一行。
 */
public class BrowserFlowLayout extends ViewGroup {

    /**
     * In horizontal mode itemGap separates children within a line and lineGap separates lines; in
     * vertical mode the two roles swap.
     */
    public int itemGap;
    public int lineGap;
    /**
     * Integer.MAX_VALUE means no cap on line width; setMaxRowWidth maps non-positive input to it.
     */
    public int maxRowWidth = Integer.MAX_VALUE;
    /**
     * Used as the exact height for horizontal-mode children with a fixed or match_parent height,
     * and as a floor for wrap_content ones.
     */
    public int childCellHeight;
    /** 为 true 时纵向堆叠，仅高度换列。 */
    public boolean vertical;
    /** 纵向模式下最大内容宽度。 */
    public final int maxWidthVertical;
    /** 纵向切换时记录被改为横线的分隔条，回到水平模式时恢复。 */
    public final ArrayList<View> hairlines = new ArrayList<>();
    /** 与 {@link #hairlines} 一一对应保存原始 LayoutParams 副本。 */
    public final ArrayList<int[]> savedParams = new ArrayList<>();

    public BrowserFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        float density = getResources().getDisplayMetrics().density;
        itemGap = Math.round(2f * density);
        lineGap = Math.round(2f * density);
        childCellHeight = Math.round(36f * density);
        maxWidthVertical = Math.round(40f * density);
    }

    /**
     * The service is passed on as the Context, with no attributes.
     */
    public BrowserFlowLayout(FloatingBallService service) {
        this(service, null);
    }

    /** 按主轴长度分行，每行为半开区间 [start, end)。 */
    public final ArrayList<int[]> splitLines(int maxContentWidth) {
        // Ranges are index spans, so GONE and zero-length children inside a span stay in it;
        // callers filter them out with visibleIndices.
        ArrayList<int[]> lines = new ArrayList<>();
        int childCount = getChildCount();
        int start = -1;
        int acc = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) continue;
            int main = mainAxisSize(child);
            if (main == 0) continue;
            if (start < 0) start = i;
            int gap = acc == 0 ? 0 : (vertical ? lineGap : itemGap);
            int candidate = acc + gap + main;
            // A break needs acc > 0, so a child longer than the limit still gets a line of its
            // own. With a limit of 100, widths 40, 40, 40 and a 2-px gap: 40, then 82, then 124
            // breaks and yields [0,2).
            if (acc > 0 && candidate > maxContentWidth) {
                lines.add(new int[]{start, i});
                start = i;
                acc = main;
            } else {
                acc = candidate;
            }
        }
        if (start >= 0) {
            // The last line always ends at childCount; an empty or all-GONE group yields no lines.
            lines.add(new int[]{start, childCount});
        }
        return lines;
    }

    /** 行首尾被裁掉的可见子项（分隔条）布局为零尺寸。 */
    public final void collapseTrimmed(int start, int endExclusive, int[] kept) {
        // Children in the span that are not in kept get zero bounds, so trimmed edge separators
        // don't draw at stale positions.
        for (int i = start; i < endExclusive && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) continue;
            boolean found = false;
            for (int index : kept) {
                if (index == i) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                child.layout(0, 0, 0, 0);
            }
        }
    }

    public final boolean isHairline(View view) {
        if (view == null || view.getVisibility() == GONE) return false;
        LayoutParams lp = view.getLayoutParams();
        // Layout params stand in before the first measure.
        int width = view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : (lp != null ? lp.width : 0);
        int height = view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : (lp != null ? lp.height : 0);
        // A child counts as a hairline if its thickness along the main axis is at most max(2,
        // round(2 × density)), for example 6 px at density 3, and its other side is positive.
        int hairlineThickness = Math.max(2, Math.round(getResources().getDisplayMetrics().density * 2f));
        if (vertical) {
            return height > 0 && height <= hairlineThickness && width > 0;
        }
        return width > 0 && width <= hairlineThickness && height > 0;
    }

    public final int lineCrossSize(int start, int endExclusive) {
        int maxCross = 0;
        // Only trimmed visible children count, so edge separators never set a line's thickness.
        for (int index : visibleIndices(start, endExclusive)) {
            View child = getChildAt(index);
            maxCross = Math.max(maxCross, vertical ? child.getMeasuredWidth() : child.getMeasuredHeight());
        }
        return maxCross;
    }

    public final int mainAxisSize(View child) {
        int main = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
        // In vertical mode a separator's top and bottom margins count toward its length, matching
        // how onLayout offsets and advances past it.
        if (vertical && isHairline(child) && child.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            return main + mlp.topMargin + mlp.bottomMargin;
        }
        return main;
    }

    public final int[] visibleIndices(int start, int endExclusive) {
        int[] temp = new int[Math.max(0, endExclusive - start)];
        int count = 0;
        for (int i = start; i < endExclusive && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            temp[count++] = i;
        }
        // Trims separators from both ends: [sep, A, sep, B, sep] becomes [A, sep, B]. A span of
        // only separators returns an empty array.
        int lower = 0;
        int upper = count;
        while (lower < upper && isHairline(getChildAt(temp[lower]))) lower++;
        while (upper > lower && isHairline(getChildAt(temp[upper - 1]))) upper--;
        if (lower >= upper) {
            return new int[0];
        }
        int[] result = new int[upper - lower];
        System.arraycopy(temp, lower, result, 0, result.length);
        return result;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cw = MeasureSpec.getSize(widthMeasureSpec);
        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int ch = MeasureSpec.getSize(heightMeasureSpec);
        int hm = MeasureSpec.getMode(heightMeasureSpec);
        // An unspecified width means no limit. Vertical mode caps it at maxWidthVertical;
        // horizontal mode caps it at maxRowWidth.
        int wLimit = (wm == MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : cw;
        if (vertical) {
            wLimit = Math.min(wLimit, maxWidthVertical);
        } else if (maxRowWidth != Integer.MAX_VALUE) {
            wLimit = Math.min(wLimit, maxRowWidth);
        }
        // 高度未指定时使用 (1 << 29) - 1 作为上限
        int hLimit = (hm == MeasureSpec.UNSPECIFIED) ? (1 << 29) - 1 : ch;
        // The split limit is the height in vertical mode and the width otherwise, reduced by the
        // padding on that axis and floored at 0.
        int contentMaxW = vertical ? hLimit : wLimit;
        int pl = vertical ? getPaddingTop() : getPaddingLeft();
        int pr = vertical ? getPaddingBottom() : getPaddingRight();
        int usable = contentMaxW - pl - pr;
        if (usable < 0) usable = 0;
        int childHeightSpec = childCellHeight;
        // An exact parent height smaller than childCellHeight shrinks the child height: a 30-px
        // parent with a 36-px cell height gives 30.
        if (!vertical && hm == MeasureSpec.EXACTLY && ch > 0 && ch < childHeightSpec) {
            childHeightSpec = ch;
        }
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            int lw = (lp != null) ? lp.width : LayoutParams.WRAP_CONTENT;
            int lh = (lp != null) ? lp.height : LayoutParams.WRAP_CONTENT;
            int wSpec;
            int hSpec;
            // In vertical mode each child except zero-width ones is forced to the full column
            // width.
            if (vertical) {
                if (lw == 0) {
                    wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                } else {
                    wSpec = MeasureSpec.makeMeasureSpec(wLimit, MeasureSpec.EXACTLY);
                }
            } else if (lw == LayoutParams.MATCH_PARENT) {
                wSpec = MeasureSpec.makeMeasureSpec(wLimit, MeasureSpec.EXACTLY);
            } else if (lw == 0) {
                wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            } else if (lw > 0) {
                wSpec = MeasureSpec.makeMeasureSpec(lw, MeasureSpec.EXACTLY);
            } else {
                wSpec = MeasureSpec.makeMeasureSpec(wLimit, MeasureSpec.AT_MOST);
            }
            if (vertical) {
                if (lh == 0) {
                    hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                } else if (lh > 0) {
                    hSpec = MeasureSpec.makeMeasureSpec(lh, MeasureSpec.EXACTLY);
                } else {
                    hSpec = MeasureSpec.makeMeasureSpec(hLimit, MeasureSpec.AT_MOST);
                }
            } else if (lh == LayoutParams.WRAP_CONTENT) {
                // 水平模式：wrap_content 的子项以 AT_MOST 测量高度
                int tall;
                // Wrap-content children may grow up to the larger of the parent height and the
                // cell height. With no known parent height the bound is max(8 × cell height,
                // 1024): 36 × 8 = 288, so 1024.
                if (hm != MeasureSpec.UNSPECIFIED && ch > 0) {
                    tall = Math.max(ch, childHeightSpec);
                } else {
                    tall = Math.max(childHeightSpec * 8, 1024);
                }
                hSpec = MeasureSpec.makeMeasureSpec(tall, MeasureSpec.AT_MOST);
            } else {
                hSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.EXACTLY);
            }
            child.measure(wSpec, hSpec);
        }
        // Splitting happens after every child is measured, because splitLines reads measured
        // sizes.
        ArrayList<int[]> lines = splitLines(usable);
        int mainBlock = 0;
        int crossBlock = 0;
        for (int li = 0; li < lines.size(); li++) {
            int[] line = lines.get(li);
            int segmentMain = 0;
            for (int i : visibleIndices(line[0], line[1])) {
                // Adds a gap before every visible child except the first one in the line.
                if (i > visibleIndices(line[0], line[1])[0]) {
                    segmentMain += vertical ? lineGap : itemGap;
                }
                segmentMain += mainAxisSize(getChildAt(i));
            }
            mainBlock = Math.max(mainBlock, segmentMain);
            crossBlock += lineCrossSize(line[0], line[1]);
            if (li < lines.size() - 1) {
                crossBlock += vertical ? itemGap : lineGap;
            }
        }
        // The longest line gives the main-axis size and the summed line thicknesses give the
        // other; all four paddings are then added.
        int contentW = (vertical ? crossBlock : mainBlock) + getPaddingLeft() + getPaddingRight();
        int contentH = (vertical ? mainBlock : crossBlock) + getPaddingTop() + getPaddingBottom();
        contentW = Math.max(contentW, getSuggestedMinimumWidth());
        contentH = Math.max(contentH, getSuggestedMinimumHeight());
        int w = cw;
        int h = ch;
        // EXACTLY keeps the spec size, AT_MOST caps the content size at it, and UNSPECIFIED takes
        // the content size.
        if (wm != MeasureSpec.EXACTLY) {
            w = (wm == MeasureSpec.AT_MOST) ? Math.min(contentW, cw) : contentW;
        }
        if (hm != MeasureSpec.EXACTLY) {
            h = (hm == MeasureSpec.AT_MOST) ? Math.min(contentH, ch) : contentH;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The limit is recomputed from the given bounds, so the lines match onMeasure only when
        // those bounds equal the measured size.
        int maxW = vertical ? (b - t - getPaddingTop() - getPaddingBottom())
                : (r - l - getPaddingLeft() - getPaddingRight());
        ArrayList<int[]> lines = splitLines(maxW);
        int lineCrossStart = vertical ? getPaddingLeft() : getPaddingTop();
        for (int li = 0; li < lines.size(); li++) {
            int[] line = lines.get(li);
            int lineCross = lineCrossSize(line[0], line[1]);
            int cursorMain = vertical ? getPaddingTop() : getPaddingLeft();
            int[] visible = visibleIndices(line[0], line[1]);
            for (int i : visible) {
                View child = getChildAt(i);
                int cw = child.getMeasuredWidth();
                int chh = child.getMeasuredHeight();
                // The cross-axis coordinate comes from MathStringUtil.divideOffset, given the line
                // thickness, the child's thickness on that axis, 2 and the line's start offset.
                int cross = MathStringUtil.divideOffset(lineCross, vertical ? cw : chh, 2, lineCrossStart);
                if (vertical) {
                    int top = cursorMain;
                    // A vertical-mode separator starts below its top margin; the advance on the
                    // next lines includes both margins plus the gap.
                    if (isHairline(child) && child.getLayoutParams() instanceof MarginLayoutParams) {
                        MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
                        top += mlp.topMargin;
                    }
                    child.layout(cross, top, cross + cw, top + chh);
                    cursorMain += mainAxisSize(child) + lineGap;
                } else {
                    child.layout(cursorMain, cross, cursorMain + cw, cross + chh);
                    cursorMain += mainAxisSize(child) + itemGap;
                }
            }
            // Separators trimmed from the line's ends are collapsed after the kept children are
            // placed.
            collapseTrimmed(line[0], line[1], visible);
            lineCrossStart += lineCross;
            if (li < lines.size() - 1) {
                lineCrossStart += vertical ? itemGap : lineGap;
            }
        }
    }

    @Override
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children that get their params from these methods receive MarginLayoutParams, which
        // margin handling in mainAxisSize, onLayout and setVertical needs; others skip that
        // handling.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    public void setMaxRowWidth(int px) {
        maxRowWidth = px <= 0 ? Integer.MAX_VALUE : px;
        requestLayout();
    }

    public void setChildCellHeight(int px) {
        // Kept at least 1 px; both setters trigger a new layout.
        childCellHeight = Math.max(1, px);
        requestLayout();
    }

    public void setVertical(boolean value) {
        if (vertical == value) return;
        float density = getResources().getDisplayMetrics().density;
        if (value) {
            // 进入纵向：分隔条改为横向细线
            hairlines.clear();
            savedParams.clear();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // vertical still holds the old value here, so separators are detected by the
                // horizontal test (thin width). GONE children never qualify.
                if (!isHairline(child) || !(child.getLayoutParams() instanceof MarginLayoutParams)) {
                    continue;
                }
                // 保存原始参数到 int[7] MarginLayoutParams: w,h,left,right,top,bottom,visibility
                int[] saved = new int[7];
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                saved[0] = lp.width;
                saved[1] = lp.height;
                saved[2] = lp.leftMargin;
                saved[3] = lp.rightMargin;
                saved[4] = lp.topMargin;
                saved[5] = lp.bottomMargin;
                saved[6] = child.getVisibility();
                savedParams.add(saved);
                // 纵向时分隔条:横向铺满、高度 1dp(可见水平线)
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // A separator becomes a full-width line max(1, round(density)) px tall with 4-dp
                // top and bottom margins. Because this height stays under the hairline threshold,
                // it still counts as a separator in vertical mode.
                lp.height = Math.max(1, Math.round(density));
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                lp.topMargin = lp.bottomMargin = Math.round(4f * density);
                child.setLayoutParams(lp);
                // The separator is forced visible; its original visibility is saved at index 6 and
                // restored on return.
                child.setVisibility(VISIBLE);
                hairlines.add(child);
            }
        } else {
            // 回到横向:恢复分隔条原始尺寸
            for (int i = 0; i < hairlines.size(); i++) {
                // hairlines and savedParams are filled together, so index i in one matches index i
                // in the other.
                View child = hairlines.get(i);
                if (!(child.getLayoutParams() instanceof MarginLayoutParams)) continue;
                int[] saved = savedParams.get(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                lp.width = saved[0];
                lp.height = saved[1];
                lp.leftMargin = saved[2];
                lp.rightMargin = saved[3];
                lp.topMargin = saved[4];
                lp.bottomMargin = saved[5];
                child.setLayoutParams(lp);
                child.setVisibility(saved[6]);
            }
            hairlines.clear();
            savedParams.clear();
        }
        // The flag changes only after the params are rewritten, then a new measure and layout pass
        // is requested.
        vertical = value;
        requestLayout();
    }
}
