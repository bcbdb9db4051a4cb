/*
 * Runs one of many BrowserActivity UI actions, chosen by the mode fixed at construction, so a
 * single class can be posted to views, used as an animation end action or run directly. Mode 2
 * toggles the bottom bar with 200 ms slide and fade animations and schedules follow-up instances
 * with modes 8, 9, 15 and 6. Mode 12 opens the paint tool sort tray, building its tray and dock
 * views once, seeding the toolbar's tool and tray orders and posting mode 0. Mode 16 pins the dim
 * view to the parent's edges. Most other modes forward to one activity method, and any mode
 * without a case shows a clear-data confirmation dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.BrowserClearDataListener;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.view.BrowserColorPicker;
import com.welsarex.miu.view.BrowserDrawingToolbar;
import com.welsarex.miu.view.BrowserShapeBar;
import com.welsarex.miu.view.BrowserWidthSlotsBar;

import java.util.ArrayList;
import java.util.Iterator;

public final class BrowserActivityTask implements Runnable {
    /**
     * Selects the action in run(); 0 to 24 have their own cases, and any other value, including
     * negatives, reaches the clear-data dialog.
     */
    public final int mode;
    public final BrowserActivity activity;

    public BrowserActivityTask(BrowserActivity browserActivity, int i) {
        this.mode = i;
        this.activity = browserActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BrowserActivity browserActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Mode 12 posts this on the sort tray view, so the rules are applied after the
                // tray has been added and brought to the front.
                BrowserActivity.applyLayoutRules(browserActivity);
                return;
            case 1:
                String str = BrowserActivity.EXTRA_URL;
                browserActivity.hideColorPicker(false);
                return;
            case 2:
                // The flag is flipped first and the old value kept in wasHidden; when wasHidden is
                // false the bar was shown and the branch below animates it away.
                boolean wasHidden = browserActivity.bottomBarHidden;
                browserActivity.bottomBarHidden = !wasHidden;
                // All five views must exist for the animations; if any is null only the flag flips
                // and the shared tail after this block still runs.
                if (browserActivity.panelView != null && browserActivity.bottomPanel != null && browserActivity.dimView != null && browserActivity.contentView != null && browserActivity.bottomBarView2 != null) {
                    // 28 dp in pixels, e.g. 77 px at density 2.75; it is added to height2 for the
                    // dim view and drawing view offset when the bar is shown.
                    int i = (int) (browserActivity.getResources().getDisplayMetrics().density * 28.0f);
                    int height = browserActivity.panelView.getHeight();
                    // Combined height of the two panels, e.g. 120 + 56 = 176 px; the bottom panel
                    // slides up by this much so it clears the panel above it.
                    int height2 = browserActivity.bottomPanel.getHeight() + height;
                    if (!wasHidden) {
                        // Running animations are cancelled first so a quick second toggle starts
                        // from the views' current positions instead of fighting the old animation.
                        browserActivity.dimView.animate().cancel();
                        browserActivity.panelView.animate().cancel();
                        browserActivity.bottomPanel.animate().cancel();
                        browserActivity.dimView.animate().translationY(0.0f).setDuration(200L).start();
                        // Translations are reset to rest before animating out, so the slide always
                        // covers the full panel height.
                        browserActivity.panelView.setTranslationY(0.0f);
                        browserActivity.bottomPanel.setTranslationY(0.0f);
                        // Modes 8 and 9 set the panels GONE only when their fades finish, so they
                        // stay visible while sliding.
                        browserActivity.panelView.animate().translationY(-browserActivity.panelView.getHeight()).alpha(0.0f).setDuration(200L).withEndAction(new BrowserActivityTask(browserActivity, 8)).start();
                        browserActivity.bottomPanel.animate().translationY(-height2).alpha(0.0f).setDuration(200L).withEndAction(new BrowserActivityTask(browserActivity, 9)).start();
                        View view = browserActivity.footerView;
                        if (view != null) {
                            view.setAlpha(0.0f);
                        }
                        View view2 = browserActivity.navShadow;
                        if (view2 != null) {
                            view2.animate().cancel();
                            browserActivity.navShadow.animate().alpha(0.0f).setDuration(200L).start();
                        }
                    } else {
                        browserActivity.dimView.animate().cancel();
                        browserActivity.panelView.animate().cancel();
                        browserActivity.bottomPanel.animate().cancel();
                        // Moves the dim view down by height2 + i, e.g. 176 + 77 = 253 px, the same
                        // offset mode 16 applies when the bar is shown.
                        browserActivity.dimView.animate().translationY(height2 + i).setDuration(200L).start();
                        View view3 = browserActivity.navShadow;
                        if (view3 != null) {
                            view3.animate().cancel();
                            browserActivity.navShadow.setAlpha(0.0f);
                            browserActivity.navShadow.animate().alpha(1.0f).setDuration(200L).start();
                        }
                        // The panels are made visible, transparent and fully offset before
                        // animating to rest, so they slide in instead of appearing at once.
                        browserActivity.panelView.setVisibility(0);
                        browserActivity.bottomPanel.setVisibility(0);
                        browserActivity.panelView.setAlpha(0.0f);
                        browserActivity.bottomPanel.setAlpha(0.0f);
                        browserActivity.panelView.setTranslationY(-browserActivity.panelView.getHeight());
                        browserActivity.bottomPanel.setTranslationY(-height2);
                        browserActivity.panelView.animate().translationY(0.0f).alpha(1.0f).setDuration(200L).start();
                        browserActivity.bottomPanel.animate().translationY(0.0f).alpha(1.0f).setDuration(200L).start();
                        View view4 = browserActivity.footerView;
                        if (view4 != null) {
                            view4.setAlpha(0.0f);
                        }
                    }
                    if (browserActivity.drawingToolbar != null) {
                        // The toolbar is hidden here and shown again by the tail below, after its
                        // vertical bounds have been updated.
                        browserActivity.setDrawingToolbarShown(false);
                        // First bound is 0 when hiding the bar and height2 + i when showing it;
                        // the second is the bottom bar height, or the screen height in pixels when
                        // that view is missing or not yet measured.
                        float f = !wasHidden ? 0.0f : height2 + i;
                        View view5 = browserActivity.bottomBarView;
                        float height3 = (view5 == null || view5.getHeight() <= 0) ? browserActivity.getResources().getDisplayMetrics().heightPixels : browserActivity.bottomBarView.getHeight();
                        BrowserDrawingToolbar browserDrawingToolbar = browserActivity.drawingToolbar;
                        browserDrawingToolbar.updateVerticalBounds(f, height3);
                    }
                    View view6 = browserActivity.drawingView;
                    if (view6 != null) {
                        // The drawing view gets the same offset as the dim view, so both move
                        // together with the panels.
                        float f2 = wasHidden ? height2 + i : 0.0f;
                        view6.animate().cancel();
                        browserActivity.drawingView.animate().translationY(f2).setDuration(200L).start();
                    }
                    browserActivity.updateBottomBarVisibility();
                    View view7 = browserActivity.bottomBarView;
                    if (view7 != null) {
                        // Posted so the floating buttons are placed after the views have had a
                        // chance to lay out with the new visibility.
                        view7.post(new BrowserActivityTask(browserActivity, 15));
                    }
                }
                // Shared tail for both branches and for the case where the views were missing:
                // refresh system bars, show the toolbar and lock web layout.
                browserActivity.refreshSystemBars();
                browserActivity.setDrawingToolbarShown(true);
                browserActivity.setWebLayoutLocked(true);
                View view8 = browserActivity.bottomBarView;
                if (view8 != null) {
                    // Mode 6 unlocks web layout once on the next loop and again after 240 ms, just
                    // after the 200 ms animations finish.
                    view8.post(new BrowserActivityTask(browserActivity, 6));
                    browserActivity.bottomBarView.postDelayed(new BrowserActivityTask(browserActivity, 6), 240L);
                    return;
                }
                // With no bottom bar to post on, the lock is released at once.
                browserActivity.setWebLayoutLocked(true);
                browserActivity.setWebLayoutLocked(false);
                return;
            case 3:
                String str2 = BrowserActivity.EXTRA_URL;
                browserActivity.hideShapeBar(false);
                return;
            case 4:
                String str3 = BrowserActivity.EXTRA_URL;
                browserActivity.hideWidthSlotsBar(false);
                return;
            case 5:
                String str4 = BrowserActivity.EXTRA_URL;
                browserActivity.hideAllPanels();
                return;
            case 6:
                String str5 = BrowserActivity.EXTRA_URL;
                browserActivity.setWebLayoutLocked(false);
                return;
            case 7:
                String str6 = BrowserActivity.EXTRA_URL;
                browserActivity.hideToolPanel(false);
                return;
            case 8:
                // 8 is View.GONE; runs as the end action of the panel's hide animation.
                browserActivity.panelView.setVisibility(8);
                return;
            case 9:
                browserActivity.bottomPanel.setVisibility(8);
                return;
            case 10:
                String str7 = BrowserActivity.EXTRA_URL;
                browserActivity.hidePageMenu();
                return;
            case 11:
                String str8 = BrowserActivity.EXTRA_URL;
                browserActivity.dismissPopupMenu();
                browserActivity.showPaintSettings();
                return;
            case 12:
                String str9 = BrowserActivity.EXTRA_URL;
                browserActivity.dismissPopupMenu();
                // The tray opens only in paint mode with a toolbar; otherwise this mode does
                // nothing.
                if (browserActivity.isPaintMode() && browserActivity.drawingToolbar != null) {
                    // The root is looked up on every call; if it is missing nothing is created and
                    // the toolbar is left as it is.
                    browserActivity.bottomBarContainer = (ViewGroup) browserActivity.findViewById(R.id.browser_root);
                    if (browserActivity.bottomBarContainer == null) {
                        return;
                    }
                    // The toolbar is shown when either the activity's flag or the view's own
                    // visibility (0 is VISIBLE) says it is hidden.
                    if (!browserActivity.isPaintToolbarVisible() || browserActivity.drawingToolbar.getVisibility() != 0) {
                        browserActivity.showPaintToolbar();
                    }
                    // The tray view is inflated once and kept in emptyStateView, so its click
                    // listener, layout params and glass setup are applied only on the first call.
                    if (browserActivity.emptyStateView == null) {
                        browserActivity.emptyStateView = browserActivity.getLayoutInflater().inflate(R.layout.view_tool_sort_tray, (ViewGroup) null);
                        browserActivity.pageContainer = (ViewGroup) browserActivity.emptyStateView.findViewById(R.id.sort_tray_flow);
                        TextView textView = (TextView) browserActivity.emptyStateView.findViewById(R.id.btn_sort_done);
                        if (textView != null) {
                            textView.setOnClickListener(new BrowserActivityClickListener(browserActivity, 0));
                        }
                        RelativeLayout.LayoutParams createWrapParams = CommonUtils.createWrapParams(-2, -2, 10);
                        browserActivity.bottomBarContainer.addView(browserActivity.emptyStateView, createWrapParams);
                        browserActivity.configureGlassView(browserActivity.emptyStateView, browserActivity.bottomBarContainer, 18.0f);
                        browserActivity.emptyStateView.setClickable(true);
                    }
                    BrowserDrawingToolbar browserDrawingToolbar2 = browserActivity.drawingToolbar;
                    // Two separate lists are loaded: the first becomes the toolbar's order, the
                    // second is only used to filter the saved tray order.
                    ArrayList loadToolOrder = browserActivity.loadToolOrder();
                    ArrayList loadToolOrder2 = browserActivity.loadToolOrder();
                    ArrayList arrayList = new ArrayList();
                    // The saved tray order is comma separated; each trimmed entry is kept only if
                    // it is in TOOL_KEYS, not on the toolbar and not already taken, e.g. " x ,
                    // y,x" with y on the toolbar yields [x].
                    String string = browserActivity.getSharedPreferences("browser_prefs", 0).getString("feature_tray_order_v2", "");
                    if (string != null && !string.isEmpty()) {
                        for (String str10 : string.split(",")) {
                            String trim = str10.trim();
                            if (!trim.isEmpty()) {
                                String[] toolKeys = BrowserDrawingToolbar.TOOL_KEYS;
                                int length = toolKeys.length;
                                for (int i2 = 0; i2 < length; i2++) {
                                    if (toolKeys[i2].equals(trim)) {
                                        if (!loadToolOrder2.contains(trim) && !arrayList.contains(trim)) {
                                            arrayList.add(trim);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Known keys missing from both lists are appended in TOOL_KEYS order, so each
                    // TOOL_KEYS entry not on the toolbar appears in the tray exactly once.
                    for (String str11 : BrowserDrawingToolbar.TOOL_KEYS) {
                        if (!loadToolOrder2.contains(str11) && !arrayList.contains(str11)) {
                            arrayList.add(str11);
                        }
                    }
                    View view9 = browserActivity.emptyStateView;
                    ViewGroup viewGroup = browserActivity.pageContainer;
                    ViewGroup viewGroup2 = browserActivity.bottomBarContainer;
                    // Setup runs only while input is unlocked and then sets the lock, so a second
                    // call while it is set does not reseed the orders.
                    if (!browserDrawingToolbar2.inputLocked) {
                        browserDrawingToolbar2.inputLocked = true;
                        // The tray order is recomputed against the toolbar's own copy of the order
                        // with the same two filters, saved order first and then remaining
                        // TOOL_KEYS.
                        browserDrawingToolbar2.toolOrder = new ArrayList(loadToolOrder);
                        browserDrawingToolbar2.trayOrder = new ArrayList();
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            String str12 = (String) it.next();
                            if (!browserDrawingToolbar2.toolOrder.contains(str12) && !browserDrawingToolbar2.trayOrder.contains(str12)) {
                                browserDrawingToolbar2.trayOrder.add(str12);
                            }
                        }
                        for (String str13 : BrowserDrawingToolbar.TOOL_KEYS) {
                            if (!browserDrawingToolbar2.toolOrder.contains(str13) && !browserDrawingToolbar2.trayOrder.contains(str13)) {
                                browserDrawingToolbar2.trayOrder.add(str13);
                            }
                        }
                        browserDrawingToolbar2.sortTrayView = view9;
                        browserDrawingToolbar2.trayContainer = viewGroup;
                        browserDrawingToolbar2.sortHostView = viewGroup2;
                        browserDrawingToolbar2.dragging = false;
                        // Called only after both orders and the tray, flow container and host
                        // views have been assigned.
                        browserDrawingToolbar2.rebuildSortTray();
                        browserDrawingToolbar2.invalidate();
                    }
                    browserActivity.drawingToolbar.setExpanded(false);
                    if (browserActivity.bottomBarContainer != null) {
                        // A transparent full-size view (-1 is MATCH_PARENT) is created once behind
                        // the tray; its touch listener gets the scaled touch slop and a
                        // two-element float array it can keep values in.
                        if (browserActivity.dockView == null) {
                            browserActivity.dockView = new View(browserActivity);
                            browserActivity.dockView.setBackgroundColor(0);
                            browserActivity.dockView.setClickable(true);
                            browserActivity.dockView.setFocusable(true);
                            int scaledTouchSlop = ViewConfiguration.get(browserActivity).getScaledTouchSlop();
                            float[] touchStart = new float[2];
                            browserActivity.dockView.setOnTouchListener(new BrowserTouchListener(browserActivity, touchStart, scaledTouchSlop));
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                            browserActivity.bottomBarContainer.addView(browserActivity.dockView, layoutParams);
                        }
                        browserActivity.dockView.setVisibility(0);
                        // The dock is brought to the front before the tray, so the tray ends up
                        // above the dock, which sits above the rest of the root.
                        browserActivity.dockView.bringToFront();
                    }
                    browserActivity.emptyStateView.setVisibility(0);
                    browserActivity.emptyStateView.bringToFront();
                    browserActivity.emptyStateView.post(new BrowserActivityTask(browserActivity, 0));
                    View view10 = browserActivity.drawingToolbar;
                    if (view10 != null) {
                        // Any earlier layout listener is removed before a new one is added, so
                        // only one is ever registered on the toolbar.
                        if (view10 != null && browserActivity.glassController != null) {
                            view10.removeOnLayoutChangeListener(browserActivity.glassController);
                        }
                        browserActivity.glassController = new BrowserLayoutListener(browserActivity, 0);
                        browserActivity.drawingToolbar.addOnLayoutChangeListener(browserActivity.glassController);
                        return;
                    }
                    return;
                }
                return;
            case 13:
                String str14 = BrowserActivity.EXTRA_URL;
                browserActivity.dismissPopupMenu();
                browserActivity.showConfirmDialog(browserActivity.getString(R.string.browser_paint_hub_position), browserActivity.getString(R.string.browser_paint_position_hint), browserActivity.getString(R.string.btn_got_it), false, null);
                return;
            case 14:
                String str15 = BrowserActivity.EXTRA_URL;
                browserActivity.finish();
                // Passing 0 for both animations closes the activity with no transition.
                browserActivity.overridePendingTransition(0, 0);
                return;
            case 15:
                String str16 = BrowserActivity.EXTRA_URL;
                browserActivity.updateFloatingButtonPositions();
                return;
            case 16:
                View view11 = browserActivity.dimView;
                if (view11 != null) {
                    ViewGroup.LayoutParams layoutParams2 = view11.getLayoutParams();
                    if (layoutParams2 instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) layoutParams2;
                        // Rule index 10 is ALIGN_PARENT_TOP and 3 is BELOW; if top alignment is
                        // set and BELOW is not, the view is already pinned and nothing changes.
                        if (layoutParams3.getRules()[10] != 0) {
                            if (layoutParams3.getRules()[3] == 0) {
                                return;
                            }
                        }
                        layoutParams3.removeRule(3);
                        layoutParams3.addRule(10);
                        layoutParams3.addRule(12);
                        int i3 = (int) (browserActivity.getResources().getDisplayMetrics().density * 28.0f);
                        // The negative 28 dp top margin lets the dim view reach above the parent's
                        // top edge by the same i used in mode 2.
                        layoutParams3.topMargin = -i3;
                        browserActivity.dimView.setLayoutParams(layoutParams3);
                        View view12 = browserActivity.panelView;
                        int height4 = view12 != null ? view12.getHeight() : 0;
                        View view13 = browserActivity.bottomPanel;
                        int height5 = view13 != null ? view13.getHeight() : 0;
                        int i4 = height4 + height5;
                        // When neither panel has a measured height an 80 dp fallback is used, e.g.
                        // 240 px at density 3, giving a translation of 240 + 84 = 324 px.
                        if (i4 <= 0) {
                            i4 = (int) (browserActivity.getResources().getDisplayMetrics().density * 80.0f);
                        }
                        // The offset is set only when the bar is shown, matching the shown offset
                        // mode 2 animates to.
                        if (!browserActivity.bottomBarHidden) {
                            browserActivity.dimView.setTranslationY(i4 + i3);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 17:
                BrowserDrawingToolbar browserDrawingToolbar3 = browserActivity.drawingToolbar;
                if (browserDrawingToolbar3 != null) {
                    int dockSide = browserDrawingToolbar3.getDockSide();
                    // Saves the toolbar's dock side, then places each existing overlay bar
                    // relative to the toolbar.
                    browserActivity.getSharedPreferences("browser_paint_prefs", 0).edit().putInt("paint_dock_side", dockSide).apply();
                    BrowserShapeBar browserShapeBar = browserActivity.shapeBar;
                    if (browserShapeBar != null) {
                        browserActivity.positionAboveToolbar(browserShapeBar);
                    }
                    BrowserColorPicker browserColorPicker = browserActivity.colorPicker;
                    if (browserColorPicker != null) {
                        browserActivity.positionAboveToolbar(browserColorPicker);
                    }
                    BrowserWidthSlotsBar browserWidthSlotsBar = browserActivity.widthSlotsBar;
                    if (browserWidthSlotsBar != null) {
                        browserActivity.positionAboveToolbar(browserWidthSlotsBar);
                    }
                    if (browserActivity.widthBar != null) {
                        browserActivity.alignOverlayToAnchor();
                        return;
                    }
                    return;
                }
                return;
            case 18:
                String str17 = BrowserActivity.EXTRA_URL;
                browserActivity.setDrawFingerScroll(false);
                // Both scroll modes refresh the anti-mistouch UI for the menu subpage right after
                // the setting changes.
                browserActivity.updateAntiMistouchVisibility(browserActivity.menuSubpageView);
                return;
            case 19:
                String str18 = BrowserActivity.EXTRA_URL;
                browserActivity.setDrawFingerScroll(true);
                browserActivity.updateAntiMistouchVisibility(browserActivity.menuSubpageView);
                return;
            case 20:
                WebView webView = browserActivity.webView;
                if (webView != null) {
                    webView.reload();
                    return;
                }
                return;
            case 21:
                String str19 = BrowserActivity.EXTRA_URL;
                // The drawing is saved first in both exit paths.
                browserActivity.saveDrawingState();
                if (MainActivity.browserExitPrepare != null) {
                    browserActivity.closeBrowserAnimated();
                    return;
                }
                // If MainActivity cannot be started the error is ignored and the browser still
                // finishes.
                try {
                    Intent intent = new Intent(browserActivity, MainActivity.class);
                    intent.addFlags(603979776);
                    browserActivity.startActivity(intent);
                } catch (Throwable unused) {
                }
                browserActivity.finish();
                browserActivity.overridePendingTransition(0, 0);
                return;
            case 22:
                String str20 = BrowserActivity.EXTRA_URL;
                browserActivity.bookmarkCurrentPage();
                return;
            case 23:
                String str21 = BrowserActivity.EXTRA_URL;
                browserActivity.toggleAnnotationMode();
                return;
            case 24:
                String str22 = BrowserActivity.EXTRA_URL;
                browserActivity.showPaintSettings();
                return;
            default:
                String str23 = BrowserActivity.EXTRA_URL;
                // Confirming runs the clear-data listener; cancel only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(browserActivity);
                builder.setTitle(R.string.browser_clear_data);
                builder.setMessage(R.string.browser_clear_data_confirm);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.ok, new BrowserClearDataListener(browserActivity));
                builder.show();
                return;
        }
    }
}
