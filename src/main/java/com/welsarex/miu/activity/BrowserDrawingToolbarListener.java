/*
 * Handles BrowserDrawingToolbar callbacks for BrowserActivity by changing the activity's fields
 * and calling its helpers; it holds no state of its own. Several callbacks forward values to the
 * drawing view and store them in the browser_paint_prefs preferences. Five callbacks each build a
 * pop-up bar below the toolbar when that bar is absent: the bar is inflated, given its listener
 * and synced, then added to browser_root. A BarPositioner places it, either at once or after its
 * first layout. The eraser, laser and highlighter bars also get a paint scrim with a
 * ScrimDismissAction.
 */
package com.welsarex.miu.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.util.InAppToastUtil;
import com.welsarex.miu.view.BrowserDrawingToolbar;
import com.welsarex.miu.view.BrowserDrawingView;
import com.welsarex.miu.view.BrowserEraserModeBar;
import com.welsarex.miu.view.BrowserHighlighterModeBar;
import com.welsarex.miu.view.BrowserLaserModeBar;
import com.welsarex.miu.view.BrowserShapeBar;
import com.welsarex.miu.view.BrowserWidthSlotsBar;
import com.welsarex.miu.view.ScreenshotCropView;

import unnamed.BarPositioner;
import unnamed.ScrimDismissAction;
import unnamed.ToastAction;

class BrowserDrawingToolbarListener implements BrowserDrawingToolbar.Listener {

    /**
     * The activity whose fields and helpers every callback reads and changes.
     */
    public final BrowserActivity activity;

    public BrowserDrawingToolbarListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public void onToolChanged(int i) {
        if (this.activity.drawingView != null) {
            this.activity.drawingView.setTool(i);
        }
        // Stored with commit(), which writes synchronously, while the other preference write here
        // uses apply().
        this.activity.getSharedPreferences("browser_paint_prefs", 0).edit().putInt("paint_tool", i).commit();
    }

    @Override
    public void onSelectShape() {
        // Toggles the shape bar. When it is absent it is built below the toolbar; when it is
        // present, it and the width slots bar are dismissed.
        if (this.activity.shapeBar == null) {
            this.activity.dismissShapeBar(false);
            // Closes the scrim and the laser bar before the new bar opens. Unlike the eraser,
            // laser and highlighter bars, no scrim is added for this one.
            this.activity.dismissPaintScrim(false);
            this.activity.dismissLaserModeBar(false);
            if (this.activity.shapeBar == null && this.activity.drawingToolbar != null) {
                ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(R.id.browser_root);
                if (viewGroup != null) {
                    BrowserShapeBar.Listener shapeListener = new BrowserShapeBarListener(this.activity);
                    this.activity.shapeBar = (BrowserShapeBar) LayoutInflater.from(this.activity).inflate(R.layout.view_browser_shape_bar, null);
                    this.activity.shapeBar.setListener(shapeListener);
                    // Wrap-content size, placed below the drawing toolbar (rule 3, BELOW) and
                    // centered horizontally (rule 14, CENTER_HORIZONTAL).
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    layoutParams.addRule(3, R.id.root_browser_drawing_toolbar);
                    layoutParams.addRule(14);
                    // A 6 dp gap converted to pixels and truncated. For example, density 2.75
                    // gives 16.5, which is stored as 16.
                    layoutParams.topMargin = (int) (this.activity.getResources().getDisplayMetrics().density * 6.0f);
                    viewGroup.addView(this.activity.shapeBar, layoutParams);
                    if (this.activity.drawingView != null) {
                        // Starts the bar on the drawing view's current shape mode before
                        // syncShapeBar runs.
                        this.activity.shapeBar.setShapeMode(this.activity.drawingView.getShapeMode());
                    }
                    this.activity.syncShapeBar();
                    if (this.activity.shapeBar != null) {
                        // The shape bar is anchored to the tool-select view, while the other bars
                        // use getToolAnchorView.
                        View selectShapeSpot = this.activity.drawingToolbar != null ? this.activity.drawingToolbar.getToolSelectView() : null;
                        BarPositioner positioner = new BarPositioner(this.activity, this.activity.shapeBar, selectShapeSpot, viewGroup, 1);
                        // A view that has just been added has usually not been measured yet. A
                        // width of 0 defers positioning to the first layout pass through
                        // BarPositionLayoutListener.
                        if (this.activity.shapeBar.getWidth() > 0) {
                            positioner.run();
                        } else {
                            this.activity.shapeBar.getViewTreeObserver().addOnGlobalLayoutListener(new BarPositionLayoutListener(this.activity.shapeBar, positioner));
                        }
                    }
                    return;
                }
                return;
            }
            return;
        }
        this.activity.dismissShapeBar(false);
        this.activity.dismissWidthSlotsBar(false);
    }

