/*
 * Reacts to SharedPreferences changes for one host, and the mode decides how the host is cast and
 * which keys matter. Modes 0 to 2 serve FeatureConfigActivity: mode 0 passes ball-lock changes
 * straight to the activity, while modes 1 and 2 post canvas-mode and canvas-style updates to its
 * UI thread. Any other mode serves FloatingBallService and maps each key to a live update of the
 * ball, the toolbar or related overlays. Most feature switches just call refreshToolbar. Size,
 * orientation, opacity, lock and visibility keys change service fields and rebuild or adjust the
 * existing windows in a fixed order.
 */
package unnamed;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.ScreenDrawingView;

public final class PrefChangeHandler implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int mode;
    /**
     * Cast to FeatureConfigActivity or FloatingBallService depending on the mode, so the mode must
     * match the host passed in.
     */
    public final ContextWrapper host;

    public PrefChangeHandler(ContextWrapper host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
        switch (this.mode) {
            case 0:
                FeatureConfigActivity activity = (FeatureConfigActivity) host;
                // The activity method receives the whole preferences object and reads the new
                // value itself.
                if ("switch_ball_locked".equals(key)) {
                    activity.onBallLockedChanged(prefs);
                }
                return;
            case 1:
                FeatureConfigActivity activity2 = (FeatureConfigActivity) host;
                // The work is posted with runOnUiThread instead of being done inline, so it always
                // runs on the activity's UI thread.
                if ("last_canvas_mode".equals(key)) {
                    activity2.runOnUiThread(new SettingsActionRunnable(activity2, 9));
                }
                return;
            case 2:
                Activity activity3 = (FeatureConfigActivity) host;
                // Only these four canvas appearance keys trigger an update, and the changed key
                // and preferences are handed on so the runnable can tell which one changed.
                if ("canvas_paper_style".equals(key) || "canvas_grid_color".equals(key)
                        || "canvas_grid_spacing_px".equals(key) || "canvas_border_color".equals(key)) {
                    activity3.runOnUiThread(new DispatchRunnable(activity3, 4, key, prefs));
                }
                return;
            default:
                FloatingBallService outer = (FloatingBallService) host;
                // Recent platform versions deliver a null key when preferences are cleared.
                // Switching on a null String would throw, so null is ignored.
                if (key == null) {
                    return;
                }
                switch (key) {
                    case "isVerticalPenBar":
                        SharedPreferences sp = outer.getSharedPreferences("AppSettings", 0);
                        // The value is read from the AppSettings file rather than from the
                        // preferences passed in.
                        outer.verticalPenBar = sp.getBoolean("isVerticalPenBar", false);
                        // Rebuild the toolbar so the new orientation takes effect; removeToolbar
                        // clears toolbarShowing, so it is read first
                        boolean toolbarShowing = outer.toolbarShowing;
                        // The old toolbar is torn down only when both it and the window manager
                        // exist. Nulling the field drops the reference to the removed view before
                        // showToolbar runs.
                        if (outer.toolbarView != null && outer.windowManager != null) {
                            outer.removeToolbar();
                            outer.toolbarView = null;
                        }
                        // The toolbar is rebuilt only if it was showing before the change;
                        // otherwise the new orientation waits until it is next shown.
                        if (toolbarShowing) {
                            outer.showToolbar();
                        }
                        return;
                    case "switch_shortcut_immersive":
                        if (prefs.getBoolean(key, false)) {
                            // Turning the switch on adds the shortcut only when there is none or
                            // it is detached (no parent), so a second add of the same view is
                            // avoided.
                            if (outer.immersiveShortcutView == null || outer.immersiveShortcutView.getParent() == null) {
                                outer.addImmersiveShortcut();
                                return;
                            }
                            return;
                        }
                        // Turning it off removes the shortcut only while it is attached. A failure
                        // to remove is swallowed, leaving the view as it was.
                        if (outer.immersiveShortcutView != null && outer.immersiveShortcutView.getParent() != null) {
                            try {
                                outer.windowManager.removeView(outer.immersiveShortcutView);
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                        return;
                    case "switch_ball_embedded":
                        outer.ballEmbedded = prefs.getBoolean(key, false);
                        // Turning embedding on moves the ball into the toolbar only while the
                        // toolbar is showing and both views exist. Turning it off just stores
                        // false and changes nothing on screen here.
                        if (outer.ballEmbedded && outer.toolbarShowing && outer.toolbarView != null && outer.ballView != null) {
                            outer.embedBallInToolbar(false);
                            return;
                        }
                        return;
                    case "hidden_edge_alpha":
                        // Applied only while the ball is hidden at the edge, because the
                        // ball_alpha case below covers the visible state. The stored value is a
                        // percentage, so the default of 40 gives an alpha of 0.4.
                        if (outer.ballView != null && outer.ballHiddenAtEdge) {
                            float alpha = outer.getSharedPreferences("AppSettings", 0).getInt("hidden_edge_alpha", 40) / 100.0f;
                            outer.ballView.setAlpha(alpha);
                            return;
                        }
                        return;
                    case "ball_alpha":
                        // The visible-state counterpart of the edge alpha: it applies only when
                        // the ball is not hidden, and the default of 100 gives full opacity.
                        if (outer.ballView != null && !outer.ballHiddenAtEdge) {
                            float alpha2 = outer.getSharedPreferences("AppSettings", 0).getInt("ball_alpha", 100) / 100.0f;
                            outer.ballView.setAlpha(alpha2);
                            return;
                        }
                        return;
                    case "ball_size":
                        // Stored as a percentage, so 100 gives a scale of 1.0 and 150 gives 1.5.
                        // An unchanged value does nothing.
                        float newSize = outer.getSharedPreferences("AppSettings", 0).getInt("ball_size", 100) / 100.0f;
                        if (newSize != outer.ballScale) {
                            outer.ballScale = newSize;
                            // Recreate the ball at the new size
                            LinearLayout linearLayout = outer.ballView;
                            // The new scale is kept even when no ball exists yet, so a ball
                            // created later uses it.
                            if (linearLayout != null) {
                                outer.windowManager.removeView(linearLayout);
                                outer.ballView = null;
                                outer.createBall();
                                return;
                            }
                            return;
                        }
                        return;
                    case "toolbar_size":
                        float newSize2 = outer.getSharedPreferences("AppSettings", 0).getInt("toolbar_size", 100) / 100.0f;
                        if (newSize2 != outer.toolbarScale) {
                            outer.toolbarScale = newSize2;
                            // The toolbar is rebuilt the same way as for an orientation change:
                            // the showing flag is saved before removal and the toolbar is shown
                            // again only if it was visible.
                            boolean wasShowing = outer.toolbarShowing;
                            if (outer.toolbarView != null && outer.windowManager != null) {
                                outer.removeToolbar();
                                outer.toolbarView = null;
                            }
                            if (wasShowing) {
                                outer.showToolbar();
                            }
                            return;
                        }
                        return;
                    // Both keys feed into the same alpha computation, so either change reapplies
                    // getToolbarAlpha to the current toolbar.
                    case "toolbar_opacity":
                    case "toolbar_overlay_count":
                        if (outer.toolbarView != null) {
                            outer.setToolbarAlpha(outer.getToolbarAlpha());
                            return;
                        }
                        return;
                    case "switch_ai_sort_mode":
                        // Feature switches, ordering and length only change which tools the
                        // toolbar shows, so each of these cases just rebuilds the toolbar
                        // contents.
                        outer.refreshToolbar();
                        return;
                    case "switch_toolbox":
                        outer.refreshToolbar();
                        return;
                    case "switch_lasso":
                        outer.refreshToolbar();
                        return;
                    case "switch_eraser":
                        outer.refreshToolbar();
                        return;
                    case "switch_back":
                        outer.refreshToolbar();
                        return;
                    case "switch_line":
                        outer.refreshToolbar();
                        return;
                    case "switch_rec":
                        outer.refreshToolbar();
                        return;
                    case "switch_shape":
                        outer.refreshToolbar();
                        return;
                    case "is_additional_requirements":
                        outer.refreshToolbar();
                        return;
                    case "is_output_format":
                        outer.refreshToolbar();
                        return;
                    case "switch_ai_drawing":
                        outer.refreshToolbar();
                        return;
                    case "switch_extract_text":
                        outer.refreshToolbar();
                        return;
                    case "switch_timer":
                        outer.refreshToolbar();
                        return;
                    case "switch_text_black":
                        ViewGroup viewGroup = outer.ballView;
                        if (viewGroup != null) {
                            // Only Buttons that are direct children of the ball view are
                            // recolored. True gives opaque black (-16777216 is 0xFF000000) and
                            // false gives white (-1).
                            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                                View child = viewGroup.getChildAt(i);
                                if (child instanceof Button) {
                                    boolean black = prefs.getBoolean(key, false);
                                    ((Button) child).setTextColor(black ? -16777216 : -1);
                                }
                            }
                            return;
                        }
                        return;
                    case "switch_add_text":
                        outer.refreshToolbar();
                        return;
                    case "switch_add_image":
                        outer.refreshToolbar();
                        return;
                    case "switch_spotlight":
                        // The spotlight is hidden only when the switch turns off. In both
                        // directions the toolbar is refreshed afterward so its tool list matches.
                        if (!prefs.getBoolean("switch_spotlight", false)) {
                            outer.hideSpotlight();
                        }
                        outer.refreshToolbar();
                        return;
                    case "switch_translate":
                        outer.refreshToolbar();
                        return;
                    case "switch_clear_all":
                        outer.refreshToolbar();
                        return;
                    case "switch_clear_img":
                        outer.refreshToolbar();
                        return;
                    case "switch_clear_draw":
                        outer.refreshToolbar();
                        return;
                    case "switch_clear_text":
                        outer.refreshToolbar();
                        return;
                    case "switch_close":
                        outer.refreshToolbar();
                        return;
                    case "switch_expand_multi_row":
                        outer.refreshToolbar();
                        return;
                    case "switch_fp":
                        outer.refreshToolbar();
                        return;
                    case "switch_bp":
                        outer.refreshToolbar();
                        return;
                    case "switch_ls":
                        outer.refreshToolbar();
                        return;
                    case "switch_hover_preview":
                        ScreenDrawingView drawingView = outer.drawingView;
                        // Without a drawing view, nothing is refreshed; the setting is presumably
                        // read again when such a view exists.
                        if (drawingView != null) {
                            drawingView.refreshHoverPreview();
                            return;
                        }
                        return;
                    case "switch_3D":
                        outer.refreshToolbar();
                        return;
                    case "switch_screenshot":
                        outer.refreshToolbar();
                        return;
                    case "switch_geo":
                        outer.refreshToolbar();
                        return;
                    case "is_show_official":
                        outer.refreshToolbar();
                        return;
                    case "switch_seq":
                        outer.refreshToolbar();
                        return;
                    case "tool_order":
                        outer.refreshToolbar();
                        return;
                    case "toolbar_length":
                        outer.refreshToolbar();
                        return;
                    case "switch_calculator":
                        outer.refreshToolbar();
                        return;
                    case "switch_canvas_file":
                        outer.refreshToolbar();
                        return;
                    case "switch_touch_through":
                        outer.refreshToolbar();
                        return;
                    case "switch_touch_through_simple":
                        outer.refreshToolbar();
                        return;
                    case "switch_browser":
                        // Close an open browser window once the feature is switched off
                        if (!prefs.getBoolean("switch_browser", false) && outer.browserWindow != null
                                && FloatWindowUtils.floatViews.containsKey("browserFloatWindow")) {
                            outer.browserWindow.dismiss();
                        }
                        outer.refreshToolbar();
                        return;
                    case "switch_ball_locked":
                        // The lock flag is stored and applied first. Locking stops there;
                        // unlocking goes on to restore the ball's position and touch handling.
                        outer.ballLocked = prefs.getBoolean(key, false);
                        outer.applyBallLockState();
                        if (outer.ballLocked) {
                            return;
                        }
                        outer.restoreBallPosition();
                        outer.restoreBallTouch();
                        // When the toolbar is flagged as showing but its view is not VISIBLE (0),
                        // it is brought back: alpha is reapplied, the ball is re-embedded if
                        // embedding is on, and then visibility and layout are updated in that
                        // order.
                        if (outer.toolbarShowing && outer.toolbarView != null && outer.toolbarView.getVisibility() != 0) {
                            outer.setToolbarAlpha(outer.getToolbarAlpha());
                            if (outer.ballEmbedded) {
                                outer.embedBallInToolbar(false);
                            }
                            outer.setToolbarVisibility(0);
                            outer.updateToolbarLayout();
                            return;
                        }
                        return;
                    case "switch_notes":
                        outer.refreshToolbar();
                        return;
                    // Keys not listed here are ignored by the service.
                    default:
                        return;
                }
        }
    }
}
