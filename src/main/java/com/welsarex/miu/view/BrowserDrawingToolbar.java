/*
 * A floating annotation toolbar built on a glass-effect view: it keeps a separate set of color and
 * width presets for each tool, a draw/touch mode switch, and a row of tool cells that can be
 * reordered against a sort tray. Selecting a tool points the active color and width arrays at that
 * tool's own slots and reports each change through the Listener. A long press, then movement past
 * the touch slop, starts a drag: the toolbar follows the finger inside bounds built from the dock
 * anchor, the tray and the system insets, and the zone highlight view marks the chosen drop zone.
 * On release that zone becomes a dock side and the toolbar animates there. Reordering shares the
 * toolOrder and trayOrder lists and the shiftOffsets map. Position work that needs a measured
 * width is reposted until the view has a width.
 */
package com.welsarex.miu.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.liquidglass.LiquidGlassView;
import com.welsarex.miu.R;
import com.welsarex.miu.util.InAppToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ActionRunnable;
import unnamed.AnimationUpdateListener;
import unnamed.BooleanActionRunnable;
import unnamed.BrowserActivityTask;
import unnamed.MathStringUtil;
import unnamed.PostedViewAction;
import unnamed.ToolbarActionRunnable;
import unnamed.BrowserDrawingToolbarClickListener;
import unnamed.SlotSelectClickListener;
import unnamed.ToolbarRunnable;
import unnamed.UiRunnable;
import unnamed.ViewAnimationRunnable;

/** Floating drawing toolbar shown over the browser. */
public class BrowserDrawingToolbar extends AnnotationModeGlassView {
    /**
     * Dock side codes stored in dockSide. They differ from the drop zone indices used in zoneRects
     * and dropZone; dockSideToZone and the release switch in onTouchEvent convert between the two.
     */
    public static final int DOCK_BOTTOM = 1;
    public static final int DOCK_CHROME = 2;
    public static final int DOCK_LEFT = 3;
    public static final int DOCK_RIGHT = 4;
    public static final int DOCK_TOP = 0;
    /**
     * Default color and width presets. The constructor copies them into every tool's own three
     * slots, so editing one tool's presets never changes these arrays or another tool's slots.
     */
    public static final int[] colorPalette = {0xFF1F2937, 0xFFDC2626, 0xFF1A6BF0};
    public static final float[] widthPresets = {2.0F, 5.0F, 12.0F};
    /**
     * Keys used by the order lists, the tray cell tags and findToolView. "screenshot" has no tool
     * number, so it can be reordered but never selected.
     */
    public static final String[] TOOL_KEYS = {"pen", "highlighter", "laser", "eraser", "select", "lasso", "screenshot"};
    /**
     * Corner radius, in dp, for the toolbar outline and the mode thumb outline; dispatchDraw uses
     * the same 25 dp for the drop border.
     */
    private static final int DOCK_RADIUS_DP = 25;

    public TextView modeDrawLabel;
    public TextView modeTouchLabel;
    public JellyTabIndicator modeIndicator;
    /**
     * Set once onApplyWindowInsets has run; until then getSystemInsets asks the root window for
     * insets on every call.
     */
    public boolean insetsReceived;
    public ImageView penIcon;
    public ViewGroup toolsCellsGroup;
    public ImageView highlighterIcon;
    /**
     * While true, both touch handlers return false at once so the toolbar ignores gestures, and
     * dispatchDraw may draw the drop border.
     */
    public boolean inputLocked;
    public ImageView laserIcon;
    public View sortTrayView;
    public ImageView eraserIcon;
    public ViewGroup trayContainer;
    public ImageView selectIcon;
    public ViewGroup sortHostView;
    public ImageView lassoIcon;
    public View glassView;
    public View penBar;
    public ImageView dragGhostView;
    public View highlighterBar;
    /**
     * Key of the tool being dragged during a sort. updateDragGhost does nothing past moving the
     * ghost while it is null.
     */
    public String draggedTool;
    public View laserBar;
    /**
     * The cell being dragged. The translation helpers skip it so the gap animation never moves it,
     * and resetSortState restores its alpha.
     */
    public View draggedView;
    public View eraserBar;
    public boolean draggedFromTray;
    public View selectBar;
    public boolean dragDone;
    public View lassoBar;
    /**
     * Raw screen coordinates of the sort gesture's down and latest move positions.
     */
    public float sortDownRawX;
    public float sortDownRawY;
    public float sortMoveRawX;
    public float sortMoveRawY;
    /**
     * The three color swatch views bound in bindViews. refreshColorSwatches gives each an oval in
     * its preset color and puts the selection ring on each swatch's parent.
     */
    public View[] colorSwatches;
    public boolean lassoHasSelection;
    /**
     * True while a dragged tool is over the toolbar. dispatchDraw draws the border only when this
     * and inputLocked are both set.
     */
    public boolean dropHighlightVisible;
    public boolean sortTrayHighlighted;
    public GradientDrawable highlightDrawable;
    public Paint highlightPaint;
    /**
     * True when the tool row is laid out vertically. The mode indicator, the sort shift axis and
     * the height cap in onMeasure all follow it.
     */
    public boolean vertical;
    public View dockAnchorView;
    public View dockTrayView;
    /**
     * Run after a drag release has re-docked the toolbar.
     */
    public BrowserActivityTask onDockRelease;
    public DockZoneHighlightView zoneHighlight;
    /**
     * Raw touch-down position and the translation at that moment. A drag moves the toolbar by the
     * raw finger delta added to the start translation.
     */
    public float touchDownX;
    public float touchDownY;
    public float startTranslationX;
    public float startTranslationY;
    /**
     * dragging turns true only inside beginDrag. longPressed is cleared on up or cancel and on
     * each new down, and a drag cannot start while it is false.
     */
    public boolean dragging;
    public boolean longPressed;
    public Listener listener;
    /**
     * Translation limits for a drag and for updateVerticalBounds. They are relative to the layout
     * position, since getTop/getLeft are subtracted when they are computed.
     */
    public float minX;
    public View modeThumb;
    public float maxX;
    public View modeDrawButton;
    public float minY;
    public View modeTouchButton;
    public float maxY;
    public ImageView modeDrawIcon;
    /**
     * Space kept clear above the anchor's bottom edge when docking at the bottom. It is never
     * negative, because updateBottomGap clamps it to zero.
     */
    public float bottomGap;
    public ImageView modeTouchIcon;
    /**
     * Current tool's style. The constructor and every tool switch reload these from the per-tool
     * arrays below.
     */
    public int selectedColor = colorPalette[0];
    public float selectedWidth = widthPresets[1];
    public int selectedTool = 0;
    public boolean touchThrough = false;
    public int selectedColorSlot = 0;
    public int selectedWidthSlot = 1;
    /**
     * Per-tool state, indexed by tool number 0..6. Index 1 is never selected by selectTool, which
     * maps it to the pen.
     */
    public final int[][] colorPresets = new int[7][3];
    public final int[] colorByTool = new int[7];
    public final int[] colorSlotByTool = new int[7];
    public final float[][] widthPresetsByTool = new float[7][3];
    public final float[] widthByTool = new float[7];
    public final int[] widthSlotByTool = new int[7];
    /**
     * These alias the selected tool's rows in colorPresets and widthPresetsByTool rather than
     * copies, so a write through them changes that tool's stored presets.
     */
    public int[] activeColors;
    public float[] activeWidths;
    /**
     * One of the DOCK_* codes; setDockSideAnimated never stores DOCK_LEFT or DOCK_RIGHT.
     */
    public int dockSide;
    /**
     * Posted 350 ms after each touch-down by startPendingPress and removed once the finger moves
     * past the slop before a long press, or lifts.
     */
    public final Runnable longPressRunnable = new ToolbarDragUnlockRunnable(this);
    /**
     * Drop zone index: 0 tray, 1 top, 2 bottom, 3 left, 4 right. A release on any index other than
     * 0, 2, 3 or 4 docks at the top.
     */
    public int dropZone = 1;
    /**
     * Zone rectangles in parent coordinates, filled by updateDropZones. Entries 3 and 4 are always
     * emptied there, so a drag can only land in zones 0 to 2.
     */
    public final RectF[] zoneRects = new RectF[] {new RectF(), new RectF(), new RectF(), new RectF(), new RectF()};
    /**
     * System inset cache ordered top, bottom, left, right; this differs from Rect order.
     */
    public final int[] insets = new int[] {0, 0, 0, 0};
    /**
     * Keys shown in the toolbar, in display order. trayOrder lists the tray's keys, and a key
     * present in both appears only in the toolbar.
     */
    public ArrayList toolOrder = new ArrayList();
    public ArrayList trayOrder = new ArrayList();
    public final PathInterpolator slideInterpolator = new PathInterpolator(0.4F, 0.0F, 0.2F, 1.0F);
    /**
     * Key to the translation last sent to that cell during a sort. It lets shiftTrayItems skip
     * cells already animating to the same offset and resetTranslations find the moved ones.
     */
    public final HashMap shiftOffsets = new HashMap();
    /**
     * Platform touch slop in pixels. Movement at or under it neither cancels the long press nor
     * starts a drag.
     */
    public final int touchSlop;

    public BrowserDrawingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Each of the seven tools starts with palette color slot 0 and width slot 1, which is 5.0
        // from widthPresets.
        for (int t = 0; t < 7; t++) {
            System.arraycopy(colorPalette, 0, colorPresets[t], 0, 3);
            colorByTool[t] = colorPalette[0];
            colorSlotByTool[t] = 0;
            System.arraycopy(widthPresets, 0, widthPresetsByTool[t], 0, 3);
            widthByTool[t] = widthPresets[1];
            widthSlotByTool[t] = 1;
        }
        // Tool 0 (pen) is the starting selection, so the active arrays point at its rows.
        activeColors = colorPresets[0];
        selectedColor = colorByTool[0];
        selectedColorSlot = colorSlotByTool[0];
        activeWidths = widthPresetsByTool[0];
        selectedWidth = widthByTool[0];
        selectedWidthSlot = widthSlotByTool[0];
        dockSide = DOCK_TOP;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Configures the inherited glass rendering: backdrop blur and edge highlight on, and
        // shadow and press effects off.
        setEnableDynamicBackground(true);
        setEnablePressEffect(false);
        setEnableBackdropBlur(true);
        setUseHardwareBlurWhenPossible(true);
        setEnableAdaptiveTint(false);
        setOverLight(false);
        setEnableShadow(false);
        setEnableEdgeHighlight(true);
        setEdgeHighlightOpacity(40.0F);
        setEnableChromaticDispersion(false);
        setEnableSensorHighlight(true);
        setLayerType(View.LAYER_TYPE_NONE, null);
        setClipChildren(false);
        setClipToOutline(false);
        setClipToPadding(false);
        // Radius in pixels; at density 2 it is 50 px. The outline is used while clipping to it
        // stays off, so children may draw past the rounded edge.
        final float radius = getResources().getDisplayMetrics().density * DOCK_RADIUS_DP;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    /**
     * Clamps a stroke width to 1..30; for example 0.5 gives 1 and 45 gives 30.
     */
    public static float clampWidth(float value) { return value < 1.0F ? 1.0F : (value > 30.0F ? 30.0F : value); }