    @Override
    public void onLassoChanged() {
        this.activity.dismissLaserModeBar(false);
    }

    @Override
    public void onShowSettings() {
        // Toggles the eraser mode bar. When it is absent, the color picker and every other bar are
        // closed first and then the bar is built; when it is present, it is dismissed.
        if (this.activity.eraserModeBar == null) {
            this.activity.dismissColorPicker();
            this.activity.dismissHighlighterModeBar(false);
            this.activity.dismissWidthSlotsBar(false);
            this.activity.dismissLaserModeBar(false);
            this.activity.dismissShapeBar(false);
            this.activity.dismissPaintScrim(false);
            if (this.activity.eraserModeBar == null && this.activity.drawingToolbar != null) {
                ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(R.id.browser_root);
                if (viewGroup != null) {
                    BrowserEraserModeBar.Listener eraserListener = new BrowserEraserModeBarListener(this.activity);
                    this.activity.eraserModeBar = (BrowserEraserModeBar) LayoutInflater.from(this.activity).inflate(R.layout.view_browser_eraser_mode_bar, null);
                    this.activity.eraserModeBar.setListener(eraserListener);
                    // Pressure-eraser settings come from preferences, defaulting to off and a
                    // trigger of 35. The trigger is set through a static method of
                    // BrowserDrawingView, not on a particular view instance.
                    this.activity.eraserModeBar.setPressureEraserEnabled(this.activity.getSharedPreferences("browser_paint_prefs", 0).getBoolean("paint_pressure_eraser", false));
                    BrowserDrawingView.setPressureEraserTriggerPercent(this.activity.getSharedPreferences("browser_paint_prefs", 0).getInt("paint_pressure_eraser_sensitivity", 35));
                    // The eraser settings are synced while the bar is still detached, before it is
                    // added to the root.
                    this.activity.applyEraserSettings();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    layoutParams.addRule(3, R.id.root_browser_drawing_toolbar);
                    layoutParams.addRule(14);
                    layoutParams.topMargin = (int) (this.activity.getResources().getDisplayMetrics().density * 6.0f);
                    viewGroup.addView(this.activity.eraserModeBar, layoutParams);
                    if (this.activity.eraserModeBar != null) {
                        View view = this.activity.drawingToolbar != null ? this.activity.drawingToolbar.getToolAnchorView() : null;
                        BarPositioner positioner = new BarPositioner(this.activity, this.activity.eraserModeBar, view, viewGroup, 2);
                        if (this.activity.eraserModeBar.getWidth() > 0) {
                            positioner.run();
                        } else {
                            this.activity.eraserModeBar.getViewTreeObserver().addOnGlobalLayoutListener(new BarPositionLayoutListener(this.activity.eraserModeBar, positioner));
                        }
                    }
                    this.activity.addPaintScrim(viewGroup, new ScrimDismissAction(this.activity, 1));
                    return;
                }
                return;
            }
            return;
        }
        this.activity.dismissEraserModeBar(false);
    }

    @Override
    public void onStateRefresh() {
        // Only closes the eraser mode bar; no state is reloaded here.
        this.activity.dismissEraserModeBar(false);
    }

    @Override
    public void onColorChanged(int i) {
        if (this.activity.drawingView != null) {
            this.activity.drawingView.setStrokeColor(i);
            // With an active lasso, the new color is also pushed to the selection through
            // applyColorToLasso.
            if (this.activity.drawingView.isLassoActive()) {
                this.activity.drawingView.applyColorToLasso(i);
            }
        }
        int selectedTool = this.activity.drawingToolbar != null ? this.activity.drawingToolbar.getSelectedTool() : 0;
        this.activity.applyToolColor(selectedTool, i);
        if (this.activity.drawingToolbar != null) {
            int selectedColorSlot = this.activity.drawingToolbar.getSelectedColorSlot();
            // The chosen color slot is remembered per tool. For example, tool 2 stores it under
            // the key paint_color_slot_t2.
            this.activity.getSharedPreferences("browser_paint_prefs", 0).edit().putInt("paint_color_slot_t" + selectedTool, selectedColorSlot).apply();
        }
        // The bars and tool settings are resynced after the change; onWidthChanged ends with the
        // same sequence.
        this.activity.syncWidthSlotsBar();
        this.activity.syncShapeBar();
        this.activity.applyHighlighterSettings();
        this.activity.applyLaserSettings();
        this.activity.applyEraserSettings();
    }

