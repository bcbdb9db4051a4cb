/*
 * Shows a short outlined text label above a target view and hides it again. In working mode the
 * label is added to the host root and positioned by a posted ViewAnimationTask. Otherwise the
 * target sits in a FrameLayout, either its existing FrameLayout parent or a new wrapper, and the
 * label overlays it, positioned by a posted CenterTextRunnable. Labels are found again through
 * tags derived from the target id, so repeat calls update one label instead of adding more, and
 * hideTip looks them up with the same tags. Clipping is turned off on the containers so the label
 * can draw outside their bounds.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

import com.welsarex.miu.R;

import unnamed.CenterTextRunnable;
import unnamed.UiStringHelper;
import unnamed.ViewAnimationTask;

public abstract class TextTipUtils {

    /**
     * A null host or a missing target does nothing. Null or blank text hides any existing tip
     * instead of showing one. offsetDp is passed on to the posted positioning task.
     */
    public static void showTip(View hostView, @IdRes int targetViewId, String tipText, float offsetDp, int tipColor, boolean working) {
        if (hostView == null) { return; }
        View targetView = hostView.findViewById(targetViewId);
        if (targetView == null) { return; }
        Context context = hostView.getContext();
        if (tipText == null || tipText.trim().isEmpty()) {
            hideTip(targetViewId, hostView);
            return;
        }
        // Root mode needs the host to be a ViewGroup; for any other host nothing is shown.
        if (working) {
            // 提示挂在根布局上
            if (hostView instanceof ViewGroup) {
                // Built here by direct concatenation, while hideTip builds it with
                // UiStringHelper.appendInt. Both must give the same string or the tip cannot be
                // hidden.
                String anchorTag = "TextTipUtils_tip_above_root_" + targetViewId;
                ViewGroup root = (ViewGroup) hostView;
                disableClipping(root);
                TextView tip = root.findViewWithTag(anchorTag);
                // Created once per target id and then reused, so only text, color and outline
                // change on later calls.
                if (tip == null) {
                    tip = new OutlineTextView(context);
                    tip.setTag(anchorTag);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.START | Gravity.TOP;
                    tip.setLayoutParams(lp);
                    tip.setClickable(false);
                    tip.setFocusable(false);
                    tip.setPadding(dpToPx(context, 6), dpToPx(context, 2), dpToPx(context, 6), dpToPx(context, 2));
                    tip.setBackground(null);
                    root.addView(tip);
                }
                tip.setVisibility(View.VISIBLE);
                tip.setText(tipText);
                tip.setTextColor(tipColor);
                tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                // Lifts any width cap so earlier settings cannot force the text to wrap.
                tip.setMaxWidth(Integer.MAX_VALUE);
                if (tip instanceof OutlineTextView) {
                    OutlineTextView t = (OutlineTextView) tip;
                    int c = context.getColor(R.color.white_black);
                    float px = dpToPx(context, 1);
                    t.outlineColor = c;
                    t.outlineWidth = Math.max(0f, px);
                    t.invalidate();
                }
                // Positioning is deferred to the root's message queue rather than done inline, and
                // it receives the target, the tip and the offset.
                root.post(new ViewAnimationTask(root, targetView, tip, context, offsetDp));
            }
            return;
        }

        // 用 FrameLayout 包裹目标视图，提示叠加在其上方
        FrameLayout wrapper;
        // Reusing an existing FrameLayout parent is what lets a second call find the wrapper that
        // the first call created instead of wrapping again.
        ViewParent parentParent = targetView.getParent();
        if (parentParent instanceof FrameLayout) {
            wrapper = (FrameLayout) parentParent;
        } else {
            ViewParent parent = targetView.getParent();
            if (!(parent instanceof ViewGroup)) { return; }
            ViewGroup parentGroup = (ViewGroup) parent;
            // The wrapper takes the target's index and original layout params, so the parent
            // places it where the target was. The target then fills the wrapper.
            int index = parentGroup.indexOfChild(targetView);
            parentGroup.removeView(targetView);
            wrapper = new FrameLayout(context);
            ViewGroup.LayoutParams lp = targetView.getLayoutParams();
            wrapper.setLayoutParams(lp);
            parentGroup.addView(wrapper, index);
            // Needed because the target's old params belong to the former parent's type and now
            // sit on the wrapper.
            targetView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            wrapper.addView(targetView);
        }
        disableClipping(wrapper);
        // 向上最多 6 层关闭裁剪，遇到滚动容器或 Toolbar 停止
        ViewParent cur = wrapper.getParent();
        int levels = 0;
        // Turns clipping off on up to 6 ancestors. It stops at a scroll container or Toolbar.
        // NestedScrollView and RecyclerView are matched by simple class name, so any class with
        // those names also stops the walk.
        while (cur instanceof View && levels < 6) {
            View v = (View) cur;
            if (v == null) { break; }
            if (v instanceof ScrollView) { break; }
            String name = v.getClass().getSimpleName();
            if ("NestedScrollView".equals(name)) { break; }
            if ("RecyclerView".equals(name)) { break; }
            if (v instanceof Toolbar) { break; }
            disableClipping(v);
            cur = v.getParent();
            levels++;
        }
        // Must match the tag that hideTip builds for the same id.
        String tipTag = UiStringHelper.appendInt(targetViewId, "TextTipUtils_tip_above_");
        TextView tip = wrapper.findViewWithTag(tipTag);
        if (tip == null) {
            tip = new OutlineTextView(context);
            tip.setTag(tipTag);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // A negative 8dp top margin starts the tip above the wrapper's top edge. It stays
            // visible only because clipping was disabled above.
            lp.topMargin = -dpToPx(context, 8);
            tip.setLayoutParams(lp);
            tip.setClickable(false);
            tip.setFocusable(false);
            tip.setPadding(dpToPx(context, 6), dpToPx(context, 2), dpToPx(context, 6), dpToPx(context, 2));
            tip.setBackground(null);
            wrapper.addView(tip);
        }
        tip.setVisibility(View.VISIBLE);
        tip.setText(tipText);
        tip.setTextColor(tipColor);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        // Same styling as the root-mode tip: 14sp text and a 1dp outline in R.color.white_black.
        tip.setMaxWidth(Integer.MAX_VALUE);
        if (tip instanceof OutlineTextView) {
            OutlineTextView t = (OutlineTextView) tip;
            int c = context.getColor(R.color.white_black);
            float px = dpToPx(context, 1);
            t.outlineColor = c;
            t.outlineWidth = Math.max(0f, px);
            t.invalidate();
        }
        // The begin margin is 0 px and the end margin is offsetDp in pixels. For example, offsetDp
        // 12 at density 2 gives 12*2+0.5 = 24.5, truncated to 24 px.
        float beginTopMargin = dpToPx(context, 0);
        float endTopMargin = dpToPx(context, offsetDp);
        wrapper.post(new CenterTextRunnable(wrapper, tip, beginTopMargin, endTopMargin));
    }

    /**
     * Hides rather than removes, so both kinds of tip stay in the hierarchy for reuse and any
     * wrapper FrameLayout stays in place.
     */
    public static void hideTip(@IdRes int targetViewId, View hostView) {
        if (hostView == null) { return; }
        View targetView = hostView.findViewById(targetViewId);
        if (targetView == null) { return; }
        String tipTag = UiStringHelper.appendInt(targetViewId, "TextTipUtils_tip_above_");
        String anchorTag = UiStringHelper.appendInt(targetViewId, "TextTipUtils_tip_above_root_");
        // Only the root-mode tip is looked up on the host; the wrapped tip is checked below.
        if (hostView instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) hostView;
            View anchorTip = root.findViewWithTag(anchorTag);
            if (anchorTip != null) { anchorTip.setVisibility(View.GONE); }
        }
        // Any FrameLayout parent is searched, whether or not showTip created it.
        ViewParent parentParent = targetView.getParent();
        if (parentParent instanceof FrameLayout) {
            FrameLayout wrapper = (FrameLayout) parentParent;
            TextView tip = wrapper.findViewWithTag(tipTag);
            if (tip != null) { tip.setVisibility(View.GONE); }
        }
    }

    /**
     * Lets children draw outside the view's bounds and padding. Views that are not ViewGroups are
     * left unchanged.
     */
    public static void disableClipping(View v) {
        if (v == null) { return; }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            vg.setClipChildren(false);
            vg.setClipToPadding(false);
        }
    }

    /**
     * TextView that paints a stroked copy of each text line underneath the normal text to give it
     * an outline.
     */
    public static class OutlineTextView extends TextView {

        public int outlineColor = Color.WHITE;

        /**
         * A value of 0 turns the outline off. showTip sets it to 1dp in pixels.
         */
        public float outlineWidth = 0f;

        public OutlineTextView(Context context) { super(context); }

        /**
         * Does nothing extra until a layout exists, so the first draw before layout shows plain
         * text.
         */
        @Override
        public final void onDraw(Canvas canvas) {
            // 先用描边样式逐行绘制文字轮廓，再正常绘制文字
            if (outlineWidth > 0f && getLayout() != null) {
                TextPaint paint = getPaint();
                // Paint state is saved because super.onDraw draws with this same paint. Without
                // restoring it, the main text would come out as a stroke in the outline color.
                int oldColor = paint.getColor();
                Paint.Style oldStyle = paint.getStyle();
                float oldStrokeWidth = paint.getStrokeWidth();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outlineWidth);
                paint.setColor(outlineColor);
                int save = canvas.save();
                // Shifting by padding and scroll maps layout coordinates into the view, so the
                // outline lines up with the text.
                int dx = getPaddingLeft() - getScrollX();
                int dy = getPaddingTop() - getScrollY();
                canvas.translate(dx, dy);
                Layout layout = getLayout();
                CharSequence text = getText();
                int lineCount = layout.getLineCount();
                // Each line is drawn at its own left edge and baseline, so wrapped and aligned
                // text keeps its layout.
                for (int i = 0; i < lineCount; i++) {
                    int lineStart = layout.getLineStart(i);
                    int lineEnd = layout.getLineEnd(i);
                    float x = layout.getLineLeft(i);
                    int baseline = layout.getLineBaseline(i);
                    canvas.drawText(text, lineStart, lineEnd, x, baseline, paint);
                }
                canvas.restoreToCount(save);
                paint.setColor(oldColor);
                paint.setStyle(oldStyle);
                paint.setStrokeWidth(oldStrokeWidth);
            }
            super.onDraw(canvas);
        }
    }

    /**
     * Rounds half up: 1dp at density 2.75 gives 2.75+0.5 = 3.25, which becomes 3 px.
     */
    public static int dpToPx(Context ctx, float dp) {
        float d = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * d + 0.5f);
    }
}
