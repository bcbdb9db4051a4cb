/*
 * Builds a full-screen mask that holds a hollow view and a "skip" label, then starts a
 * step-by-step guide over it. One entry point adds the mask to the activity's content view. The
 * other adds it to a new application overlay window through WindowManager. Both create a
 * one-element currentStep array set to 0. They hand that same array to the runnable run at the end
 * and to the click listener on the hollow view, so both read and advance one shared step index.
 * The skip label gets its own dispatcher, built with the same container and onFinish.
 */
package com.welsarex.miu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.HollowRoundRectView;

import unnamed.ClickDispatcher;
import unnamed.DeferredTaskRunner;
import unnamed.GuideHighlightRunnable;
import unnamed.MainActionRunner;
import unnamed.MultiActionClickListener;

public abstract class GuideOverlayUtil {

    private static final String TAG = "GuideOverlayUtil";

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
     * example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5 rather than 4.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showGuideOverlay(Activity activity,
                                        int[] viewIds,
                                        String[] tips,
                                        float[] radiiDp,
                                        MainActionRunner onFinish) {
        // All three arrays must have the same non-zero length. Otherwise the method logs and
        // returns before any view is created or added. A null viewIds array throws
        // NullPointerException when its length is read.
        if (viewIds.length == 0 || viewIds.length != tips.length || radiiDp.length != tips.length) {
            Log.w(TAG, "引导步骤参数不正确");
            return;
        }
        // The mask is added last to this content frame, so it is drawn above the activity's
        // existing children.
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        FrameLayout maskContainer = new FrameLayout(activity);
        maskContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        HollowRoundRectView hollowView = new HollowRoundRectView(activity);
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        maskContainer.addView(hollowView, viewParams);

        TextView skipButton = new TextView(activity);
        skipButton.setText(activity.getString(R.string.skip));
        skipButton.setTextColor(Color.WHITE);
        skipButton.setBackgroundResource(R.drawable.bg_white_stroke);
        skipButton.setPadding(
                dpToPx(16, activity),
                dpToPx(8, activity),
                dpToPx(16, activity),
                dpToPx(8, activity));
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The label starts hidden in this variant. The overlay-window variant leaves it visible
        // from the start.
        skipButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP);
        // The 40dp top margin here differs from the 16dp used in the overlay-window variant.
        skipParams.setMargins(0, dpToPx(40, activity), dpToPx(16, activity), 0);
        maskContainer.addView(skipButton, skipParams);
        // A one-element array lets the runnable and the listener, which both receive this same
        // array, share one mutable step index.
        final int[] currentStep = {0};
        DeferredTaskRunner guideRunnable = new DeferredTaskRunner(activity, viewIds, currentStep, hollowView, radiiDp, tips, 3);
        hollowView.setOnClickListener(
                new MultiActionClickListener(currentStep, viewIds, rootView, maskContainer, onFinish, guideRunnable, 4));
        skipButton.setOnClickListener(new ClickDispatcher(rootView, 25, maskContainer, onFinish));
        // Listeners are attached before the mask joins the hierarchy, and the first run happens
        // only after it is attached.
        rootView.addView(maskContainer);
        guideRunnable.run();
    }

    public static void showMultiStepGuideOverlayWindow(
            Context context,
            View anchorView,
            int[] viewIds,
            String[] tips,
            int borderColor,
            SparseArray<Rect> cachedRects,
            Runnable onFinish) {
        Log.d(TAG, "showMultiStepGuideOverlayWindow called");
        // This variant also rejects a null tips array up front. It takes no radii, so there is no
        // radii check.
        if (tips == null || viewIds.length == 0 || viewIds.length != tips.length) {
            Log.w(TAG, "引导步骤参数不正确");
            return;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        FrameLayout maskContainer = new FrameLayout(context);
        HollowRoundRectView hollowView = new HollowRoundRectView(context);
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        maskContainer.addView(hollowView, viewParams);
        TextView skipButton = new TextView(context);
        skipButton.setText(context.getString(R.string.skip));
        skipButton.setTextColor(Color.WHITE);
        skipButton.setBackgroundResource(R.drawable.bg_white_stroke);
        skipButton.setPadding(
                dpToPx(16, context),
                dpToPx(8, context),
                dpToPx(16, context),
                dpToPx(8, context));
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP);
        skipParams.setMargins(0, dpToPx(16, context), dpToPx(16, context), 0);
        maskContainer.addView(skipButton, skipParams);

        // TYPE_APPLICATION_OVERLAY requires the draw-over-other-apps permission.
        // FLAG_NOT_FOCUSABLE keeps key focus in the window behind, while touches on the
        // full-screen mask still reach it. TRANSLUCENT lets transparent parts of the mask show
        // what lies beneath.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchors the window at the screen's top-left, which matches the full-screen, in-screen
        // layout.
        windowParams.gravity = Gravity.TOP | Gravity.START;
        final int[] currentStep = {0};
        // This runnable also receives the anchor view, cached rectangles and border colour, which
        // the activity variant does not pass.
        GuideHighlightRunnable guideRunnable = new GuideHighlightRunnable(currentStep, viewIds, anchorView, cachedRects, borderColor, hollowView, tips);
        MultiActionClickListener nextStepClick = new MultiActionClickListener(currentStep, viewIds, windowManager, maskContainer, onFinish, guideRunnable, 5);
        hollowView.setOnClickListener(nextStepClick);
        skipButton.setOnClickListener(new ClickDispatcher(windowManager, 26, maskContainer, onFinish));
        // The window is added before the first run, so the runnable works on a mask that is
        // already attached.
        windowManager.addView(maskContainer, windowParams);
        guideRunnable.run();
    }
}
