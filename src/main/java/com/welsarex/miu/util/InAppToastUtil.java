/*
 * Tracks the current toast view and its host layout through weak references, so neither keeps an
 * activity alive. All timed work goes through one main-looper handler and one shared dismiss
 * runnable. dismissToast forgets the view, cancels any pending dismiss and then removes the view.
 * It either posts the removal straight to the layout or first plays the platform exit animation,
 * whose listener posts the same removal.
 */
package com.welsarex.miu.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import unnamed.StaticUiActionRunnable;
import unnamed.ResultHandoffRunnable;

public abstract class InAppToastUtil {

    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3500;

    public static WeakReference<View> currentToastView = new WeakReference<>(null);
    public static WeakReference<FrameLayout> currentToastLayout = new WeakReference<>(null);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance lets removeCallbacks cancel a pending dismiss, because
     * removeCallbacks matches the runnable by identity.
     */
    public static final StaticUiActionRunnable dismissRunnable = new StaticUiActionRunnable(6);

    public static void dismissToast() {
        View view = currentToastView.get();
        FrameLayout layout = currentToastLayout.get();
        // Clearing the view reference first makes a second call find null and do nothing. The
        // layout reference is kept for getToastLayout to reuse.
        currentToastView = new WeakReference<>(null);
        mainHandler.removeCallbacks(dismissRunnable);
        if (view != null && layout != null) {
            Context context = view.getContext();
            Animation exitAnim = null;
            if (context != null) {
                try {
                    // Looks up the platform's "toast_exit" animation by name. A 0 id or any
                    // exception leaves exitAnim null, which selects the no-animation path.
                    int id = context.getResources().getIdentifier("toast_exit", "anim", "android");
                    if (id != 0) exitAnim = AnimationUtils.loadAnimation(context, id);
                } catch (Exception ignored) {
                }
            }

            if (exitAnim == null) {
                layout.post(new ResultHandoffRunnable(view, 14, layout));
            } else {
                // Cancels any animation still running on the view, such as an entry animation, so
                // the exit animation starts cleanly.
                view.clearAnimation();
                exitAnim.setAnimationListener(new ToastExitAnimationListener(layout, view));
                view.startAnimation(exitAnim);
            }
        }
    }

    public static FrameLayout getToastLayout(Activity activity) {
        FrameLayout layout = currentToastLayout.get();
        // The cached layout is reused only while it is attached to a window, which is when its
        // window token is non-null.
        if (layout != null && layout.getWindowToken() != null) {
            return layout;
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        FrameLayout newLayout = null;
        // Only a FrameLayout content view is cached. Otherwise the method returns null, so callers
        // must handle null.
        if (contentView instanceof FrameLayout) {
            newLayout = (FrameLayout) contentView;
            currentToastLayout = new WeakReference<>(newLayout);
        }
        return newLayout;
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns. From any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