    @Override
    public void onColorRefresh() {
        this.activity.dismissHighlighterModeBar(false);
    }

    @Override
    public void onWidthChanged(float f) {
        if (this.activity.drawingView != null) {
            this.activity.drawingView.setBaseWidthDp(f);
            if (this.activity.drawingToolbar != null) {
                // The eraser keeps its own width, read from the toolbar, instead of taking f.
                this.activity.drawingView.setEraserBaseWidthDp(this.activity.drawingToolbar.getEraserSelectedWidth());
            }
        }
        int selectedTool = this.activity.drawingToolbar != null ? this.activity.drawingToolbar.getSelectedTool() : 0;
        // The width and the selected width slot are stored for the current tool, which is tool 0
        // when there is no toolbar.
        BrowserActivity.applyToolWidth(this.activity, selectedTool, f);
        if (this.activity.drawingToolbar != null) {
            BrowserActivity.applyWidthSlot(this.activity, selectedTool, this.activity.drawingToolbar.getSelectedWidthSlot());
        }
        this.activity.syncWidthSlotsBar();
        this.activity.syncShapeBar();
        this.activity.applyHighlighterSettings();
        this.activity.applyLaserSettings();
        this.activity.applyEraserSettings();
    }

    @Override
    public void onSizeRefresh() {
        this.activity.dismissLaserModeBar(false);
    }

    @Override
    public void onScreenshot() {
        // Delegates to onClearAll, which opens the screenshot crop overlay.
        onClearAll();
    }

    @Override
    public void onUndo() {
        if (this.activity.drawingView != null) {
            this.activity.drawingView.undo();
        }
    }

    @Override
    public void onStyleRefresh() {
        this.activity.dismissWidthSlotsBar(false);
        this.activity.dismissShapeBar(false);
    }

    public void onPaintScrimDismiss() {
        // Closes only the paint scrim and leaves any open bar in place.
        this.activity.dismissPaintScrim(false);
    }

    @Override
    public void onColorSlotChanged(int i) {
        // Closes the shape bar and the scrim, then switches the activity to color slot i.
        this.activity.dismissShapeBar(false);
        this.activity.dismissPaintScrim(false);
        BrowserActivity.applyColorSlot(this.activity, i);
    }

    @Override
    public void onDragEnded() {
        // Toggles the laser mode bar. An open one is dismissed and nothing else happens.
        if (this.activity.laserModeBar != null) {
            this.activity.dismissLaserModeBar(false);
            return;
        }
        // Otherwise the color picker, the other bars and the scrim are closed before the laser bar
        // is built.
        this.activity.dismissColorPicker();
        this.activity.dismissHighlighterModeBar(false);
        this.activity.dismissWidthSlotsBar(false);
        this.activity.dismissShapeBar(false);
        this.activity.dismissPaintScrim(false);
        if (this.activity.laserModeBar == null && this.activity.drawingToolbar != null) {
            ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(R.id.browser_root);
            if (viewGroup != null) {
                BrowserLaserModeBar.Listener laserListener = new BrowserLaserModeBarListener(this.activity);
                this.activity.laserModeBar = (BrowserLaserModeBar) LayoutInflater.from(this.activity).inflate(R.layout.view_browser_laser_mode_bar, null);
                this.activity.laserModeBar.setListener(laserListener);
                this.activity.applyLaserSettings();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams.addRule(3, R.id.root_browser_drawing_toolbar);
                layoutParams.addRule(14);
                layoutParams.topMargin = (int) (this.activity.getResources().getDisplayMetrics().density * 6.0f);
                viewGroup.addView(this.activity.laserModeBar, layoutParams);
                if (this.activity.laserModeBar != null) {
                    View toolAnchorView = this.activity.drawingToolbar != null ? this.activity.drawingToolbar.getToolAnchorView() : null;
                    BarPositioner positioner = new BarPositioner(this.activity, this.activity.laserModeBar, toolAnchorView, viewGroup, 3);
                    if (this.activity.laserModeBar.getWidth() > 0) {
                        positioner.run();
                    } else {
                        this.activity.laserModeBar.getViewTreeObserver().addOnGlobalLayoutListener(new BarPositionLayoutListener(this.activity.laserModeBar, positioner));
                    }
                }
                this.activity.addPaintScrim(viewGroup, new ScrimDismissAction(this.activity, 4));
            }
        }
    }