    /** Maps a dock side to the index of its drop zone. */
    public static int dockSideToZone(int side) {
        // Inverse of the release switch in onTouchEvent; for example DOCK_CHROME (2) gives zone 0,
        // the tray zone. TOP and any unknown value give zone 1.
        switch (side) {
            case DOCK_BOTTOM: return 2;
            case DOCK_CHROME: return 0;
            case DOCK_LEFT: return 3;
            case DOCK_RIGHT: return 4;
            default: return 1;
        }
    }

    /**
     * Hit test in raw screen coordinates with edges counted as inside. A null view, or one that is
     * not VISIBLE, never hits.
     */
    public static boolean isPointOverView(View view, float rawX, float rawY) { if (view == null || view.getVisibility() != View.VISIBLE) return false; int[] loc = new int[2]; view.getLocationOnScreen(loc); return rawX >= loc[0] && rawX <= loc[0] + view.getWidth() && rawY >= loc[1] && rawY <= loc[1] + view.getHeight(); }

    public static boolean isVerticalDock(int side) { return side == DOCK_LEFT || side == DOCK_RIGHT; }

    /**
     * Does nothing when the mode is unchanged, so the listener hears only real switches; the tab
     * animates because updateModeTabs is called with true.
     */
    private void setMode(boolean newTouchThrough) { if (touchThrough == newTouchThrough) return; touchThrough = newTouchThrough; if (listener != null) listener.onModeChanged(touchThrough); updateModeTabs(true); }

    /**
     * Toggles a rounded stroke foreground on the sort tray. The early return avoids resetting the
     * foreground on every move event, and the drawable is created once and reused.
     */
    private void setSortTrayHighlight(boolean zoneHit) {
        if (sortTrayHighlighted == zoneHit) return;
        sortTrayHighlighted = zoneHit;
        if (sortTrayView == null) return;
        if (zoneHit) {
            if (highlightDrawable == null) {
                highlightDrawable = new GradientDrawable();
                highlightDrawable.setColor(Color.TRANSPARENT);
                // Radius and stroke width are given in dp and converted to pixels here.
                highlightDrawable.setCornerRadius(dpToPx(18));
                highlightDrawable.setStroke(dpToPx(2), 0xD9007AFF);
            }
            sortTrayView.setForeground(highlightDrawable);
        } else sortTrayView.setForeground(null);
    }

    /**
     * Tapping the tab that is already active does not switch; the listener gets onModeReselected
     * instead.
     */
    public static void selectTouchMode(BrowserDrawingToolbar toolbar) {
        if (toolbar.touchThrough) {
            if (toolbar.listener != null) toolbar.listener.onModeReselected();
            return;
        }
        toolbar.setMode(true);
    }

    public static void selectDrawMode(BrowserDrawingToolbar toolbar) {
        if (!toolbar.touchThrough) {
            if (toolbar.listener != null) toolbar.listener.onModeReselected();
            return;
        }
        toolbar.setMode(false);
    }

    /**
     * A slot outside 0..2 stores the color as the tool's current color but leaves the slot index
     * unchanged; for example a picked custom color with slot -1 keeps the ring on the old swatch.
     */
    public final void setSelectedColorAndSlot(int color, int slot) {
        selectedColor = color;
        if (slot >= 0 && slot < 3) {
            selectedColorSlot = slot;
            colorSlotByTool[selectedTool] = slot;
        }
        // The color is saved under selectedTool, so switching tools and back restores it.
        colorByTool[selectedTool] = color;
        if (listener != null) listener.onColorChanged(color);
        refreshColorSwatches();
    }

    /**
     * Same slot rule as the color setter. The clamped width, not the raw argument, is stored and
     * reported, so 40 is saved and sent as 30.
     */
    public final void setSelectedWidthAndSlot(float width, int slot) {
        float clamped = clampWidth(width);
        selectedWidth = clamped;
        if (slot >= 0 && slot < 3) {
            selectedWidthSlot = slot;
            widthSlotByTool[selectedTool] = slot;
        }
        widthByTool[selectedTool] = clamped;
        if (listener != null) listener.onWidthChanged(clamped);
    }

    /** Reorders the tool cells to match {@code order}; tools missing from it are hidden at the end. */
    public final void applyToolOrder(List order) {
        // Lazily finds the cell group because this can run before setListener or rebuildSortTray
        // have looked it up.
        if (toolsCellsGroup == null) toolsCellsGroup = (ViewGroup) findViewById(R.id.tools_cells);
        if (toolsCellsGroup == null || order == null) return;
        // Collects the existing cell for each key in TOOL_KEYS order. The map keeps that order for
        // the hidden cells appended below.
        LinkedHashMap<String, View> views = new LinkedHashMap<>();
        for (String key : TOOL_KEYS) { View view = findToolView(key); if (view != null) views.put(key, view); }
        // Detaching all cells first lets them be re-added in any order. A key listed twice in
        // order would make addView receive a view that already has a parent, which Android rejects
        // with an exception.
        for (View view : views.values()) { toolsCellsGroup.removeView(view); }
        HashSet active = new HashSet(order);
        int index = 0;
        // Listed keys become visible at the front in list order; unknown keys are skipped without
        // using an index.
        for (String key : (List<String>) order) { View view = views.get(key); if (view == null) continue; view.setVisibility(View.VISIBLE); toolsCellsGroup.addView(view, index); index++; }
        // Unlisted tools stay in the group but GONE, after the visible ones, so findToolView still
        // finds them later.
        for (String key : TOOL_KEYS) { if (!active.contains(key)) { View view = views.get(key); if (view != null) { view.setVisibility(View.GONE); toolsCellsGroup.addView(view); } } }
        int selected = selectedTool;
        String selectedKey = null;
        // Maps the selected tool number back to its key. For example tool 5 finds "laser"; a
        // number with no key, such as 1, leaves selectedKey null and the selection unchanged.
        for (String key : TOOL_KEYS) {
            int tool;
            switch (key) {
                case "pen": tool = 0; break;
                case "highlighter": tool = 2; break;
                case "laser": tool = 5; break;
                case "eraser": tool = 3; break;
                case "select": tool = 4; break;
                case "lasso": tool = 6; break;
                default: tool = -1; break;
            }
            if (tool == selected) { selectedKey = key; break; }
        }
        // the selected tool was hidden: fall back to the pen
        if (selectedKey != null && !active.contains(selectedKey)) setSelectedTool(0);
        toolsCellsGroup.requestLayout();
        refreshToolState();
        invalidate();
    }

    /**
     * Marks the selected tool: its icon rises 3 dp, its parent cell gets the glass background, and
     * its marker bar grows in and takes the selected color. Every other icon settles back and its
     * bar shrinks and fades.
     */
    public final void refreshToolState() {
        ImageView selectedToolIcon = getSelectedToolIcon();
        ImageView[] toolIcons = {penIcon, highlighterIcon, laserIcon, eraserIcon, selectIcon, lassoIcon};
        View[] toolBars = {penBar, highlighterBar, laserBar, eraserBar, selectBar, lassoBar};
        int textColor = getResources().getColor(R.color.black_white);
        float lift = -dpToPx(3);
        for (int index = 0; index < toolIcons.length; index++) {
            ImageView iconView = toolIcons[index];
            View toolView = iconView;
            View markerBar = toolBars[index];
            boolean selected = toolView != null && toolView == selectedToolIcon;
            // All icons get the same tint; only the vertical offset and cell background show which
            // one is selected.
            if (toolView != null) { iconView.setColorFilter(textColor); MathStringUtil.startDecelerate(1.2F, toolView.animate().translationY(selected ? lift : 0F).setDuration(180)); }
            // The glass background goes on the icon's parent cell when there is one; otherwise it
            // goes on the icon itself.
            View container = toolView != null && toolView.getParent() instanceof View ? (View) toolView.getParent() : toolView;
            if (container != null) { if (selected) container.setBackgroundResource(R.drawable.bg_browser_tool_glass); else container.setBackground(null); }
            if (markerBar != null) {
                // Canceling first stops a running fade-out from hiding a bar that has just become
                // selected again.
                markerBar.animate().cancel();
                if (selected) {
                    // A bar that is hidden or nearly transparent restarts from the shrunken, clear
                    // state, so it grows in instead of popping; a bar already showing keeps its
                    // current state.
                    if (markerBar.getVisibility() != View.VISIBLE || markerBar.getAlpha() < 0.05F) { markerBar.setAlpha(0F); markerBar.setScaleX(0.35F); markerBar.setScaleY(0.55F); }
                    markerBar.setVisibility(View.VISIBLE);
                    markerBar.setPivotX(dpToPx(9));
                    markerBar.setPivotY(dpToPx(1));
                    animateBackgroundColor(selectedColor, markerBar);
                    MathStringUtil.startDecelerate(1.1F, markerBar.animate().alpha(1F).scaleX(1F).scaleY(1F).setDuration(200));
                } else {
                    // Deselected bars shrink back to the same 0.35 by 0.55 scale that a newly
                    // selected bar starts from.
                    markerBar.animate().alpha(0F).scaleX(0.35F).scaleY(0.55F).setDuration(160).setInterpolator(new AccelerateInterpolator(1.0F)).withEndAction(new ViewAnimationRunnable(15, markerBar)).start();
                }
            }
        }
        if (glassView != null) glassView.setVisibility(View.INVISIBLE);
    }

