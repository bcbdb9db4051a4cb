/*
 * Runnable that bundles many small UI jobs, chosen by kind, each reading a target, an extra object
 * and an int code whose meaning depends on the kind. The jobs position a browser drawing toolbar,
 * play a pop-in animation, forward activity results, append debug log lines, remove saved canvas
 * colors, backgrounds and drawings, show in-app or overlay toasts, and scroll. Several jobs post
 * new UiRunnables: kinds 0 and 1 repost themselves while their view has no size, and kind 11 hands
 * off to kind 12 after inflating a toast. The target and extra must match the kind, or the casts
 * throw ClassCastException.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.TimerManager;
import com.welsarex.miu.util.DebugFloatWindow;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.InAppToastUtil;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.BrowserDrawingToolbar;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    /**
     * The meaning depends on the kind: a retry counter, a request code, a color, a list index, a
     * delay in milliseconds or a row count.
     */
    public final int code;

    /**
     * Builds a kind 10 job that deletes the saved drawing at position in the adapter's visible
     * list.
     */
    public UiRunnable(FloatingBallService service, SavedDrawingAdapter adapter, int position, File file) {
        this.kind = 10;
        this.target = service;
        this.extra = adapter;
        this.code = position;
    }

    /**
     * The two general constructors store the same fields and differ only in argument order.
     */
    public UiRunnable(Object obj, int i, Object obj2, int kind) {
        this.kind = kind;
        this.target = obj;
        this.code = i;
        this.extra = obj2;
    }

    public UiRunnable(Object obj, Object obj2, int i, int kind) {
        this.kind = kind;
        this.target = obj;
        this.extra = obj2;
        this.code = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BrowserActivity activity = (BrowserActivity) this.target;
                BrowserDrawingToolbar toolbar = (BrowserDrawingToolbar) this.extra;
                // Proceeds only while this toolbar is still the activity's current one and is
                // visible (0 is View.VISIBLE), so a stale post does nothing.
                if (activity.drawingToolbar == toolbar && toolbar.getVisibility() == 0) {
                    toolbar.applyDockLayout(false);
                    // Positioning needs a measured size; a zero width or height means layout has
                    // not run yet.
                    if (toolbar.getWidth() != 0 && toolbar.getHeight() != 0) {
                        activity.positionToolbar(toolbar);
                    } else if (this.code < 5) {
                        // Not laid out yet: retry on the next frame
                        int next = this.code + 1;
                        if (activity.drawingToolbar == toolbar && toolbar.getVisibility() == 0) {
                            toolbar.post(new UiRunnable(activity, toolbar, next, 0));
                        }
                    }
                }
                return;
            }
            case 1: {
                BrowserActivity activity = (BrowserActivity) this.target;
                View view = (View) this.extra;
                // The pivot sits at the top-right corner, so the view grows out from that corner.
                if (view.getWidth() != 0 && view.getHeight() != 0) {
                    view.setPivotX(view.getWidth());
                    view.setPivotY(0.0f);
                    view.setAlpha(0.0f);
                    view.setScaleX(0.0f);
                    view.setScaleY(0.0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f),
                            ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f),
                            ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f));
                    // Alpha and scale animate together from 0 to 1 over 220 ms, slowing toward the
                    // end.
                    animatorSet.setDuration(220L);
                    animatorSet.setInterpolator(new DecelerateInterpolator(1.4f));
                    animatorSet.start();
                } else if (this.code < 5) {
                    // Keeps the view invisible and shrunk while waiting for layout, so it does not
                    // show at full size before the animation; it uses the same attempt limit as
                    // kind 0.
                    view.setAlpha(0.0f);
                    view.setScaleX(0.0f);
                    view.setScaleY(0.0f);
                    view.post(new UiRunnable(activity, view, this.code + 1, 1));
                }
                return;
            }
            case 2: {
                ActivityResultRegistry mActivityResultRegistry = (ActivityResultRegistry) this.target;
                ActivityResultContract.SynchronousResult synchronousResult = (ActivityResultContract.SynchronousResult) this.extra;
                // Delivers a result that the contract produced synchronously, without launching
                // anything; code is the request code.
                mActivityResultRegistry.dispatchResult(this.code, synchronousResult.getValue());
                return;
            }
            case 3: {
                ActivityResultRegistry mActivityResultRegistry2 = (ActivityResultRegistry) this.target;
                IntentSender.SendIntentException exception = (IntentSender.SendIntentException) this.extra;
                // Reports a failed IntentSender launch as result code 0
                // (Activity.RESULT_CANCELED), with the exception stored under the androidx
                // IntentSender contract's extra key.
                mActivityResultRegistry2.dispatchResult(this.code, 0,
                        new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception));
                return;
            }
            case 4: {
                String tag = (String) this.target;
                String message = (String) this.extra;
                // Does nothing unless the debug float window is registered, its root view exists
                // and its log container is a LinearLayout.
                if (FloatWindowUtils.floatViews.containsKey("DebugWindow")) {
                    View rootView = FloatWindowUtils.getFloatView("DebugWindow");
                    if (rootView != null) {
                        View logContainer = rootView.findViewById(R.id.log_container);
                        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
                        if (logContainer instanceof LinearLayout) {
                            ViewGroup group = (LinearLayout) logContainer;
                            Context appContext = App.appContext;
                            // Uses the application context when it is set, and the window's own
                            // context otherwise.
                            Context context = appContext == null ? rootView.getContext() : appContext;
                            TextView line = new TextView(context);
                            // Each line reads as the time, two spaces, the tag, " : " and the
                            // message.
                            line.setText(DebugFloatWindow.timeFormat.format(new Date()) + "  " + tag + " : " + message);
                            // code is the text color as an ARGB int.
                            line.setTextColor(this.code);
                            line.setTextSize(12.0f);
                            group.addView(line);
                            // Keep at most 200 log lines
                            int overflow = group.getChildCount() - 200;
                            if (overflow > 0) {
                                // Example: with 203 children, overflow is 3 and the three oldest
                                // lines at the top are removed.
                                group.removeViews(0, overflow);
                            }
                            if (scrollView != null) {
                                // The scroll is posted so that it runs after this pass, once the
                                // new line has been added.
                                scrollView.post(new ScrollDownRunnable(scrollView, 0));
                            }
                        }
                    }
                }
                return;
            }
            case 6: {
                FeatureConfigActivity activity = (FeatureConfigActivity) this.target;
                GridLayout gridLayout = (GridLayout) this.extra;
                // canvas_bg_colors stores saved colors as a comma-separated list of decimal ints.
                SharedPreferences sharedPrefs = activity.getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE);
                String canvasBgColors = sharedPrefs.getString("canvas_bg_colors", "");
                if (!TextUtils.isEmpty(canvasBgColors)) {
                    String[] colors = canvasBgColors.split(",");
                    ArrayList<String> remaining = new ArrayList<>();
                    boolean changed = false;
                    // Drops every entry equal to code and keeps entries that fail to parse, so
                    // "1,5,1" with code 1 becomes "5".
                    for (String color : colors) {
                        try {
                            if (Integer.parseInt(color) == this.code) {
                                changed = true;
                                continue;
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        remaining.add(color);
                    }
                    // Writes the list back only when something was removed.
                    if (changed) {
                        sharedPrefs.edit().putString("canvas_bg_colors", TextUtils.join(",", remaining)).apply();
                    }
                }
                // If the removed color was the current one, the first remaining color takes its
                // place, or 0 when none remain.
                if (this.code == activity.canvasBgColor) {
                    ArrayList<Integer> colors2 = activity.loadCanvasBgColors();
                    activity.setCanvasBgColor(!colors2.isEmpty() ? colors2.get(0) : 0);
                }
                // Rebuilds the grid, so it reflects the preferences after removal.
                activity.populateToolGrid(gridLayout);
                return;
            }
            case 7: {
                FloatingBallService service = (FloatingBallService) this.target;
                ScrollView scrollView = (ScrollView) this.extra;
                FloatingBallService.scrollPanelTo(service.panelView, scrollView, this.code);
                return;
            }
            case 8: {
                FloatingBallService service = (FloatingBallService) this.target;
                Runnable[] bcRunnable = (Runnable[]) this.extra;
                ArrayList<String> backgrounds = service.loadCustomBackgrounds();
                // code indexes the custom background list; an out-of-range index skips the
                // removal, but the callback below still runs.
                if (this.code >= 0 && this.code < backgrounds.size()) {
                    String backgroundPath = backgrounds.remove(this.code);
                    new File(backgroundPath).delete();
                    service.saveCustomBackgrounds(backgrounds);
                    SharedPreferences sharedPrefs2 = service.getSharedPreferences("FloatingBallPrefs", 0);
                    // If the removed image was the active background, the entry from fromEnd
                    // becomes active; when no backgrounds remain, the key is cleared and the
                    // texture style resets to 0 in both the preferences and the service.
                    if (backgroundPath.equals(sharedPrefs2.getString("canvas_custom_background", null))) {
                        if (!backgrounds.isEmpty()) {
                            String last = (String) MathStringUtil.fromEnd(backgrounds, 1);
                            CommonUtils.putStringPref("canvas_custom_background", sharedPrefs2, last);
                            ScreenDrawingView drawingView = service.drawingView;
                            if (drawingView != null) {
                                drawingView.setCustomBackground(last);
                            }
                        } else {
                            sharedPrefs2.edit().remove("canvas_custom_background")
                                    .putInt("canvas_texture_style", 0).apply();
                            service.textureStyle = 0;
                            ScreenDrawingView drawingView = service.drawingView;
                            if (drawingView != null) {
                                drawingView.setTextureStyle(0);
                            }
                        }
                    }
                }
                // bcRunnable is a one-element holder, and its runnable runs on every path.
                bcRunnable[0].run();
                return;
            }
            case 9: {
                FloatingBallService service = (FloatingBallService) this.target;
                GridLayout currentColorGrid = (GridLayout) this.extra;
                SharedPreferences sharedPrefs3 = service.getSharedPreferences("FloatingBallPrefs", 0);
                String str5 = sharedPrefs3.getString("canvas_bg_colors", "");
                if (!TextUtils.isEmpty(str5)) {
                    ArrayList<String> arrayList3 = new ArrayList<>(Arrays.asList(str5.split(",")));
                    // Writes back only when removeIf reports that NumericEqualsPredicate matched
                    // at least one entry for code.
                    if (arrayList3.removeIf(new NumericEqualsPredicate(this.code, 1))) {
                        CommonUtils.putStringPref("canvas_bg_colors", sharedPrefs3, TextUtils.join(",", arrayList3));
                    }
                }
                // Same fallback as kind 6: if the current color was removed, switch to the first
                // remaining one, or 0 if none remain.
                if (this.code == service.canvasBgColor) {
                    ArrayList<Integer> integers = service.loadCanvasBgColors();
                    service.setCanvasBgColor(!integers.isEmpty() ? integers.get(0) : 0);
                }
                View panelView = service.panelView;
                // When a panel exists, its grid_colors grid replaces extra, even if that lookup
                // returns null; extra is used only when there is no panel.
                if (panelView != null) {
                    currentColorGrid = (GridLayout) panelView.findViewById(R.id.grid_colors);
                }
                if (currentColorGrid != null) {
                    service.populateColorGrid(currentColorGrid);
                }
                return;
            }
            case 10: {
                FloatingBallService service = (FloatingBallService) this.target;
                SavedDrawingAdapter adapter = (SavedDrawingAdapter) this.extra;
                // code indexes adapter.visibleDrawings and must be in range, or get throws.
                SavedDrawing savedDrawing = adapter.visibleDrawings.get(this.code);
                // A drawing whose file fails validation is reported as a delete failure, and no
                // file is touched.
                if (!savedDrawing.validateFile()) {
                    service.showDeleteFailed();
                } else {
                    File drawingFile = savedDrawing.getDrawingFile();
                    File parentFile = drawingFile.getParentFile();
                    boolean deleted;
                    // For a canvas file, the whole parent directory is deleted; any other drawing
                    // has its file deleted, followed by its preview image if one exists.
                    if (parentFile != null && SavedDrawing.isCanvasFile(drawingFile)) {
                        deleted = FloatingBallService.deleteDirectory(parentFile);
                    } else {
                        deleted = drawingFile.delete();
                        if (deleted) {
                            // Example: /d/a.json maps to /d/a_preview.jpg; replace swaps every
                            // ".json" in the path, not just the ending.
                            String previewPath = drawingFile.getAbsolutePath().replace(".json", "_preview.jpg");
                            File previewFile = new File(previewPath);
                            if (previewFile.exists()) {
                                previewFile.delete();
                            }
                        }
                    }
                    // The adapter row and list are updated only after the disk delete succeeds, so
                    // the list and storage stay in step; the confirmation toast lasts 2000 ms.
                    if (deleted) {
                        adapter.removeDrawingAt(this.code);
                        service.refreshDrawingList();
                        OverlayToastUtil.showOverlayToast(service.getApplicationContext(),
                                service.getString(R.string.floating_ball_stroke_deleted), 2000);
                    } else {
                        service.showDeleteFailed();
                    }
                }
                return;
            }
            case 11: {
                Activity activity2 = (Activity) this.target;
                CharSequence text = (CharSequence) this.extra;
                FrameLayout toastLayout = InAppToastUtil.getToastLayout(activity2);
                // With no toast layout for this activity, nothing is shown.
                if (toastLayout != null) {
                    View toastView = LayoutInflater.from(activity2).inflate(R.layout.overlay_toast, toastLayout, false);
                    ((TextView) toastView.findViewById(R.id.tv_msg)).setText(text);
                    // Calls dismissToast, then posts the add as kind 12 on the layout's queue,
                    // passing code on as the display time in milliseconds.
                    InAppToastUtil.dismissToast();
                    toastLayout.post(new UiRunnable(toastLayout, toastView, this.code, 12));
                }
                return;
            }
            case 12: {
                FrameLayout toastLayout2 = (FrameLayout) this.target;
                View toastView = (View) this.extra;
                // Skips the toast when the layout is no longer attached to a window.
                if (toastLayout2.getWindowToken() != null) {
                    // -2 is WRAP_CONTENT and 81 is Gravity.BOTTOM | CENTER_HORIZONTAL; the bottom
                    // margin is 96 dp rounded to pixels, so density 2.0 gives 96 * 2 + 0.5 =
                    // 192.5, which truncates to 192 px.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                    layoutParams.gravity = 81;
                    layoutParams.bottomMargin = (int) (96.0f
                            * toastLayout2.getContext().getResources().getDisplayMetrics().density + 0.5f);
                    try {
                        // If the add fails, the job ends without recording the view or scheduling
                        // a dismissal.
                        toastLayout2.addView(toastView, layoutParams);
                    } catch (Exception e) {
                        return;
                    }
                    // The weak reference lets the toast view be collected along with its activity.
                    InAppToastUtil.currentToastView = new WeakReference<>(toastView);
                    Animation animation = null;
                    Context context = toastView.getContext();
                    if (context != null) {
                        try {
                            // Looks up the platform's toast_enter animation by name; 0 means it
                            // was not found, and any lookup error just skips the animation.
                            int enterAnimId = context.getResources().getIdentifier("toast_enter", "anim", "android");
                            if (enterAnimId != 0) {
                                animation = AnimationUtils.loadAnimation(context, enterAnimId);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (animation != null) {
                        toastView.startAnimation(animation);
                    }
                    Handler handler = InAppToastUtil.mainHandler;
                    Runnable dismissRunnable = InAppToastUtil.dismissRunnable;
                    // Cancels any earlier pending dismissal and schedules a new one after code ms,
                    // with a minimum of 800; code 300 gives 800 and 2000 stays 2000.
                    handler.removeCallbacks(dismissRunnable);
                    handler.postDelayed(dismissRunnable, Math.max(800, this.code));
                }
                return;
            }
            case 13: {
                Context context = (Context) this.target;
                CharSequence text = (CharSequence) this.extra;
                ViewManager windowManager = OverlayToastUtil.overlayWindowManager;
                // Prefers the overlay window manager; otherwise it caches the context's window
                // service in applicationWindowManager the first time and reuses it afterward.
                if (windowManager == null) {
                    if (OverlayToastUtil.applicationWindowManager == null) {
                        OverlayToastUtil.applicationWindowManager = (WindowManager) context.getSystemService("window");
                    }
                    windowManager = OverlayToastUtil.applicationWindowManager;
                }
                // removeToastView runs before the new view is inflated and added.
                OverlayToastUtil.removeToastView();
                View toastView = LayoutInflater.from(context).inflate(R.layout.overlay_toast, null);
                ((TextView) toastView.findViewById(R.id.tv_msg)).setText(text);
                WindowManager.LayoutParams params = OverlayToastUtil.createToastLayoutParams(context);
                try {
                    // If the add fails, toastView is cleared, but the dismissal below is still
                    // scheduled.
                    windowManager.addView(toastView, params);
                    OverlayToastUtil.toastView = toastView;
                } catch (Exception e) {
                    OverlayToastUtil.toastView = null;
                }
                Handler handler = OverlayToastUtil.mainHandler;
                Runnable dismissTask = OverlayToastUtil.hideRunnable;
                handler.removeCallbacks(dismissTask);
                // Same timing rule as kind 12: the dismissal fires after code ms, with a minimum
                // of 800.
                handler.postDelayed(dismissTask, Math.max(800, this.code));
                return;
            }
            default: {
                TimerManager timerManager = (TimerManager) this.target;
                ((ScrollView) this.extra).scrollTo(0, timerManager.dpToPx(40) * this.code);
                return;
            }
        }
    }
}