    @Override
    public void onTrayOpened() {
        if (this.activity.drawingView != null) {
            // Undoes the last drawing step, the same as onUndo.
            this.activity.drawingView.undo();
        }
    }

    @Override
    public void onTrayClosed() {
        // Toggles the highlighter mode bar in the same way as the laser bar: an open one is
        // dismissed and the method returns.
        if (this.activity.highlighterModeBar != null) {
            this.activity.dismissHighlighterModeBar(false);
            return;
        }
        this.activity.dismissColorPicker();
        this.activity.dismissLaserModeBar(false);
        this.activity.dismissWidthSlotsBar(false);
        this.activity.dismissShapeBar(false);
        this.activity.dismissPaintScrim(false);
        if (this.activity.highlighterModeBar == null && this.activity.drawingToolbar != null) {
            ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(R.id.browser_root);
            if (viewGroup != null) {
                BrowserHighlighterModeBar.Listener highlighterListener = new BrowserHighlighterModeBarListener(this.activity);
                this.activity.highlighterModeBar = (BrowserHighlighterModeBar) LayoutInflater.from(this.activity).inflate(R.layout.view_browser_hl_mode_bar, null);
                this.activity.highlighterModeBar.setListener(highlighterListener);
                this.activity.applyHighlighterSettings();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams.addRule(3, R.id.root_browser_drawing_toolbar);
                layoutParams.addRule(14);
                layoutParams.topMargin = (int) (this.activity.getResources().getDisplayMetrics().density * 6.0f);
                viewGroup.addView(this.activity.highlighterModeBar, layoutParams);
                if (this.activity.highlighterModeBar != null) {
                    View toolAnchorView = this.activity.drawingToolbar != null ? this.activity.drawingToolbar.getToolAnchorView() : null;
                    BarPositioner positioner = new BarPositioner(this.activity, this.activity.highlighterModeBar, toolAnchorView, viewGroup, 4);
                    if (this.activity.highlighterModeBar.getWidth() > 0) {
                        positioner.run();
                    } else {
                        this.activity.highlighterModeBar.getViewTreeObserver().addOnGlobalLayoutListener(new BarPositionLayoutListener(this.activity.highlighterModeBar, positioner));
                    }
                }
                this.activity.addPaintScrim(viewGroup, new ScrimDismissAction(this.activity, 3));
            }
        }
    }

    @Override
    public void onHighlightChanged() {
        if (this.activity.drawingView != null) {
            // Clears every item from the drawing view; nothing else is reset here.
            this.activity.drawingView.clearAllItems();
        }
    }

    @Override
    public void onClose() {
        this.activity.closeDrawingTools();
    }

    @Override
    public void onModeReselected() {
        this.activity.showPaintSettings();
    }

    @Override
    public void onModeChanged(boolean touchThrough) {
        // touchThrough is kept on the activity as drawingDisabled and mirrored on the toolbar. The
        // input mode and touch-through state are then updated from it.
        this.activity.drawingDisabled = touchThrough;
        if (this.activity.drawingToolbar != null) {
            this.activity.drawingToolbar.setTouchThrough(touchThrough);
        }
        this.activity.updateDrawingInputMode();
        this.activity.updateTouchThrough(touchThrough);
    }