    /** Computes the drag bounds and starts moving the toolbar. */
    public final void beginDrag() {
        // Drag bounds are computed once here from the current anchor, tray and insets;
        // updateVerticalBounds can narrow them later.
        dragging = true;
        float[] trayRange = getTrayBounds();
        float[] anchorRange = getDockAnchorBounds();
        float margin = dpToPx(4);
        // Without an anchor there is no lower limit other than Float.MAX_VALUE, before the toolbar
        // height is subtracted.
        float bottomLimit = (anchorRange != null) ? anchorRange[1] - bottomGap : Float.MAX_VALUE;
        // With a tray visible, the ceiling is the smaller of the tray top and the y that centers
        // the toolbar on the tray, so the toolbar can reach the tray zone. For example tray 0..60
        // with height 100 gives min(0, 30 - 50) = -20.
        float ceiling = (trayRange != null) ? Math.min(trayRange[0], (trayRange[0] + trayRange[1]) / 2F - getHeight() / 2F) : (anchorRange != null ? anchorRange[0] : 0);
        // Converts parent coordinates to translation: a layout top of 200 and a ceiling of 50 with
        // a 4 dp margin at density 1 give minY = -146.
        minY = ceiling + margin - getTop();
        maxY = bottomLimit - margin - getHeight() - getTop();
        // When the allowed band is shorter than the toolbar, both limits collapse to minY and the
        // drag cannot move vertically.
        if (maxY < minY) maxY = minY;
        View parent = getParent() instanceof View ? (View) getParent() : null;
        // Horizontal limits come from the parent width minus the side insets in parent
        // coordinates.
        float[] horizontalBounds = clampHorizontal(parent != null ? parent.getWidth() : getWidth());
        minX = horizontalBounds[0] + margin - getLeft();
        maxX = horizontalBounds[1] - margin - getWidth() - getLeft();
        if (maxX < minX) maxX = minX;
        // Stops the parent from intercepting the rest of the gesture, so the drag keeps its move
        // events.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        animate().cancel();
        setScaleX(1F);
        setScaleY(1F);
        // Refresh callbacks fire in this order at drag start.
        if (listener != null) { listener.onStyleRefresh(); listener.onSizeRefresh(); listener.onColorRefresh(); listener.onStateRefresh(); }
        // The highlight starts on the zone of the current dock side, so releasing without moving
        // re-docks in place.
        dropZone = dockSideToZone(dockSide);
        updateDropZones();
    }

    public final void bindViews() { modeThumb = findViewById(R.id.mode_switch_thumb); modeDrawButton = findViewById(R.id.mode_draw); modeTouchButton = findViewById(R.id.mode_touch); modeDrawIcon = findViewById(R.id.iv_mode_draw); modeTouchIcon = findViewById(R.id.iv_mode_touch); modeDrawLabel = findViewById(R.id.tv_mode_draw); modeTouchLabel = findViewById(R.id.tv_mode_touch); penIcon=findViewById(R.id.tool_pen); highlighterIcon=findViewById(R.id.tool_highlighter); laserIcon=findViewById(R.id.tool_laser); eraserIcon=findViewById(R.id.tool_eraser); selectIcon=findViewById(R.id.tool_select); lassoIcon=findViewById(R.id.tool_lasso); glassView=findViewById(R.id.tool_glass); penBar=findViewById(R.id.bar_tool_pen); highlighterBar=findViewById(R.id.bar_tool_highlighter); laserBar=findViewById(R.id.bar_tool_laser); eraserBar=findViewById(R.id.bar_tool_eraser); selectBar=findViewById(R.id.bar_tool_select); lassoBar=findViewById(R.id.bar_tool_lasso); colorSwatches=new View[]{findViewById(R.id.color_0), findViewById(R.id.color_1), findViewById(R.id.color_2)}; }

    /** Keeps the toolbar between top and bottom (parent coordinates) while the page chrome moves. */
    public final void updateVerticalBounds(float top, float bottom) {
        // Same conversion to translation limits as beginDrag, using the given parent-space band.
        // The current translation is clamped at once, so a shrinking band pushes the toolbar
        // inside.
        float margin = dpToPx(4);
        minY = top + margin - getTop();
        maxY = bottom - bottomGap - margin - getHeight() - getTop();
        if (maxY < minY) maxY = minY;
        setTranslationY(Math.max(minY, Math.min(maxY, getTranslationY())));
    }

    /** Collapsed, the toolbar shows only the tools; expanded, it also shows the color strip. */
    public final void setExpanded(boolean expanded) {
        // The strip is looked up by id on each call, and nothing happens if it is absent.
        View colorStrip = findViewById(R.id.color_strip);
        if (colorStrip != null) colorStrip.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /** Fills the sort tray with the tools that are not in the toolbar and attaches the sort touch handlers. */
    public final void rebuildSortTray() {
        // Needs both the cell group and a tray container. The tray container is assigned from
        // outside; nothing in this class sets it.
        if (toolsCellsGroup == null) toolsCellsGroup = (ViewGroup) findViewById(R.id.tools_cells);
        if (toolsCellsGroup == null || trayContainer == null) return;
        // Puts the toolbar cells in toolOrder first, so the touch listeners attached below land on
        // the cells in their final positions.
        applyToolOrder(toolOrder);
        trayContainer.removeAllViews();
        ArrayList trayKeys = trayOrder;
        int trayCount = trayKeys.size();
        for (int i = 0; i < trayCount; i++) {
            String key = (String) trayKeys.get(i);
            // A key that is already in the toolbar gets no tray cell, so no tool appears twice.
            if (toolOrder.contains(key)) continue;
            // Each tray cell is a 36 dp square with a 2 dp end margin and a tinted icon. Its tag
            // holds the key, which findTrayChildByTag uses to find it again.
            FrameLayout cell = new FrameLayout(getContext());
            int size = dpToPx(36);
            int gap = dpToPx(2);
            ViewGroup.MarginLayoutParams cellParams = new FrameLayout.LayoutParams(size, size);
            cellParams.setMarginEnd(gap);
            cell.setLayoutParams(cellParams);
            cell.setBackgroundResource(R.drawable.bg_browser_tool_glass);
            ImageView icon = new ImageView(getContext());
            icon.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
            int iconRes;
            switch (key) {
                case "highlighter": iconRes = R.drawable.ic_tb_hl_b; break;
                case "eraser": iconRes = R.drawable.ic_tb_eraser_b; break;
                case "select": iconRes = R.drawable.ic_tb_box_b; break;
                case "screenshot": iconRes = R.drawable.ic_tb_screenshot_bw; break;
                case "laser": iconRes = R.drawable.ic_tb_ls_bw; break;
                case "lasso": iconRes = R.drawable.ic_tb_lasso_b; break;
                case "pen":
                default: iconRes = R.drawable.ic_tb_bp_b; break;
            }
            icon.setImageResource(iconRes);
            icon.setColorFilter(getResources().getColor(R.color.black_white), PorterDuff.Mode.SRC_IN);
            cell.addView(icon);
            cell.setTag(key);
            // Each tray cell's touch listener receives the key and its own cell.
            cell.setOnTouchListener(new ToolbarTouchListener(this, key, cell));
            trayContainer.addView(cell);
        }
        ArrayList toolKeys = toolOrder;
        int toolCount = toolKeys.size();
        for (int i = 0; i < toolCount; i++) {
            String key = (String) toolKeys.get(i);
            View view = findToolView(key);
            if (view == null) continue;
            // The touch listener goes on the first clickable child of a cell if there is one,
            // otherwise on the cell itself. This replaces any touch listener that view already
            // had.
            View touchTarget = null;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int c = 0; c < group.getChildCount(); c++) {
                    View child = group.getChildAt(c);
                    if (child.isClickable()) { touchTarget = child; break; }
                }
            } else if (view.isClickable()) touchTarget = view;
            if (touchTarget != null) view = touchTarget;
            view.setOnTouchListener(new ToolbarTouchListener(this, key, view));
        }
    }

    /**
     * Ends a sort gesture. Offsets are cleared before animating everything back to zero, so a
     * later shiftTrayItems call re-animates every cell instead of skipping cached targets.
     */
    public final void resetSortState() {
        shiftOffsets.clear();
        animateTranslations(toolOrder, false, true);
        animateTranslations(trayOrder, true, true);
        // The ghost is removed from whatever parent it was added to, then the reference is
        // dropped.
        if (dragGhostView != null && dragGhostView.getParent() != null) ((ViewGroup) dragGhostView.getParent()).removeView(dragGhostView);
        dragGhostView = null;
        if (draggedView != null) draggedView.setAlpha(1F);
        draggedView = null;
        draggedTool = null;
        draggedFromTray = false;
        dragDone = false;
        if (dropHighlightVisible) { dropHighlightVisible = false; invalidate(); }
        setSortTrayHighlight(false);
    }

    /**
     * Returns the tray's top and bottom in parent coordinates. It returns null when the tray is
     * missing, hidden, has no height, or is less than half visible on screen; for example a 60 px
     * tray showing 25 px gives null.
     */
    public final float[] getTrayBounds() { if (dockTrayView == null || getParent() == null || dockTrayView.getVisibility() != View.VISIBLE || dockTrayView.getHeight() <= 0) return null; View root = (View) getParent(); int[] offset = new int[2]; root.getLocationOnScreen(offset); Rect vr = new Rect(); if (!dockTrayView.getGlobalVisibleRect(vr)) return null; if (vr.height() < dockTrayView.getHeight() * 0.5F) return null; return new float[]{vr.top - offset[1], vr.bottom - offset[1]}; }

    /**
     * Narrows a vertical band in parent coordinates to the part between the top and bottom system
     * insets. If that visible band is under 48 dp, the input is returned unchanged rather than
     * squeezed.
     */
    public final float[] clampVertical(float top, float bottom) { int[] ins = getSystemInsets(); View parent = getParent() instanceof View ? (View) getParent() : null; if (parent == null) return new float[]{top, bottom}; int[] pl = new int[2]; parent.getLocationOnScreen(pl); int rootH = getRootView().getHeight(); float vTop = ins[0] - pl[1]; float vBot = rootH - ins[1] - pl[1]; if (vBot - vTop < dpToPx(48)) return new float[]{top, bottom}; return new float[]{Math.max(top, vTop), Math.min(bottom, vBot)}; }

    /**
     * Returns the parent-space x range between the left and right insets, starting at 0 and ending
     * at w at most. A range under 48 dp falls back to the full 0..w.
     */
    public final float[] clampHorizontal(float w) { int[] ins=getSystemInsets(); View dc = getParent() instanceof View ? (View) getParent() : null; if (dc == null) return new float[]{0, w}; int[] dcLoc = new int[2]; dc.getLocationOnScreen(dcLoc); int screenW = getRootView().getWidth(); float vl = Math.max(0, ins[2] - dcLoc[0]); float vr = Math.min(w, screenW - ins[3] - dcLoc[0]); if (vr - vl < dpToPx(48)) return new float[]{0, w}; return new float[]{vl, vr}; }

    /**
     * Tool numbers 2 to 6 have their own icons; 0, 1 and any other value give the pen icon.
     */
    public final ImageView getSelectedToolIcon() {
        int tool = selectedTool;
        if (tool == 2) return highlighterIcon;
        if (tool == 5) return laserIcon;
        if (tool == 3) return eraserIcon;
        if (tool == 4) return selectIcon;
        if (tool == 6) return lassoIcon;
        return penIcon;
    }

    /**
     * The result is truncated, so 2.5 px becomes 2 and 1 dp at density 0.75 becomes 0.
     */
    public final int dpToPx(int dp) { return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); }

    /**
     * Creates the sliding mode indicator only once the thumb exists. It is built with the touch
     * button as tab 0 and the draw button as tab 1, which is the order updateModeTabs relies on.
     */
    public final void ensureModeIndicator() { if (modeIndicator != null || modeThumb == null) return; modeIndicator = new JellyTabIndicator(modeThumb, modeTouchButton, modeDrawButton); modeIndicator.setDuration2(160L); modeIndicator.setVertical(vertical); modeIndicator.setupAfterLayout(new ToolbarActionRunnable(this, 0)); }

    /**
     * A slot outside 0..2 falls back to the current width.
     */
    public final float getWidthForSlot(int slot) {
        if (slot >= 0 && slot < 3) return activeWidths[slot];
        return selectedWidth;
    }

    /**
     * Compares raw coordinates to the touch-down point on each axis separately, so a move of 10 px
     * on x alone counts when the slop is 8.
     */
    public final boolean isDragBeyondSlop(MotionEvent event) { return Math.abs(event.getRawX() - touchDownX) > touchSlop || Math.abs(event.getRawY() - touchDownY) > touchSlop; }

    /**
     * Resets the gesture: a new down cancels any pending long press, records the start point and
     * translation, and schedules the long press 350 ms later.
     */
    public final void startPendingPress(MotionEvent event) { removeCallbacks(longPressRunnable); touchDownX = event.getRawX(); touchDownY = event.getRawY(); startTranslationX = getTranslationX(); startTranslationY = getTranslationY(); dragging = false; longPressed = false; postDelayed(longPressRunnable, 350); }

    /**
     * Before the first layout the width is 0, so the call is posted and retried instead of
     * positioning with a zero size.
     */
    public final void applyDockLayout(boolean animate) {
        if (getWidth() == 0) { post(new BooleanActionRunnable(0, this, animate)); return; }
        applyDockPosition(dockSide, animate);
    }

    /**
     * Eases back to zero only the cells that sortShiftItems moved by at least half a pixel, and
     * removes their entries. This lets a ghost leaving the toolbar undo the gap without touching
     * untouched cells.
     */
    public final void resetTranslations(ArrayList list, boolean isTray) { for (int i=0;i<list.size();i++) { String key = (String) list.get(i); View child = isTray ? findTrayChildByTag(key) : findToolView(key); if (child == null || child == draggedView) continue; Float offset = (Float) shiftOffsets.get(key); if (offset == null || Math.abs(offset) < 0.5F) continue; shiftOffsets.remove(key); child.animate().cancel(); child.animate().translationX(0F).translationY(0F).setDuration(200).setInterpolator(slideInterpolator).start(); } }

    /**
     * Unlike resetTranslations, this moves every cell in the list except the dragged one, whatever
     * its cached offset. The animate flag chooses between a 200 ms ease and an instant snap.
     */
    public final void animateTranslations(ArrayList list, boolean isTray, boolean animate) {
        for (int i = 0; i < list.size(); i++) {
            String key = (String) list.get(i);
            View child = isTray ? findTrayChildByTag(key) : findToolView(key);
            if (child == null || child == draggedView) continue;
            child.animate().cancel();
            if (animate) { child.animate().translationX(0F).translationY(0F).setDuration(200).setInterpolator(slideInterpolator).start(); continue; }
            child.setTranslationX(0F);
            child.setTranslationY(0F);
        }
    }

    /**
     * Tool 1 and any number outside 0..6 become the pen. The tool's stored color, width and slots
     * are restored before the icons, swatches and shape icon refresh, and the listener hears the
     * tool, color and width in that order.
     */
    public final void selectTool(int tool, int selectedShapeIcon) { int safeTool = (tool == 1) ? 0 : tool; selectedTool = (safeTool < 0 || safeTool >= colorPresets.length) ? 0 : safeTool; activeColors = colorPresets[selectedTool]; selectedColor = colorByTool[selectedTool]; selectedColorSlot = colorSlotByTool[selectedTool]; activeWidths = widthPresetsByTool[selectedTool]; selectedWidthSlot = widthSlotByTool[selectedTool]; selectedWidth = widthByTool[selectedTool]; refreshToolState(); refreshColorSwatches(); setSelectShapeIcon(selectedShapeIcon); if (listener != null) { listener.onToolChanged(selectedTool); listener.onColorChanged(selectedColor); listener.onWidthChanged(selectedWidth); } }

    /**
     * Uses the anchor's visible rectangle when it is on screen and its full layout rectangle
     * otherwise, converts the result to parent coordinates, then clamps it to the area between the
     * system insets.
     */
    public final float[] getDockAnchorBounds() { if (dockAnchorView == null || getParent() == null) return null; float[] bounds; View root = (View) getParent(); int[] rootLoc = new int[2]; root.getLocationOnScreen(rootLoc); Rect visibleRect = new Rect(); if (dockAnchorView.getGlobalVisibleRect(visibleRect)) bounds = new float[]{visibleRect.top - rootLoc[1], visibleRect.bottom - rootLoc[1]}; else { int[] anchorLoc = new int[2]; dockAnchorView.getLocationOnScreen(anchorLoc); int top = anchorLoc[1] - rootLoc[1]; bounds = new float[]{top, top + dockAnchorView.getHeight()}; } return clampVertical(bounds[0], bounds[1]); }

    /**
     * Unlike selectTool, an out-of-range number is ignored, not mapped to the pen, and tool 1 is
     * accepted. It also fires the full set of refresh callbacks, ending with onLassoChanged and
     * onStateRefresh.
     */
    public final void setSelectedTool(int tool) { if (tool < 0 || tool >= colorPresets.length) return; selectedTool = tool; activeColors = colorPresets[selectedTool]; selectedColor = colorByTool[selectedTool]; selectedColorSlot = colorSlotByTool[selectedTool]; activeWidths = widthPresetsByTool[selectedTool]; selectedWidth = widthByTool[selectedTool]; selectedWidthSlot = widthSlotByTool[selectedTool]; if (listener != null) listener.onToolChanged(selectedTool); refreshToolState(); refreshColorSwatches(); if (listener != null) listener.onColorChanged(selectedColor); if (listener != null) listener.onWidthChanged(selectedWidth); if (listener != null) listener.onStyleRefresh(); if (listener != null) listener.onSizeRefresh(); if (listener != null) listener.onColorRefresh(); if (listener != null) listener.onLassoChanged(); if (listener != null) listener.onStateRefresh(); }

    /**
     * Reapplies the width stored in a slot of the current tool; a slot outside 0..2 is ignored.
     */
    public final void applySelectedWidthSlot(int slot) { if (slot < 0 || slot >= 3) return; setSelectedWidthAndSlot(activeWidths[slot], slot); }

    /**
     * Changes smaller than 0.5 px are dropped to avoid re-docking on rounding noise. Only a
     * toolbar docked at the bottom, and only when followSystem is set, is moved to the new gap.
     */
    public final void updateBottomGap(float gap, boolean followSystem) { if (Math.abs(bottomGap - gap) < 0.5F) return; bottomGap = Math.max(0, gap); if (followSystem && dockSide == DOCK_BOTTOM) setDockSideAnimated(DOCK_BOTTOM, true); }

    /** Docks the toolbar to {@code side}, switching between horizontal and vertical layout when needed. */
    public final void setDockSideAnimated(int side, boolean animate) {
        // 左右停靠回落为顶部停靠
        if (isVerticalDock(side)) side = DOCK_TOP;
        // Since left and right have been turned into top, only an unknown code returns here.
        if (isVerticalDock(side) || side != DOCK_TOP && side != DOCK_BOTTOM && side != DOCK_CHROME && side != DOCK_LEFT && side != DOCK_RIGHT) return;
        // With vertical sides remapped, this is true only when the toolbar is currently in
        // vertical layout and is being docked horizontally.
        boolean layoutChanged = isVerticalDock(side) != vertical;
        dockSide = side;
        dropZone = dockSideToZone(side);
        // The relayout block switches every orientation-dependent container: the mode switch, its
        // tabs, the tool row, the cells and the color strip. Sizes of -1 and -2 are MATCH_PARENT
        // and WRAP_CONTENT.
        if (layoutChanged) {
            boolean newVertical = isVerticalDock(side);
            if (vertical != newVertical) {
                vertical = newVertical;
                int orientation = newVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
                BrowserFlowLayout flowLayout = (BrowserFlowLayout) findViewById(R.id.tools_flow);
                if (flowLayout != null) flowLayout.setVertical(newVertical);
                LinearLayout modeSwitch = (LinearLayout) findViewById(R.id.mode_switch);
                if (modeSwitch != null) {
                    modeSwitch.setOrientation(orientation);
                    ViewGroup.LayoutParams modeParams = modeSwitch.getLayoutParams();
                    if (modeParams != null) {
                        modeParams.width = newVertical ? dpToPx(36) : -2;
                        modeParams.height = newVertical ? -2 : dpToPx(36);
                        modeSwitch.setLayoutParams(modeParams);
                    }
                    if (modeSwitch.getChildCount() > 0) {
                        ViewGroup modeHost = (ViewGroup) modeSwitch.getChildAt(0);
                        ViewGroup.LayoutParams hostParams = modeHost.getLayoutParams();
                        if (hostParams != null) {
                            hostParams.width = newVertical ? -1 : -2;
                            hostParams.height = newVertical ? -2 : -1;
                            modeHost.setLayoutParams(hostParams);
                        }
                        if (modeThumb != null && modeThumb.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            FrameLayout.LayoutParams thumbParams = (FrameLayout.LayoutParams) modeThumb.getLayoutParams();
                            if (newVertical) {
                                thumbParams.width = dpToPx(36);
                                thumbParams.height = -2;
                                thumbParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                            } else {
                                thumbParams.width = -2;
                                thumbParams.height = -1;
                                thumbParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                            }
                            modeThumb.setLayoutParams(thumbParams);
                        }
                        if (modeHost.getChildCount() > 1 && modeHost.getChildAt(1) instanceof LinearLayout) {
                            LinearLayout modeTabs = (LinearLayout) modeHost.getChildAt(1);
                            modeTabs.setOrientation(orientation);
                            ViewGroup.LayoutParams tabsParams = modeTabs.getLayoutParams();
                            if (tabsParams != null) {
                                tabsParams.width = newVertical ? -1 : -2;
                                tabsParams.height = newVertical ? -2 : -1;
                                modeTabs.setLayoutParams(tabsParams);
                            }
                            for (int index = 0; index < modeTabs.getChildCount(); index++) {
                                View tab = modeTabs.getChildAt(index);
                                if (!(tab instanceof LinearLayout)) continue;
                                LinearLayout tabContent = (LinearLayout) tab;
                                tabContent.setOrientation(orientation);
                                // Vertical tabs get 2 dp side and 10 dp top and bottom padding;
                                // horizontal tabs get 12 dp side padding and none vertically.
                                tabContent.setPadding(newVertical ? dpToPx(2) : dpToPx(12), newVertical ? dpToPx(10) : 0, newVertical ? dpToPx(2) : dpToPx(12), newVertical ? dpToPx(10) : 0);
                                ViewGroup.LayoutParams tabParams = tab.getLayoutParams();
                                if (tabParams instanceof LinearLayout.LayoutParams) {
                                    tabParams.width = newVertical ? -1 : -2;
                                    tabParams.height = dpToPx(36);
                                }
                                if (tabContent.getChildCount() > 0) {
                                    View tabIcon = tabContent.getChildAt(0);
                                    if (tabIcon.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                                        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) tabIcon.getLayoutParams();
                                        iconParams.rightMargin = newVertical ? 0 : dpToPx(6);
                                        iconParams.bottomMargin = 0;
                                        tabIcon.setLayoutParams(iconParams);
                                    }
                                }
                                // The tab's second child, read as its label, is made visible in
                                // both orientations.
                                if (tabContent.getChildCount() > 1) tabContent.getChildAt(1).setVisibility(View.VISIBLE);
                            }
                            modeTabs.requestLayout();
                        }
                    }
                }
                ViewGroup toolRow = (ViewGroup) findViewById(R.id.tools_row);
                if (toolRow != null) {
                    ViewGroup.LayoutParams rowParams = toolRow.getLayoutParams();
                    if (rowParams != null) {
                        rowParams.width = newVertical ? dpToPx(36) : -2;
                        rowParams.height = newVertical ? -2 : dpToPx(36);
                        toolRow.setLayoutParams(rowParams);
                    }
                    for (int index = 0; index < toolRow.getChildCount(); index++) {
                        View child = toolRow.getChildAt(index);
                        if (child instanceof LinearLayout && child.getId() == R.id.tools_cells) {
                            LinearLayout toolCells = (LinearLayout) child;
                            toolCells.setOrientation(orientation);
                            toolCells.setGravity(newVertical ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
                            ViewGroup.LayoutParams cellsParams = toolCells.getLayoutParams();
                            if (cellsParams != null) {
                                cellsParams.width = newVertical ? -1 : -2;
                                cellsParams.height = newVertical ? -2 : -1;
                                toolCells.setLayoutParams(cellsParams);
                            }
                            toolCells.requestLayout();
                        }
                    }
                    toolRow.requestLayout();
                }
                LinearLayout colorStrip = (LinearLayout) findViewById(R.id.color_strip);
                if (colorStrip != null) {
                    colorStrip.setOrientation(orientation);
                    colorStrip.setGravity(newVertical ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
                    ViewGroup.LayoutParams colorParams = colorStrip.getLayoutParams();
                    if (colorParams != null) {
                        colorParams.width = newVertical ? -1 : -2;
                        colorParams.height = newVertical ? -2 : -1;
                        colorStrip.setLayoutParams(colorParams);
                    }
                    int[] slotIds = {R.id.color_slot_0, R.id.color_slot_1, R.id.color_slot_2};
                    for (int index = 0; index < 3; index++) {
                        View slotView = findViewById(slotIds[index]);
                        if (slotView != null && slotView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams slotParams = (LinearLayout.LayoutParams) slotView.getLayoutParams();
                            slotParams.leftMargin = newVertical ? 0 : dpToPx(1);
                            slotParams.rightMargin = newVertical ? 0 : dpToPx(1);
                            slotParams.topMargin = newVertical ? dpToPx(1) : 0;
                            slotParams.bottomMargin = newVertical ? dpToPx(1) : 0;
                            slotView.setLayoutParams(slotParams);
                        }
                    }
                    colorStrip.requestLayout();
                }
                // The old indicator is marked released and its animator canceled, so it stops
                // moving the thumb before a new one is built for the new orientation.
                if (modeIndicator != null) {
                    modeIndicator.released = true;
                    ValueAnimator animator = modeIndicator.animator;
                    if (animator != null) animator.cancel();
                }
                modeIndicator = null;
                ensureModeIndicator();
                // Applies the current mode without animation, so the new indicator starts on the
                // right tab.
                updateModeTabs(false);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    // A vertical toolbar is fixed at 48 dp wide; a horizontal one wraps its
                    // content.
                    layoutParams.width = newVertical ? dpToPx(48) : -2;
                    layoutParams.height = -2;
                    setLayoutParams(layoutParams);
                }
                requestLayout();
            }
            // Positioning is handed to a posted runnable with the side and animate flag instead of
            // done now, since the sizes set above only take effect after the requested layout.
            post(new ToolbarRunnable(this, side, animate, 1));
            return;
        }
        // For a dock change that keeps the orientation, positioning runs at once unless the view
        // is not yet measured.
        if (getWidth() == 0) { post(new ToolbarRunnable(this, side, animate, 2)); return; }
        applyDockPosition(side, animate);
    }

    /**
     * Children draw first, so the drop border sits on top. It is drawn only while a sort is
     * locking input and the dragged tool is over the toolbar.
     */
    @Override public final void dispatchDraw(Canvas canvas) { super.dispatchDraw(canvas); if (!inputLocked || !dropHighlightVisible || getWidth() <= 0 || getHeight() <= 0) return;
        if (highlightPaint == null) { highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG); highlightPaint.setStyle(Paint.Style.STROKE); highlightPaint.setStrokeWidth(dpToPx(2)); highlightPaint.setColor(0xD9007AFF); }
        // The rectangle is inset by half the stroke so the 2 dp line is not cut off at the view
        // edges.
        float strokeHalf = highlightPaint.getStrokeWidth()/2F; RectF edgeRect = new RectF(strokeHalf, strokeHalf, getWidth()-strokeHalf, getHeight()-strokeHalf); float cornerRadius = dpToPx(25);
        canvas.drawRoundRect(edgeRect, cornerRadius, cornerRadius, highlightPaint);
    }

    /**
     * Turns backdrop blur and hardware blur on or off for every glass view in the subtree. The
     * tool glass child always gets false, even when enabled is true; the toolbar itself follows
     * the flag.
     */
    public final void setBackdropSamplingRecursive(View view, boolean enabled) { if (view == null) return;
        if (view instanceof LiquidGlassView) { LiquidGlassView glass = (LiquidGlassView) view; boolean value = enabled && (view == this || view != glassView); glass.setEnableBackdropBlur(value); glass.setUseHardwareBlurWhenPossible(value); }
        if (view instanceof ViewGroup) { ViewGroup group = (ViewGroup) view; for (int i = 0; i < group.getChildCount(); i++) setBackdropSamplingRecursive(group.getChildAt(i), enabled); } }

    /** Recomputes the drop zones and shows them in the zone highlight view. */
    public final void updateDropZones() {
        // Needs both the highlight view and a parent; otherwise the zones are left as they were.
        if (zoneHighlight == null || getParent() == null) return;
        View parent = (View) getParent();
        float[] trayRange = getTrayBounds();
        float[] anchorRange = getDockAnchorBounds();
        RectF trayZone = new RectF();
        RectF topZone = new RectF();
        RectF bottomZone = new RectF();
        RectF leftZone = new RectF();
        RectF rightZone = new RectF();
        float parentWidth = parent.getWidth();
        // The tray zone spans the full parent width over the tray's vertical range; without a
        // visible tray it stays empty.
        if (trayRange != null) trayZone.set(0F, trayRange[0], parentWidth, trayRange[1]);
        if (anchorRange != null) {
            float margin = dpToPx(8);
            float height = getHeight();
            float[] horizontalBounds = clampHorizontal(parentWidth);
            float top = anchorRange[0];
            // Top and bottom zones are bands one toolbar height plus 8 dp on each side. For
            // example a 60 px toolbar at density 1 gives 76 px bands, with the bottom band ending
            // at the anchor bottom minus bottomGap.
            topZone.set(0F, top, parentWidth, top + margin + height + margin);
            float bottom = anchorRange[1] - bottomGap;
            bottomZone.set(0F, bottom - margin - height - margin, parentWidth, bottom);
            float left = horizontalBounds[0];
            // Left and right zones are zero-width vertical lines at the inset edges, and they are
            // only sent to the highlight view for drawing.
            leftZone.set(left, anchorRange[0], left, bottom);
            float right = horizontalBounds[1];
            rightZone.set(right, anchorRange[0], right, bottom);
        }
        RectF[] zones = zoneRects;
        zones[0].set(trayZone);
        zones[1].set(topZone);
        zones[2].set(bottomZone);
        // Clearing zones 3 and 4 keeps the side zones out of the hit testing in onTouchEvent.
        zones[3].setEmpty();
        zones[4].setEmpty();
        // The highlight is switched on only if it is off, so repeated calls do not re-invalidate
        // it.
        if (!zoneHighlight.highlightEnabled) {
            zoneHighlight.highlightEnabled = true;
            zoneHighlight.setVisibility(View.VISIBLE);
            zoneHighlight.invalidate();
        }
        zoneHighlight.setActiveZone(dropZone);
        // Twenty values: left, top, right, bottom for each of the five zones, in zone index order.
        float[] zoneBounds = {trayZone.left, trayZone.top, trayZone.right, trayZone.bottom, topZone.left, topZone.top, topZone.right, topZone.bottom, bottomZone.left, bottomZone.top,
                bottomZone.right, bottomZone.bottom, leftZone.left, leftZone.top, leftZone.right, leftZone.bottom, rightZone.left, rightZone.top, rightZone.right, rightZone.bottom};
        zoneHighlight.post(new ActionRunnable(this, 4, zoneBounds));
    }

    /**
     * Re-docks against a band given by the caller instead of the live anchor. The chrome and
     * vertical sides go through applyDockPosition; top and bottom use the same margin and clamp as
     * computeDockTranslationY and always animate.
     */
    public final void snapToDragPosition(float originalTop, float originalBottom) { if (getWidth()==0) { post(new PostedViewAction(this, originalTop, originalBottom, 2)); return; } if (dockSide == DOCK_CHROME || isVerticalDock(dockSide)) { applyDockPosition(dockSide, true); return; } float margin = dpToPx(8); float[] bounds = clampVertical(originalTop, originalBottom); float anchorFloor = bounds[1] - bottomGap; float targetY = (dockSide == DOCK_BOTTOM) ? anchorFloor - margin - getHeight() : bounds[0] + margin; float computedY = targetY - getTop(); float minTranslationY = bounds[0] + margin - getTop(); float maxTranslationY = anchorFloor - margin - getHeight() - getTop(); if (maxTranslationY < minTranslationY) maxTranslationY = minTranslationY; computedY = Math.max(minTranslationY, Math.min(maxTranslationY, computedY)); MathStringUtil.startDecelerate(1.2F, animate().translationY(computedY).setDuration(200)); }

    public int getColorSlotCount() { return colorPalette.length; }
    public int getDockSide() { return dockSide; }
    /**
     * Returns the eraser's stored width (tool 3), whichever tool is selected.
     */
    public float getEraserSelectedWidth() { return widthByTool[3]; }
    public int getSelectedColor() { return selectedColor; }
    public int getSelectedColorSlot() { return selectedColorSlot; }
    public int getSelectedTool() { return selectedTool; }
    public float getSelectedWidth() { return selectedWidth; }
    public int getSelectedWidthSlot() { return selectedWidthSlot; }
    /**
     * Both order getters return copies, so callers cannot change the lists used during a sort.
     */
    public List<String> getSortOrder() { return new ArrayList<>(toolOrder); }
    public List<String> getSortTrayOrder() { return new ArrayList<>(trayOrder); }
    /**
     * Returns the selected icon's parent cell when it has one, the same view that refreshToolState
     * gives the glass background.
     */
    public View getToolAnchorView() { ImageView selectedIcon = getSelectedToolIcon(); if (selectedIcon == null) return null; return selectedIcon.getParent() instanceof View ? (View) selectedIcon.getParent() : selectedIcon; }
    public View getToolSelectView() { return selectIcon; }
    public int getWidthSlotCount() { return widthPresets.length; }

    /**
     * Moves the toolbar to a dock side, animated or at once. Left and right need a measured width,
     * so an unmeasured view reposts itself.
     */
    public final void applyDockPosition(int side, boolean animate) {
        if (getWidth() == 0) { post(new ToolbarRunnable(this, side, animate, 0)); return; }
        float translationX;
        if (isVerticalDock(side) && getParent() instanceof View) {
            float parentWidth = ((View) getParent()).getWidth();
            float margin = dpToPx(8);
            float[] horizontalBounds = clampHorizontal(parentWidth);
            // Left docks 8 dp inside the left inset; right docks so the right edge is 8 dp inside
            // the right inset. Subtracting getLeft turns that into a translation.
            translationX = (side == DOCK_LEFT ? horizontalBounds[0] + margin : horizontalBounds[1] - margin - getWidth()) - getLeft();
        } else translationX = 0F;
        float translationY = computeDockTranslationY(side);
        // An animated move leaves the current animation to be replaced; an instant move cancels it
        // first, so a running animation cannot pull the view back.
        if (animate) { MathStringUtil.startDecelerate(1.4F, animate().translationX(translationX).translationY(translationY).setDuration(220)); return; }
        animate().cancel();
        setTranslationX(translationX);
        setTranslationY(translationY);
    }

    /**
     * Returns the translationY for a dock side, clamped so the toolbar stays 4 dp (chrome) or 8 dp
     * (others) inside the band it docks to.
     */
    public final float computeDockTranslationY(int side) {
        if (side == DOCK_CHROME) {
            float[] trayRange = getTrayBounds();
            // With no visible tray, chrome docking falls back to the top position.
            if (trayRange == null) return computeDockTranslationY(DOCK_TOP);
            float margin = dpToPx(4);
            float[] bounds = clampVertical(trayRange[0], trayRange[1]);
            float top = bounds[0];
            // Centers the toolbar in the tray band, then clamps it inside the margins.
            float centered = MathStringUtil.centerWithin(bounds[1] - top, getHeight(), 2.0F, top);
            return Math.max(bounds[0] + margin, Math.min(centered, bounds[1] - margin - getHeight())) - getTop();
        }
        if (isVerticalDock(side)) {
            float[] anchorRange = getDockAnchorBounds();
            // Without an anchor, the current translation is kept.
            if (anchorRange == null) return getTranslationY();
            float margin = dpToPx(8);
            // Vertical docks center on the anchor band: a band of 100..900 with a 300 px toolbar
            // gives 350 before clamping.
            float centered = (anchorRange[0] + anchorRange[1] - getHeight()) / 2.0F;
            float minTranslationY = anchorRange[0] + margin - getTop();
            float maxTranslationY = anchorRange[1] - margin - getHeight() - getTop();
            return Math.max(minTranslationY, Math.min(maxTranslationY < minTranslationY ? minTranslationY : maxTranslationY, centered - getTop()));
        }
        float[] anchorRange = getDockAnchorBounds();
        if (anchorRange == null) return getTranslationY();
        float margin = dpToPx(8);
        // Example at density 1 with anchor 100..900, bottomGap 50, height 60 and top 0: bottom
        // gives 850 - 8 - 60 = 782, and top gives 108. Both lie within the 108..782 clamp.
        float anchorFloor = anchorRange[1] - bottomGap;
        float targetY = (side == DOCK_BOTTOM ? anchorFloor - margin - getHeight() : anchorRange[0] + margin) - getTop();
        float minTranslationY = anchorRange[0] + margin - getTop();
        float maxTranslationY = anchorFloor - margin - getHeight() - getTop();
        return Math.max(minTranslationY, Math.min(maxTranslationY < minTranslationY ? minTranslationY : maxTranslationY, targetY));
    }

    /**
     * Returns the shared inset array, not a copy, in top, bottom, left, right order. On API 30+ it
     * combines system bars and display cutout; below that it reads the system window insets.
     */
    public final int[] getSystemInsets() {
        if (!insetsReceived) { WindowInsets ins = getRootWindowInsets(); if (ins != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { Insets si = ins.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout()); insets[0] = si.top; insets[1] = si.bottom; insets[2] = si.left; insets[3] = si.right; }
            else { insets[0] = ins.getSystemWindowInsetTop(); insets[1] = ins.getSystemWindowInsetBottom(); insets[2] = ins.getSystemWindowInsetLeft(); insets[3] = ins.getSystemWindowInsetRight(); }
        }} return insets; }

    /**
     * Returns the cell for a key, which is each icon's parent, or the screenshot button itself. It
     * returns null for an unknown key or an unbound icon.
     */
    public final View findToolView(String key) { switch (key) { case "pen": return penIcon != null ? (View) penIcon.getParent() : null; case "highlighter": return highlighterIcon != null ? (View) highlighterIcon.getParent() : null; case "laser": return laserIcon != null ? (View) laserIcon.getParent() : null; case "eraser": return eraserIcon != null ? (View) eraserIcon.getParent() : null; case "select": return selectIcon != null ? (View) selectIcon.getParent() : null; case "lasso": return lassoIcon != null ? (View) lassoIcon.getParent() : null; case "screenshot": return findViewById(R.id.btn_screenshot); default: return null; } }

    /**
     * Finds a tray cell by the key stored in its tag. It returns null when there is no tray or no
     * cell with that key.
     */
    public final View findTrayChildByTag(String key) { if (trayContainer == null) return null; for (int i=0;i<trayContainer.getChildCount();i++) { View child = trayContainer.getChildAt(i); if (key.equals(child.getTag())) return child; } return null; }

    /** Counts the visible tray items (other than the dragged one) left of {@code rawX}. */
    public final int computeTrayInsertIndex(float rawX, String draggedKey) {
        // Example: tray at screen x 100 with cells at left 0, 40 and 80, each 36 wide. Their
        // centers fall at 118, 158 and 198, so rawX 150 passes the first center and stops at the
        // second, giving index 1.
        if (trayContainer == null) return 0;
        int[] trayLocation = new int[2];
        trayContainer.getLocationOnScreen(trayLocation);
        int insertIndex = 0;
        for (int i = 0; i < trayOrder.size(); i++) {
            String key = (String) trayOrder.get(i);
            if (key.equals(draggedKey)) continue;
            View child = findTrayChildByTag(key);
            if (child == null || child.getVisibility() != View.VISIBLE) continue;
            // Hidden cells and the dragged key are skipped, so the index counts only the cells
            // that stay in place.
            if (rawX < trayLocation[0] + child.getLeft() + child.getWidth() / 2F) break;
            insertIndex++;
        }
        return insertIndex;
    }

    /** Moves the drag ghost and shifts the toolbar and tray items to open a gap at the drop position. */
    public final void updateDragGhost(float rawX, float rawY) {
        // The ghost is placed in sortHostView's coordinates, offset 18 dp up and left of the
        // finger.
        if (dragGhostView == null || sortHostView == null) return;
        int[] hostLoc = new int[2];
        sortHostView.getLocationOnScreen(hostLoc);
        float ghostSize = dpToPx(18);
        dragGhostView.setX(rawX - hostLoc[0] - ghostSize);
        dragGhostView.setY(rawY - hostLoc[1] - ghostSize);
        if (draggedTool == null) return;
        boolean overToolbar = isPointOverView(this, rawX, rawY);
        boolean overTray = sortTrayView != null && isPointOverView(sortTrayView, rawX, rawY);
        // The border invalidates only when the over-toolbar state changes.
        if (dropHighlightVisible != overToolbar) { dropHighlightVisible = overToolbar; invalidate(); }
        setSortTrayHighlight(overTray);
        // -1 when the dragged tool comes from the tray. shiftTrayItems then treats the drop as an
        // insertion and pushes later cells along.
        int oldToolIdx = toolOrder.indexOf(draggedTool);
        if (overToolbar && toolsCellsGroup != null) {
            int[] cellsLoc = new int[2];
            toolsCellsGroup.getLocationOnScreen(cellsLoc);
            // The toolbar compares along y when vertical and along x otherwise. The tray always
            // compares along x.
            float primaryCoord = vertical ? rawY : rawX;
            int newToolIdx = 0;
            for (int i = 0; i < toolOrder.size(); i++) {
                String key = (String) toolOrder.get(i);
                if (key.equals(draggedTool)) continue;
                View child = findToolView(key);
                if (child == null || child.getVisibility() != View.VISIBLE) continue;
                float childStart;
                int childSize;
                if (vertical) { childStart = cellsLoc[1] + child.getTop(); childSize = child.getHeight(); }
                else { childStart = cellsLoc[0] + child.getLeft(); childSize = child.getWidth(); }
                // The insert index counts the visible cells whose center the finger has passed, in
                // the same way as computeTrayInsertIndex.
                if (primaryCoord < childSize / 2F + childStart) break;
                newToolIdx++;
            }
            // distance between the centers of two neighbouring visible cells
            int gapWidth = 0;
            View prevVisible = null;
            for (int i = 0; i < toolOrder.size(); i++) {
                View child = findToolView((String) toolOrder.get(i));
                if (child == null || child.getVisibility() != View.VISIBLE) continue;
                if (prevVisible != null) {
                    int curCenter = vertical ? child.getHeight() / 2 + child.getTop() : child.getWidth() / 2 + child.getLeft();
                    int prevCenter = vertical ? prevVisible.getHeight() / 2 + prevVisible.getTop() : prevVisible.getWidth() / 2 + prevVisible.getLeft();
                    gapWidth = curCenter - prevCenter;
                    if (gapWidth > 0) break;
                }
                prevVisible = child;
            }
            // The shift is the distance between the first two visible cell centers found. With
            // fewer than two cells, or none to the right, it falls back to 36 + 6 dp.
            float shiftAmount = (gapWidth > 0) ? gapWidth : (dpToPx(36) + dpToPx(6));
            shiftTrayItems(toolOrder, oldToolIdx, newToolIdx, false, shiftAmount);
        } else resetTranslations(toolOrder, false);
        int oldTrayIdx = trayOrder.indexOf(draggedTool);
        if (overTray && trayContainer != null) {
            // The tray uses the same insert and gap logic; the early return skips resetting the
            // tray while the finger is over it.
            int newTrayIdx = computeTrayInsertIndex(rawX, draggedTool);
            int gapWidth = 0;
            View prevVisible = null;
            for (int i = 0; i < trayOrder.size(); i++) {
                View child = findTrayChildByTag((String) trayOrder.get(i));
                if (child == null || child.getVisibility() != View.VISIBLE) continue;
                if (prevVisible != null) {
                    int curCenter = child.getWidth() / 2 + child.getLeft();
                    int prevCenter = prevVisible.getWidth() / 2 + prevVisible.getLeft();
                    gapWidth = curCenter - prevCenter;
                    if (gapWidth > 0) break;
                }
                prevVisible = child;
            }
            float shiftAmount = (gapWidth > 0) ? gapWidth : (dpToPx(36) + dpToPx(6));
            shiftTrayItems(trayOrder, oldTrayIdx, newTrayIdx, true, shiftAmount);
            return;
        }
        resetTranslations(trayOrder, true);
    }

    /**
     * Caches the new insets in the same order and form as getSystemInsets. Repositioning is posted
     * only when a value has changed and the view is attached.
     */
    @Override public final WindowInsets onApplyWindowInsets(WindowInsets ins) {
        int top, bot, left, right;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { Insets si = ins.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout()); top = si.top; bot = si.bottom; left = si.left; right = si.right; }
        else { top = ins.getSystemWindowInsetTop(); bot = ins.getSystemWindowInsetBottom(); left = ins.getSystemWindowInsetLeft(); right = ins.getSystemWindowInsetRight(); }
        boolean insetsChanged = top != insets[0] || bot != insets[1] || left != insets[2] || right != insets[3];
        insets[0] = top; insets[1] = bot; insets[2] = left; insets[3] = right;
        insetsReceived = true;
        if (insetsChanged && getParent() != null) { post(new ToolbarActionRunnable(this, 1)); }
        return super.onApplyWindowInsets(ins);
    }

    @Override public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        final View rootView = getParent() instanceof View ? (View) getParent() : null;
        if (rootView != null) { setBackdropSource(rootView); View thumb = modeThumb;
            // The mode thumb gets a white background and is clipped to a 25 dp rounded outline,
            // matching the toolbar radius.
            if (thumb != null) { final float thumbR = getResources().getDisplayMetrics().density * DOCK_RADIUS_DP; thumb.setBackgroundResource(R.drawable.bg_mode_switch_thumb_white); thumb.setOutlineProvider(new ViewOutlineProvider() { @Override public void getOutline(View view, Outline outline) { outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), thumbR); } }); thumb.setClipToOutline(true); }
        View activeGlassView = glassView;
            // The tool glass child samples the same backdrop, the parent view, as the toolbar
            // itself.
            if (activeGlassView instanceof AnnotationModeGlassView) { LiquidGlassView palette = (AnnotationModeGlassView) activeGlassView; palette.setBackdropSource(rootView); palette.setEnableDynamicBackground(true); palette.setEnablePressEffect(false); } }
        setEnableDynamicBackground(true);
    }

    /**
     * Views are bound as soon as inflation ends, so setters called before setListener can already
     * find the icons.
     */
    @Override public final void onFinishInflate() { super.onFinishInflate(); bindViews(); }

    /**
     * Watches gestures that start on child buttons. Returning true once a drag begins takes the
     * gesture from the child, and later moves go to onTouchEvent.
     */
    @Override public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (inputLocked) return false;
        // Without a dock anchor the toolbar cannot be dragged, so the parent handling applies.
        if (dockAnchorView == null) return super.onInterceptTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: startPendingPress(event); break;
            case MotionEvent.ACTION_MOVE:
                // Moving past the slop before the long press fires cancels it, so an ordinary
                // swipe never starts a drag.
                if (!longPressed && isDragBeyondSlop(event)) removeCallbacks(longPressRunnable);
                if (!dragging && longPressed && isDragBeyondSlop(event)) { beginDrag(); return true; }
                break;
            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:
                // 抬起时隐藏 DockZoneHighlightView
                if (longPressed && zoneHighlight != null && zoneHighlight.highlightEnabled) { zoneHighlight.highlightEnabled = false; zoneHighlight.setVisibility(GONE); zoneHighlight.activeZone = -1; zoneHighlight.invalidate(); }
                // Up and cancel always clear the pending long press and the gesture flags. The
                // highlight is hidden only if a long press had happened.
                removeCallbacks(longPressRunnable); longPressed = false; dragging = false; break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Caps the width at the screen width minus 24 dp. A vertical toolbar is also capped at the
     * screen height minus the top and bottom insets and 32 dp, but never below 200 dp.
     */
    @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = getResources().getDisplayMetrics().widthPixels - dpToPx(24);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width spec is also replaced, so the toolbar never measures wider than the
        // cap.
        if (widthMode == MeasureSpec.UNSPECIFIED || widthSize > maxWidth) widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        if (vertical) {
            int[] ins = getSystemInsets(); int availH = getResources().getDisplayMetrics().heightPixels - ins[0] - ins[1] - dpToPx(32); int maxH = Math.max(availH, dpToPx(200)); int hMode = MeasureSpec.getMode(heightMeasureSpec); int hSize = MeasureSpec.getSize(heightMeasureSpec); if (hMode == MeasureSpec.UNSPECIFIED || hSize > maxH) heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Handles touches on the toolbar's own background. ACTION_DOWN returns true so the move and up
     * events arrive here.
     */
    @Override public final boolean onTouchEvent(MotionEvent event) {
        if (inputLocked) return false;
        if (dockAnchorView == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: startPendingPress(event); return true;
            // The drag follows the raw finger delta from the start translation: a start of 0 with
            // a 40 px move gives 40, clamped to minX..maxX and minY..maxY.
            case MotionEvent.ACTION_MOVE: if (!longPressed && isDragBeyondSlop(event)) removeCallbacks(longPressRunnable); if (!dragging && longPressed && isDragBeyondSlop(event)) beginDrag(); if (dragging) { setTranslationX(Math.max(minX, Math.min(maxX, event.getRawX() - touchDownX + startTranslationX))); setTranslationY(Math.max(minY, Math.min(maxY, event.getRawY() - touchDownY + startTranslationY))); if (zoneHighlight != null) {
                // 取工具栏中心点（父视图坐标系）
                int[] myLoc = new int[2]; getLocationOnScreen(myLoc);
                View root = (View) getParent(); int[] rootLoc = new int[2]; root.getLocationOnScreen(rootLoc);
                // The toolbar center in parent coordinates is used to pick a drop zone.
                float cx = (myLoc[0] - rootLoc[0]) + getWidth() / 2f;
                float cy = (myLoc[1] - rootLoc[1]) + getHeight() / 2f;
                RectF[] zones = zoneRects; RectF trayZone = zones[0]; RectF chromeZone = zones[3]; RectF screenZone = zones[4];
                // Once the center is at or above the tray's bottom edge, the tray wins without
                // checking other zones.
                if (trayZone.height() > 1F && cy <= trayZone.bottom) { dropZone = 0; }
                else { float bestDist = Float.MAX_VALUE; int bestZone = 1;
                    // Otherwise the first zone among 0..2 that contains the center wins. If none
                    // does, the nearest center by squared distance wins; zones under 2 px in
                    // either size are skipped, and top is the default.
                    for (int i = 0; i < 3; i++) { RectF z = zones[i]; if (z.width() < 2F || z.height() < 2F) continue; if (z.contains(cx, cy)) { bestZone = i; break; } float dx = cx - z.centerX(), dy = cy - z.centerY(); float d = dy * dy + dx * dx; if (d < bestDist) { bestDist = d; bestZone = i; } }
                    dropZone = bestZone; }
                zoneHighlight.setActiveZone(dropZone); } } return true;
            case MotionEvent.ACTION_CANCEL: case MotionEvent.ACTION_UP:
                if (longPressed && zoneHighlight != null && zoneHighlight.highlightEnabled) { zoneHighlight.highlightEnabled = false; zoneHighlight.setVisibility(GONE); zoneHighlight.activeZone = -1; zoneHighlight.invalidate(); }
                // Releasing after a drag turns the zone into a dock side, re-docks with animation
                // and then runs onDockRelease. Touches that never became drags are still consumed.
                removeCallbacks(longPressRunnable); longPressed = false; if (dragging) { dragging = false; int dropSide; switch (dropZone) { case 0: dropSide = DOCK_CHROME; break; case 2: dropSide = DOCK_BOTTOM; break; case 3: dropSide = DOCK_LEFT; break; case 4: dropSide = DOCK_RIGHT; break; default: dropSide = DOCK_TOP; } setDockSideAnimated(dropSide, true); if (onDockRelease != null) onDockRelease.run(); } return true;
        }
        return true;
    }

    /**
     * Errors from the recursive blur update are swallowed, so the flag change never throws to the
     * caller.
     */
    public void setBackdropSamplingSuspended(boolean suspended) { try { setBackdropSamplingRecursive(this, !suspended); invalidate(); } catch (Throwable ignored) { } }

    /**
     * Always re-docks a bottom-docked toolbar when the gap really changes.
     */
    public void setBottomGap(float gap) { updateBottomGap(gap, true); }

    /**
     * Swatches refresh only when the lasso selection state changes.
     */
    public void setLassoHasSelection(boolean hasSelection) { if (lassoHasSelection == hasSelection) return; lassoHasSelection = hasSelection; refreshColorSwatches(); }

    /**
     * Binds views if inflation has not yet bound them, then wires each control to a listener code.
     * Color swatch clicks go to each swatch's parent halo. The mode tabs, tool state and swatches
     * are refreshed even when no views could be bound.
     */
    public void setListener(Listener listener) { this.listener=listener; if (modeDrawButton==null) bindViews(); if (modeDrawButton!=null) { modeDrawButton.setOnClickListener(new BrowserDrawingToolbarClickListener(this, 0)); modeTouchButton.setOnClickListener(new BrowserDrawingToolbarClickListener(this, 4)); penIcon.setOnClickListener(new BrowserDrawingToolbarClickListener(this, 5)); highlighterIcon.setOnClickListener(new BrowserDrawingToolbarClickListener(this, 6)); if (laserIcon!=null) laserIcon.setOnClickListener(new BrowserDrawingToolbarClickListener(this, 7)); eraserIcon.setOnClickListener(new BrowserDrawingToolbarClickListener(this, 8)); if (selectIcon!=null) selectIcon.setOnClickListener(new BrowserDrawingToolbarClickListener(this, 9)); if (lassoIcon!=null) lassoIcon.setOnClickListener(new BrowserDrawingToolbarClickListener(this, 10)); for (int i=0; i<colorSwatches.length; i++) { View swatch=colorSwatches[i]; View target=(swatch!=null&&swatch.getParent() instanceof View)?(View) colorSwatches[i].getParent():colorSwatches[i]; if (target!=null) target.setOnClickListener(new SlotSelectClickListener(i, 0, this));} View screenshotButton = findViewById(R.id.btn_screenshot); if (screenshotButton != null) screenshotButton.setOnClickListener(new BrowserDrawingToolbarClickListener(this, 11)); findViewById(R.id.btn_undo).setOnClickListener(new BrowserDrawingToolbarClickListener(this, 1)); findViewById(R.id.btn_clear).setOnClickListener(new BrowserDrawingToolbarClickListener(this, 2)); findViewById(R.id.btn_close).setOnClickListener(new BrowserDrawingToolbarClickListener(this, 3)); } updateModeTabs(false); refreshToolState(); refreshColorSwatches(); }

    /**
     * Maps a shape code to the select tool's icon; any code not listed shows the cube icon.
     * Nothing happens without a select icon.
     */
    public void setSelectShapeIcon(int selectedShape) { if (selectIcon == null) return;
        int resId;
        switch (selectedShape) {
            case 0: resId=R.drawable.ic_tb_rectangle_b; break;
            case 1: resId=R.drawable.ic_tb_circle_b; break;
            case 2: resId=R.drawable.ic_tb_oval_b; break;
            case 3: resId=R.drawable.ic_tb_triangle_b; break;
            case 10: resId=R.drawable.ic_tb_straight_line_b; break;
            case 11: resId=R.drawable.ic_tb_dashed_line_b; break;
            case 12: resId=R.drawable.ic_tb_arrow_b; break;
            case 13: resId=R.drawable.ic_tb_wavy_line_b; break;
            case 21: resId=R.drawable.ic_tb_sphere_b; break;
            case 22: resId=R.drawable.ic_tb_cylinder_b; break;
            case 23: resId=R.drawable.ic_tb_cone_b; break;
            case 24: resId=R.drawable.ic_tb_tp_b; break;
            default: resId=R.drawable.ic_tb_cube_b; break;
        }
        selectIcon.setImageResource(resId); }

    /**
     * Chooses the first matching slot in the current tool's presets; without a match the current
     * slot is kept. For example, color equal to preset slot 2 selects slot 2.
     */
    public void setSelectedColor(int color) { int slot = selectedColorSlot; if (activeColors != null) for (int i=0;i<activeColors.length;i++) if (activeColors[i] == color) { slot = i; break; } setSelectedColorAndSlot(color, slot); }

    /**
     * Unlike setMode, this changes the mode without telling the listener and moves the tab without
     * animation.
     */
    public void setTouchThrough(boolean newTouchThrough) { if (touchThrough == newTouchThrough) return; touchThrough = newTouchThrough; updateModeTabs(false); }

    public void setZoneHighlight(DockZoneHighlightView zoneHighlight) { this.zoneHighlight = zoneHighlight; }

    /**
     * Animates the view's GradientDrawable color from its current color to colorStart, which is
     * the end color despite its name, over 200 ms. A background that is not a GradientDrawable
     * makes the cast throw.
     */
    public final void animateBackgroundColor(final int colorStart, final View targetView) { final GradientDrawable drawable = (GradientDrawable) targetView.getBackground(); final int currentColor = (drawable != null && drawable.getColor() != null) ? drawable.getColor().getDefaultColor() : colorStart; ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, colorStart); animator.setDuration(200); animator.addUpdateListener(new AnimationUpdateListener(this, 1, targetView)); animator.start(); }

    /**
     * Rebuilds each swatch as an oval filled with the current tool's preset. The selection ring
     * goes on the parent of the selected slot's swatch, and every other parent gets a transparent
     * ring.
     */
    public final void refreshColorSwatches() { int[] currentColorPresets = activeColors; for (int i=0; i<colorSwatches.length; i++) { View swatch = colorSwatches[i]; if (swatch == null) continue; GradientDrawable d = MathStringUtil.createShapeDrawable(GradientDrawable.OVAL); d.setColor(currentColorPresets[i]); swatch.setBackground(d); if (swatch.getParent() instanceof View) { View halo = (View) swatch.getParent(); GradientDrawable ring = MathStringUtil.createShapeDrawable(GradientDrawable.OVAL); if (i == selectedColorSlot) ring.setColor(getResources().getColor(R.color.black_white_6)); else ring.setColor(Color.TRANSPARENT); halo.setBackground(ring); } } ImageView selectedToolIcon = getSelectedToolIcon(); View activeBar = null;
        // Only a bar that is already visible is recolored, so hidden bars keep their old color
        // until refreshToolState shows them.
        if (selectedToolIcon == penIcon) activeBar = penBar; else if (selectedToolIcon == highlighterIcon) activeBar = highlighterBar; else if (selectedToolIcon == laserIcon) activeBar = laserBar; else if (selectedToolIcon == eraserIcon) activeBar = eraserBar; else if (selectedToolIcon == selectIcon) activeBar = selectBar; else if (selectedToolIcon == lassoIcon) activeBar = lassoBar; if (activeBar != null && activeBar.getVisibility() == View.VISIBLE) { animateBackgroundColor(selectedColor, activeBar); } }

    /**
     * Sets cell offsets for a drag. With movedIdx below 0 (a new item), every visible cell at or
     * after gapIdx moves forward by shiftWidth. Otherwise, for [a,b,c,d] with a (0) dragged to gap
     * 2, sortIdx is 3, so b and c move back. With d (3) dragged to gap 1, b and c move forward.
     * Targets already sent are skipped, and toolbar cells move along y when vertical.
     */
    public final void shiftTrayItems(ArrayList list, int movedIdx, int gapIdx, boolean isTray, float shiftWidth) { boolean sequential = movedIdx < 0; int sortIdx = (!sequential && gapIdx > movedIdx) ? gapIdx + 1 : gapIdx; for (int i=0;i<list.size();i++) { if (!sequential && i == movedIdx) continue; String key = (String) list.get(i); View child = isTray ? findTrayChildByTag(key) : findToolView(key); if (child == null || child.getVisibility() != View.VISIBLE) continue; float target; if (sequential) target = (i >= gapIdx) ? shiftWidth : 0; else { if (sortIdx >= movedIdx) { if (sortIdx > movedIdx && i > movedIdx && i < sortIdx) target = -shiftWidth; else target = 0; } else { if (i >= sortIdx && i < movedIdx) target = shiftWidth; else target = 0; } } Float prev = (Float) shiftOffsets.get(key); if (prev != null && Math.abs(prev - target) < 0.5F) continue; shiftOffsets.put(key, target); child.animate().cancel(); PathInterpolator itp = slideInterpolator; if (!isTray && vertical) { child.setTranslationX(0F); child.animate().translationY(target).setDuration(150).setInterpolator(itp).start(); } else { child.setTranslationY(0F); child.animate().translationX(target).setDuration(150).setInterpolator(itp).start(); } } }

    /**
     * The active mode's icon and label use the theme text color and the other uses a fixed
     * constant color. Label shadows are cleared each time.
     */
    public final void updateModeColors() { int textColor = getResources().getColor(R.color.black_white); if (modeDrawIcon != null) { modeDrawIcon.setColorFilter(!touchThrough ? textColor : 0xFF9CA3AF); } if (modeTouchIcon != null) { modeTouchIcon.setColorFilter(touchThrough ? textColor : 0xFF9CA3AF); } if (modeDrawLabel != null) { modeDrawLabel.setTextColor(!touchThrough ? textColor : 0xFF9CA3AF); modeDrawLabel.setShadowLayer(0, 0, 0, Color.TRANSPARENT); } if (modeTouchLabel != null) { modeTouchLabel.setTextColor(touchThrough ? textColor : 0xFF9CA3AF); modeTouchLabel.setShadowLayer(0, 0, 0, Color.TRANSPARENT); } }

    /**
     * Tab 1 is draw and tab 0 is touch, in the order the indicator was built.
     */
    public final void updateModeTabs(boolean animate) { if (modeDrawButton == null || modeTouchButton == null) return; ensureModeIndicator(); if (modeIndicator != null) modeIndicator.selectTab(!touchThrough ? 1 : 0, animate); updateModeColors(); }

    /**
     * Callbacks for toolbar events. This class itself calls the mode, color, width, tool, lasso
     * and refresh methods; the rest are left to the click listeners it installs.
     */
    public interface Listener {
        void onColorChanged(int color);

        void onWidthChanged(float width);

        void onClearAll();

        void onColorSlotChanged(int slot);

        void onToolChanged(int tool);

        void onScreenshot();

        void onUndo();

        void onModeReselected();

        void onModeChanged(boolean touchThrough);

        void onTrayOpened();

        void onDockChanged(int side, boolean animate);

        void onTrayClosed();

        void onStyleRefresh();

        void onColorRefresh();

        void onSizeRefresh();

        void onClose();

        void onShowSettings();

        void onLassoChanged();

        void onHighlightChanged();

        void onSelectShape();

        void onStateRefresh();

        void onDragEnded();

        void onModeSwitched();
    }
}