    @Override
    public void onModeSwitched() {
        // When the width slots bar is already open, only the shape bar and the scrim are closed,
        // and the width bar stays.
        if (this.activity.widthSlotsBar != null) {
            this.activity.dismissShapeBar(false);
            this.activity.dismissPaintScrim(false);
            return;
        }
        // On this path the scrim is not closed, and no scrim is added for the width bar.
        this.activity.dismissColorPicker();
        this.activity.dismissWidthSlotsBar(false);
        this.activity.dismissHighlighterModeBar(false);
        this.activity.dismissLaserModeBar(false);
        this.activity.dismissShapeBar(false);
        if (this.activity.widthSlotsBar == null && this.activity.drawingToolbar != null) {
            ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(R.id.browser_root);
            if (viewGroup != null) {
                BrowserWidthSlotsBar.Listener widthListener = new BrowserWidthSlotsBarListener(this.activity);
                this.activity.widthSlotsBar = (BrowserWidthSlotsBar) LayoutInflater.from(this.activity).inflate(R.layout.view_browser_width_slots_bar, null);
                this.activity.widthSlotsBar.setListener(widthListener);
                this.activity.syncWidthSlotsBar();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams.addRule(3, R.id.root_browser_drawing_toolbar);
                layoutParams.addRule(14);
                layoutParams.topMargin = (int) (this.activity.getResources().getDisplayMetrics().density * 6.0f);
                viewGroup.addView(this.activity.widthSlotsBar, layoutParams);
                if (this.activity.widthSlotsBar != null) {
                    View view = this.activity.drawingToolbar != null ? this.activity.drawingToolbar.getToolAnchorView() : null;
                    BarPositioner positioner = new BarPositioner(this.activity, this.activity.widthSlotsBar, view, viewGroup, 0);
                    if (this.activity.widthSlotsBar.getWidth() > 0) {
                        positioner.run();
                    } else {
                        // Uses WidthSlotsBarPositionLayoutListener, which does the same work as
                        // BarPositionLayoutListener.
                        this.activity.widthSlotsBar.getViewTreeObserver().addOnGlobalLayoutListener(new WidthSlotsBarPositionLayoutListener(this.activity.widthSlotsBar, positioner));
                    }
                }
            }
        }
    }

    @Override
    public void onDockChanged(int i, boolean applySlot) {
        // Recolors the lasso selection from dock slot i and, if applySlot is set, also switches to
        // that slot. Nothing happens without a drawing view.
        if (this.activity.drawingView != null) {
            int selectedColor;
            BrowserDrawingView browserDrawingView = this.activity.drawingView;
            if (this.activity.drawingToolbar != null) {
                // Slots 0 to 2 use the stored activeColors entry. Any other index, such as 3 or
                // -1, falls back to the toolbar's selected color. Without a toolbar, the view's
                // current stroke color is reused.
                selectedColor = (i < 0 || i >= 3) ? this.activity.drawingToolbar.selectedColor : this.activity.drawingToolbar.activeColors[i];
            } else {
                selectedColor = this.activity.drawingView.strokeColor;
            }
            browserDrawingView.applyColorToLasso(selectedColor);
            if (applySlot) {
                BrowserActivity.applyColorSlot(this.activity, i);
            }
        }
    }

    @Override
    public void onClearAll() {
        // Opens a full-window screenshot crop overlay. It is skipped while one is already showing
        // or while stylus mode is on.
        if (this.activity.screenshotCropView == null && !this.activity.stylusMode) {
            // The top and bottom overlays, any earlier screenshot bitmap and the tab strip are
            // cleared first.
            this.activity.removeBottomOverlay();
            this.activity.removeTopOverlay();
            this.activity.screenshotBitmap = null;
            this.activity.hideTabStrip();
            // Focus is cleared both from the currently focused view and from the URL field.
            View currentFocus = this.activity.getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
            if (!(this.activity.urlField == null || !this.activity.urlField.hasFocus())) {
                this.activity.urlField.clearFocus();
            }
            this.activity.scheduleHideDecor();
            // A toast is shown through the main-thread helper.
            InAppToastUtil.runOnMainThread(new ToastAction(6));
            PageScreenshotCropCallback cropListener = new PageScreenshotCropCallback(this.activity);
            ScreenshotCropView screenshotCropView = new ScreenshotCropView(this.activity);
            screenshotCropView.listener = cropListener;
            ((ViewGroup) this.activity.getWindow().getDecorView()).addView(screenshotCropView, new FrameLayout.LayoutParams(-1, -1));
            screenshotCropView.requestFocus();
            // Storing the view makes the guard above skip later calls while the view is set.
            this.activity.screenshotCropView = screenshotCropView;
        }
    }
}
