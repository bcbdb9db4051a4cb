/*
 * Lays out tab views in a horizontal row and lets the user drag a tab sideways to reorder it, lift
 * it vertically with spring motion, or drop it on a screen zone to request a split. Tabs with zero
 * width and positive weight get an exact width: a shared unit times their rounded weight, with the
 * unit shrunk so all of them fit. onInterceptTouchEvent starts a drag once the pointer passes the
 * touch slop, onTouchEvent tracks it, and finishDrag ends it. A Choreographer frame loop drives
 * the vertical spring and tilt through applyFrameState. A landing completes in tryFinishSettle
 * only after the loop stops and either the 180 ms settle delay or the 2 s timeout fires.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsarex.miu.R;

import unnamed.BrowserTabLayoutListener;
import unnamed.DragSettleRunnable;

/**
 * Keeps all drag state in fields shared by the touch handlers, the frame callback and the posted
 * runnables, which all run on the UI thread that owns this view.
 */
public class SqueezeTabLayout extends LinearLayout {

    /**
     * Split side values passed to OnTabSplitDropListener; NONE means the pointer is outside the
     * split drop zone or a split is not offered.
     */
    public static final int SPLIT_SIDE_NONE = -1;
    public static final int SPLIT_SIDE_LEFT = 0;
    public static final int SPLIT_SIDE_RIGHT = 1;

    /**
     * Cubic-bezier easing shared by the lift, neighbor shift and landing animations: a fast start
     * and a long, gentle finish.
     */
    public static final PathInterpolator MOVE_INTERPOLATOR = new PathInterpolator(0.2f, 0, 0, 1);

    public final float density;
    /**
     * Scaled touch slop in pixels; it widens the hit area of each tab and is the distance a move
     * must exceed before a drag starts.
     */
    public final int touchSlop;
    public final Choreographer choreographer;

    public @Nullable OnTabReorderListener reorderListener;
    public @Nullable OnTabDragBeginListener dragBeginListener;
    public @Nullable OnTabDragFloatingListener dragFloatingListener;
    public @Nullable OnTabDragLandedListener dragLandedListener;
    public @Nullable OnTabSplitDropListener splitDropListener;
    /**
     * Drop zone in screen coordinates, because onTouchEvent compares it with raw event positions;
     * a split is only offered when the zone is wider than 2 px.
     */
    public @Nullable Rect splitDropZone;

    /**
     * Current split side while dragging; each change is reported once through onSplitSideChanged.
     */
    public int splitSide = SPLIT_SIDE_NONE;

    /**
     * Rounded weight of the dragged tab; a split is only offered when it is 1.
     */
    public int dragWeight = 1;
    /**
     * Pixel width of one weight unit, recomputed on each measure pass with an exact width.
     */
    public int weightUnitWidth = 0;
    /**
     * Pixels reserved at the end of the row that weighted tabs must not use; set through
     * setEndInset.
     */
    public int endInset = 0;

    /**
     * dragging is true from drag start until release or cancel. settling is true from release
     * until tryFinishSettle runs its end step, and it blocks new drags. dragActive marks a landing
     * that waits for tryFinishSettle.
     */
    public boolean dragging;
    public boolean settling;
    public boolean dragActive;
    /**
     * dragTab is the tab being moved; pressedTab is the tab found under the finger on ACTION_DOWN
     * and the candidate for a drag.
     */
    public @Nullable View dragTab;
    public @Nullable View pressedTab;
    /**
     * Positions counted among visible weighted tabs only, not raw child indices; -1 means no drag.
     */
    public int dragFromIndex = -1;
    public int dragToIndex = -1;
    /**
     * Where the touch went down, used for the slop test.
     */
    public float downX;
    public float downY;
    /**
     * Horizontal offset of the finger inside the tab, kept so the tab does not jump under the
     * finger.
     */
    public float touchOffsetX;
    /**
     * Elevation of the dragged tab before the lift; resetChildren writes it back to every weighted
     * tab.
     */
    public float savedElevation;
    public float touchStartY;
    /**
     * Target vertical offset for the spring, derived from the finger movement and clamped to
     * minOffsetY..maxOffsetY.
     */
    public float dragTranslationY;

    /**
     * Spring position and velocity in pixels and pixels per second, advanced by frameCallback.
     */
    public float springOffset;
    public float springVelocity;
    /**
     * Bounds for the applied vertical translation. While floating they follow the tab's screen
     * position; otherwise they are -46dp and 76dp.
     */
    public float minOffsetY;
    public float maxOffsetY;
    /**
     * Last applied rotation in degrees, kept so each frame can low-pass filter towards the new
     * target.
     */
    public float tiltAngle;
    /**
     * Timestamp of the previous frame; 0 means the next frame is the first and uses a 60 fps step.
     */
    public long lastFrameTimeNanos;
    public boolean frameLoopActive;

    /**
     * Tab that keeps receiving the spring after release while the frame loop runs; cleared when it
     * comes to rest.
     */
    public @Nullable View floatingTab;
    /**
     * Tab animating into its landing slot, handed to restoreTab by tryFinishSettle.
     */
    public @Nullable View landingTab;
    /**
     * Drawables taken from the dragged tab and its inner tab_child view at drag start and put back
     * by restoreTab. The inner background is kept as ConstantState so that a new drawable is built
     * on restore.
     */
    public @Nullable Drawable savedTabBackground;
    public @Nullable Drawable.ConstantState savedTabBackgroundState;
    public @Nullable Drawable savedTabForeground;
    /**
     * From and to positions of the last landing, passed to reorderPage once the landing settles.
     */
    public int landedFromIndex;
    public int landedToIndex;
    /**
     * Set by the settle delay or the timeout; it is one of the three conditions tryFinishSettle
     * needs.
     */
    public boolean settleDelayElapsed;
    /**
     * True while the floating listener has been told the tab floats, so setTabFloating(false) is
     * sent only once.
     */
    public boolean floating;
    /**
     * Start position kept after release so getDragFromIndex still answers until the landing
     * settles.
     */
    public int lastDragFromIndex;

    /**
     * frameCallback reposts itself each frame while the spring moves. finishDrag posts
     * settleDelayRunnable and timeoutRunnable with 180 ms and 2 s delays, and both are removed
     * when the landing finishes.
     */
    public final Choreographer.FrameCallback frameCallback;
    public final Runnable settleDelayRunnable;
    public final Runnable timeoutRunnable;

    public SqueezeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = context.getResources().getDisplayMetrics().density;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.choreographer = Choreographer.getInstance();
        // Default vertical bounds: up to 46dp above the row and 76dp below it. A drag replaces
        // them with screen-based bounds, and each rest path restores these values.
        this.minOffsetY = -46f * density;
        this.maxOffsetY = 76f * density;
        this.floating = false;
        this.landedFromIndex = -1;
        this.landedToIndex = -1;
        this.lastDragFromIndex = -1;
        this.frameCallback = new Choreographer.FrameCallback() {
            @Override
            public final void doFrame(long frameTimeNanos) {
                SqueezeTabLayout layout = SqueezeTabLayout.this;

                // A frame already posted when the timeout or a split drop stopped the loop does
                // nothing and does not repost.
                if (!layout.frameLoopActive) return;

                long lastFrameTimeNanos = layout.lastFrameTimeNanos;
                float deltaSeconds;
                // The step is clamped to 1..32 ms, so a stalled 100 ms frame integrates as 32 ms
                // and cannot throw the spring far.
                if (lastFrameTimeNanos == 0) {
                    deltaSeconds = 1f / 60f;
                } else {
                    deltaSeconds = clamp((frameTimeNanos - lastFrameTimeNanos) / 1_000_000_000f, 0.001f, 0.032f);
                }
                layout.lastFrameTimeNanos = frameTimeNanos;

                // Three sub-steps per frame: at 60 fps each is about 5.6 ms, which keeps explicit
                // Euler integration of the stiff 1050 spring stable.
                int subSteps = 3;
                float subDt = deltaSeconds / subSteps;
                boolean dragging = layout.dragging;
                // While dragging, a stiff spring follows the finger; after release a softer one
                // pulls back to the target. The damping ratios are about 0.83 and 0.72, so both
                // modes are slightly underdamped and overshoot a little.
                float stiffness = dragging ? 1050f : 380f;
                float damping = dragging ? 54f : 28f;

                // Damped spring towards the drag target, integrated in sub-steps for stability.
                for (int i = 0; i < subSteps; i++) {
                    float offsetY = layout.springOffset;
                    float targetY = layout.dragTranslationY;
                    // Force per unit mass pulling towards the target. For example, with offset 40
                    // px, target 0 and velocity 0, the first drag-mode acceleration is -42000
                    // px/s².
                    float springForce = -stiffness * (offsetY - targetY);
                    float dampingForce = -damping * layout.springVelocity;
                    float acceleration = springForce + dampingForce;
                    layout.springVelocity += acceleration * subDt;
                    layout.springOffset += layout.springVelocity * subDt;
                }

                // Rest is only possible after release. During a drag the loop keeps running even
                // when the tab is still, so it follows the next move at once.
                boolean atRest = !dragging
                        && Math.abs(layout.springOffset) < 0.15f
                        && Math.abs(layout.springVelocity) < 1f;

                // Snapping the small remainder to exactly 0 lets applyFrameState write a zero
                // translation before the loop stops.
                if (atRest) {
                    layout.springOffset = 0f;
                    layout.springVelocity = 0f;
                }

                // Applied once per frame, after all sub-steps.
                applyFrameState(layout);

                // Stopping the loop here is one of the three conditions tryFinishSettle checks, so
                // a landing can complete only after the spring has settled.
                if (atRest) {
                    layout.frameLoopActive = false;
                    layout.floatingTab = null;
                    if (layout.floating) {
                        OnTabDragFloatingListener listener = layout.dragFloatingListener;
                        if (listener != null) listener.setTabFloating(false);
                    }

                    layout.floating = false;
                    layout.minOffsetY = -46f * layout.density;
                    layout.maxOffsetY = 76f * layout.density;
                    tryFinishSettle(layout);
                } else {
                    // Choreographer fires each posted callback once, so continuing needs a new
                    // post every frame.
                    layout.choreographer.postFrameCallback(this);
                }
            }
        };
        this.settleDelayRunnable = new Runnable() {
            @Override
            public final void run() {
                SqueezeTabLayout layout = SqueezeTabLayout.this;

                // The 180 ms delay matches the length of the landing animations started in
                // finishDrag.
                layout.settleDelayElapsed = true;
                tryFinishSettle(layout);
            }
        };
        this.timeoutRunnable = new Runnable() {
            @Override
            public final void run() {
                SqueezeTabLayout layout = SqueezeTabLayout.this;

                // Forces the spring to rest if it is still moving two seconds after release,
                // writing the zero state and sending the floating-off callback.
                if (layout.dragActive && layout.frameLoopActive) {
                    layout.frameLoopActive = false;
                    layout.springOffset = 0f;
                    layout.springVelocity = 0f;
                    applyFrameState(layout);
                    layout.floatingTab = null;
                    if (layout.floating) {
                        OnTabDragFloatingListener listener = layout.dragFloatingListener;
                        if (listener != null) listener.setTabFloating(false);
                    }

                    layout.floating = false;
                    layout.minOffsetY = -46f * layout.density;
                    layout.maxOffsetY = 76f * layout.density;
                }

                // Marks the delay as elapsed even if the settle delay has not fired, so the
                // following call completes the landing while dragActive holds.
                if (layout.dragActive) {
                    layout.settleDelayElapsed = true;
                }

                tryFinishSettle(layout);
            }
        };
        // Horizontal orientation matches the left-to-right placement done in onLayout.
        setOrientation(HORIZONTAL);
    }

    /**
     * The guard stops a second call during a running loop from posting a duplicate callback.
     * Resetting the timestamp makes the first frame use the fixed 1/60 s step.
     */
    public final void startFrameLoop() {
        if (frameLoopActive) return;

        frameLoopActive = true;
        lastFrameTimeNanos = 0;
        choreographer.postFrameCallback(frameCallback);
    }

    /**
     * Writes the spring state onto one tab: the dragged tab during a drag, or floatingTab while it
     * settles after release.
     */
    public static void applyFrameState(@NonNull SqueezeTabLayout tabLayout) {
        View tab;
        if (tabLayout.dragging) {
            tab = tabLayout.dragTab;
        } else {
            tab = tabLayout.floatingTab;
        }

        if (tab == null) return;
        // Skips a tab that was removed from this layout, so a view placed elsewhere is not moved.
        if (tab.getParent() != tabLayout) return;

        Drawable bg = tab.getBackground();
        // Only the LiquidTabDrawable installed at drag start gets these values: the tab's current
        // left edge, the padded content width, and the spring offset as stretch.
        if (bg instanceof LiquidTabDrawable) {
            LiquidTabDrawable liquid = (LiquidTabDrawable) bg;
            float absLeft = tab.getLeft() + tab.getTranslationX();
            // Content width inside the padding, not the tab's own right edge.
            float parentWidth = tabLayout.getWidth()
                    - tabLayout.getPaddingLeft()
                    - tabLayout.getPaddingRight();

            liquid.anchorLeft = absLeft;
            liquid.anchorRight = parentWidth;
            liquid.invalidateSelf();
            float offset = tabLayout.springOffset;

            // A second invalidate happens only when the stretch value changed.
            if (Float.compare(liquid.stretch, offset) != 0) {
                liquid.stretch = offset;
                liquid.invalidateSelf();
            }
        }

        // The translation is clamped but the spring itself is not, so the drawable stretch and the
        // tilt still see the full offset.
        float clampedOffset = clamp(tabLayout.springOffset, tabLayout.minOffsetY, tabLayout.maxOffsetY);
        tab.setTranslationY(clampedOffset);
        // Intensity ramps from 0 to 1 as the offset grows to 23dp; at density 2, an offset of 23
        // px gives 0.5.
        float intensity = clamp(Math.abs(tabLayout.springOffset) / (23f * tabLayout.density), 0f, 1f);
        // Velocity maps to degrees, capped at ±4; 500 px/s gives 2.6 degrees.
        float rawTilt = clamp(tabLayout.springVelocity * 0.0052f, -4f, 4f);
        // Smoothstep on intensity between 0.28 and 0.88, so there is no tilt for small offsets and
        // full tilt beyond 88% of 23dp; intensity 0.58 gives t 0.5 and blend 0.5.
        float t = clamp((intensity - 0.28f) / 0.6f, 0f, 1f);
        float tiltBlend = t * t * (3f - 2f * t);
        float targetTilt = rawTilt * tiltBlend;
        float prevTilt = tabLayout.tiltAngle;
        // Moves 28% of the way to the target each frame; starting from 0 towards 2.6, the first
        // frame gives about 0.73 degrees.
        float filteredTilt = prevTilt + (targetTilt - prevTilt) * 0.28f;
        tabLayout.tiltAngle = filteredTilt;
        tab.setRotation(filteredTilt);
    }

    /**
     * Completes a landing once three conditions hold: a landing is pending, the settle delay or
     * timeout has fired, and the frame loop has stopped. Each of those three paths calls this, so
     * whichever comes last finishes the landing.
     */
    public static void tryFinishSettle(@NonNull SqueezeTabLayout tabLayout) {
        if (!tabLayout.dragActive || !tabLayout.settleDelayElapsed || tabLayout.frameLoopActive) return;

        // dragActive is cleared first, so a later call from the other paths returns at the guard;
        // both delayed runnables are then removed.
        tabLayout.dragActive = false;
        tabLayout.removeCallbacks(tabLayout.settleDelayRunnable);
        tabLayout.removeCallbacks(tabLayout.timeoutRunnable);

        View dragTab = tabLayout.landingTab;
        int reorderFrom = tabLayout.landedFromIndex;
        int reorderTo = tabLayout.landedToIndex;
        tabLayout.landingTab = null;
        tabLayout.lastDragFromIndex = -1;
        // Puts back the dragged tab's original backgrounds and foreground before the tab
        // transforms are reset.
        tabLayout.restoreTab(dragTab);

        // Runs at once in place, not posted. It ends settling, and if no new drag started and the
        // view is still attached, it zeroes all tab transforms and then reports the move. A
        // landing from 0 to 2 yields reorderPage(0, 2); a drop back in place reports nothing.
        new Runnable() {
            @Override
            public final void run() {
                tabLayout.settling = false;

                if (!tabLayout.dragging && tabLayout.isAttachedToWindow()) {
                    tabLayout.resetChildren();
                    if (reorderFrom != reorderTo) {
                        OnTabReorderListener listener = tabLayout.reorderListener;
                        if (listener != null) listener.reorderPage(reorderFrom, reorderTo);
                    }
                }
            }
        }.run();

        // The landing listener is reached through a cast to BrowserTabLayoutListener and a call to
        // its activity's onTabDragLanded.
        OnTabDragLandedListener listener = tabLayout.dragLandedListener;
        if (listener != null) {
            ((BrowserTabLayoutListener) listener).activity.onTabDragLanded();
        }
    }

    /**
     * Never intercepts ACTION_DOWN, so taps still reach the tabs. It takes over the gesture only
     * when a move past the slop starts a drag.
     */
    @Override
    public final boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
        // No reordering without a reorder listener, during a settle, or with fewer than two
        // visible weighted tabs.
        if (reorderListener == null || settling) return false;

        int tabCount = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (isWeightedTab(child)) ++tabCount;
        }

        if (tabCount < 2) return false;

        switch (event.getActionMasked()) {
            // The hit test grows each tab's bounds by the touch slop on every side. The first
            // match in child order wins, and a touch outside every tab leaves pressedTab null, so
            // no drag can start.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchStartY = event.getY();

                View tab = null;
                float x = event.getX();
                float y = event.getY();

                for (int i = 0; i < getChildCount(); ++i) {
                    View child = getChildAt(i);
                    if (isWeightedTab(child)
                            && x >= child.getLeft() - touchSlop
                            && x <= child.getRight() + touchSlop
                            && y >= child.getTop() - touchSlop
                            && y <= child.getBottom() + touchSlop) {
                        tab = child;
                        break;
                    }
                }

                pressedTab = tab;
                return false;

            case MotionEvent.ACTION_MOVE:
                // Moves are tested here only until a drag starts; after that they go to
                // onTouchEvent.
                if (dragging || pressedTab == null) return false;

                float deltaX = Math.abs(event.getX() - downX);
                float deltaY = Math.abs(event.getY() - downY);

                // A move past the slop on either axis starts the drag; with a 16 px slop, a 17 px
                // move straight up starts it just as a sideways move does.
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    View triggerTab = pressedTab;
                    float eventX = event.getX();
                    dragging = true;
                    settling = false;
                    dragTab = triggerTab;

                    // Finds the pressed tab's position among visible weighted tabs. It stays -1 if
                    // the tab no longer counts as such a tab, and then no begin callback is sent.
                    int dragIndex = -1;
                    int tabIndex = 0;
                    for (int i = 0; i < getChildCount(); ++i) {
                        View child = getChildAt(i);
                        if (isWeightedTab(child)) {
                            if (child == triggerTab) {
                                dragIndex = tabIndex;
                                break;
                            }

                            ++tabIndex;
                        }
                    }

                    dragFromIndex = dragIndex;
                    dragToIndex = dragIndex;
                    // Captured at drag start; a weight of 2 or more disables the split zone for
                    // this drag.
                    dragWeight = getLayoutWeight(triggerTab);
                    splitSide = SPLIT_SIDE_NONE;
                    // Kept so moveDraggedTo places the tab with the same point under the finger.
                    touchOffsetX = eventX - triggerTab.getLeft();
                    savedElevation = triggerTab.getElevation();

                    // Stops neighbor or landing animations still running from an earlier drag.
                    for (int i = 0; i < getChildCount(); ++i) {
                        View child = getChildAt(i);
                        if (isWeightedTab(child)) child.animate().cancel();
                    }

                    // Swaps the tab's background for a LiquidTabDrawable in the active tab color;
                    // restoreTab puts the saved background back.
                    savedTabBackground = triggerTab.getBackground();
                    int selectedColor = getContext().getColor(R.color.browser_tab_active_bg);
                    triggerTab.setBackground(new LiquidTabDrawable(density, selectedColor));

                    // The inner view gets the selected background and loses its foreground for the
                    // drag; a null inner background is saved as null.
                    View inner = triggerTab.findViewById(R.id.tab_child);
                    if (inner != null) {
                        savedTabBackgroundState = inner.getBackground() != null
                                ? inner.getBackground().getConstantState()
                                : null;
                        savedTabForeground = inner.getForeground();
                        inner.setBackgroundResource(R.drawable.bg_browser_tab_selected);
                        inner.setForeground(null);
                    }

                    // Lifts the tab with translationZ and zero elevation; resetChildren later
                    // restores the elevation from savedElevation.
                    triggerTab.setElevation(0f);
                    triggerTab.setTranslationZ(4f * density);
                    triggerTab.animate()
                            .scaleX(1.05f)
                            .scaleY(1.05f)
                            .setDuration(120L)
                            .setInterpolator(MOVE_INTERPOLATOR)
                            .start();
                    OnTabDragBeginListener listener = dragBeginListener;
                    if (listener != null && dragFromIndex >= 0) {
                        listener.beginTabDrag(dragFromIndex);
                    }

                    // Spring and tilt start from zero for each drag. floatingTab is set so the
                    // frame loop keeps moving this tab after release.
                    springOffset = 0f;
                    springVelocity = 0f;
                    dragTranslationY = 0f;
                    tiltAngle = 0f;
                    floatingTab = triggerTab;

                    // The vertical range comes from the tab's screen position: the tab can rise to
                    // 4dp below the display top and sink at least 76dp, or down to the display
                    // bottom. A tab with top 300 px, height 100 px, on a 2000 px screen at density
                    // 2 gets bounds -292 and 1600.
                    int[] screenLocation = new int[2];
                    triggerTab.getLocationOnScreen(screenLocation);
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;
                    int tabTopOnScreen = screenLocation[1];
                    int tabBottomOnScreen = tabTopOnScreen + triggerTab.getHeight();

                    minOffsetY = -(tabTopOnScreen - 4f * density);
                    maxOffsetY = Math.max(76f * density, screenHeight - tabBottomOnScreen);
                    floating = true;

                    OnTabDragFloatingListener listener2 = dragFloatingListener;
                    if (listener2 != null) listener2.setTabFloating(true);
                    startFrameLoop();
                    // Stops ancestors, such as a scrolling parent, from taking over the gesture.
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                    // With dragToIndex equal to dragFromIndex, this animates any shifted neighbors
                    // back to 0.
                    shiftNeighbors();
                    // Returning true steals the gesture, so later events arrive at onTouchEvent.
                    return true;
                } else {
                    return false;
                }

            // A release before the slop is passed clears the candidate, so the tap goes to the
            // tab.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedTab = null;
                return false;

            default:
                return false;
        }
    }

    /**
     * Handles moves, release and cancel of an active drag; only onInterceptTouchEvent starts a
     * drag.
     */
    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;

                float smoothedTranslationY;
                float eventX = event.getX();
                float eventRawX = event.getRawX();
                float eventRawY = event.getRawY();
                View draggedTab = dragTab;
                if (draggedTab != null) {
                    // The dragged tab was removed from this layout during the drag. All drag state
                    // is reset, the floating and split listeners are told it ended, and the
                    // landing listener is called without any reorder callback.
                    if (draggedTab.getParent() != this) {
                        View detachedTab = dragTab;
                        dragTab = null;
                        dragFromIndex = -1;
                        dragToIndex = -1;
                        pressedTab = null;
                        dragging = false;
                        settling = false;
                        dragActive = false;
                        settleDelayElapsed = false;
                        landingTab = null;
                        lastDragFromIndex = -1;

                        if (splitSide != SPLIT_SIDE_NONE) {
                            splitSide = SPLIT_SIDE_NONE;
                            OnTabSplitDropListener listener = splitDropListener;
                            if (listener != null) listener.onSplitSideChanged(SPLIT_SIDE_NONE);
                        }

                        removeCallbacks(settleDelayRunnable);
                        removeCallbacks(timeoutRunnable);
                        dragTranslationY = 0f;
                        springOffset = 0f;
                        springVelocity = 0f;

                        if (floating) {
                            OnTabDragFloatingListener listener = dragFloatingListener;
                            if (listener != null) listener.setTabFloating(false);
                        }

                        floating = false;
                        minOffsetY = -46f * density;
                        maxOffsetY = 76f * density;
                        restoreTab(detachedTab);
                        resetChildren();
                        OnTabDragLandedListener listener = dragLandedListener;
                        if (listener != null) ((BrowserTabLayoutListener) listener).activity.onTabDragLanded();
                    } else {
                        int newSplitSide = SPLIT_SIDE_NONE;

                        // The split zone is checked only for single-weight tabs, with a split
                        // listener set and a zone wider than 2 px.
                        if (dragWeight < 2 && splitDropListener != null && splitDropZone != null && splitDropZone.width() > 2) {
                            int tabCount = 0;
                            for (int i = 0; i < getChildCount(); ++i) {
                                View child = getChildAt(i);
                                if (isWeightedTab(child)) ++tabCount;
                            }

                            // The pointer's raw screen position must lie in the zone grown by 2
                            // px, but not in its top 8dp band. The left or right half of the zone
                            // then selects the side.
                            if (tabCount >= 2
                                    && Math.round(eventRawX) >= splitDropZone.left - 2
                                    && Math.round(eventRawX) <= splitDropZone.right + 2
                                    && Math.round(eventRawY) >= splitDropZone.top - 2
                                    && Math.round(eventRawY) <= splitDropZone.bottom + 2
                                    && !(eventRawY < splitDropZone.top + 8f * density)) {
                                if (eventRawX < splitDropZone.exactCenterX()) {
                                    newSplitSide = SPLIT_SIDE_LEFT;
                                } else {
                                    newSplitSide = SPLIT_SIDE_RIGHT;
                                }
                            }
                        }

                        // Only changes are reported.
                        if (newSplitSide != splitSide) {
                            splitSide = newSplitSide;
                            OnTabSplitDropListener listener = splitDropListener;
                            if (listener != null) listener.onSplitSideChanged(newSplitSide);
                        }

                        // Reordering only happens outside the split zone.
                        if (splitSide == SPLIT_SIDE_NONE) {
                            // Places the tab under the finger and gets its clamped translation,
                            // from which the tab's current center is computed.
                            float targetLeft = moveDraggedTo(eventX);
                            float dragCenter = draggedTab.getLeft() + targetLeft + draggedTab.getWidth() * 0.5f;
                            float currentX = getPaddingLeft();
                            float minDistance = Float.MAX_VALUE;
                            int closestSlot = 0;
                            // Each candidate slot center is where the dragged tab's center would
                            // sit if inserted before that other tab, so slots use the real widths
                            // of the other tabs. With others 200 and 300 px wide, a 200 px dragged
                            // tab and no padding, the slot centers are 100, 300 and 600.
                            int slot = 0;
                            for (int i = 0; i < getChildCount(); ++i) {
                                View child = getChildAt(i);
                                if (isWeightedTab(child)) {
                                    if (child != dragTab) {
                                        float distance = Math.abs(dragCenter - (currentX + dragTab.getWidth() * 0.5f));

                                        if (distance < minDistance) {
                                            minDistance = distance;
                                            closestSlot = slot;
                                        }

                                        currentX += child.getWidth();
                                        ++slot;
                                    }
                                }
                            }

                            // Final slot, after the last other tab.
                            if (Math.abs(dragCenter - (currentX + dragTab.getWidth() * 0.5f)) < minDistance) {
                                closestSlot = slot;
                            }

                            // Keep the current slot while the tab is still close to the boundary on its left.
                            if (dragToIndex >= 0 && closestSlot != dragToIndex && Math.abs(closestSlot - dragToIndex) == 1 && closestSlot < dragToIndex) {
                                // The margin is 10dp or 12% of the tab width, whichever is
                                // smaller; at density 2 with a 280 px tab, min(20, 33.6) gives 20
                                // px.
                                float pushHysteresis = Math.min(10f * density, dragTab.getWidth() * 0.12f);
                                int boundary = Math.min(closestSlot, dragToIndex);
                                float leftCenter = getSlotCenter(boundary);
                                float rightCenter = getSlotCenter(boundary + 1);
                                float boundaryX = Float.isNaN(leftCenter) || Float.isNaN(rightCenter)
                                        ? Float.NaN
                                        : (leftCenter + rightCenter) * 0.5f;
                                if (!Float.isNaN(boundaryX) && Math.abs(dragCenter - boundaryX) < pushHysteresis) {
                                    closestSlot = dragToIndex;
                                }
                            }

                            // Neighbors are re-animated only when the target slot changes.
                            if (closestSlot != dragToIndex) {
                                dragToIndex = closestSlot;
                                shiftNeighbors();
                            }
                        } else if (dragToIndex != dragFromIndex) {
                            dragToIndex = dragFromIndex;
                            shiftNeighbors();
                            moveDraggedTo(eventX);
                        } else {
                            moveDraggedTo(eventX);
                        }
                    }
                }
                // Small upward drags are resisted, easing out towards 12dp.
                float deltaY = event.getY() - touchStartY;
                // Only upward moves are shaped; downward moves pass unchanged.
                if (deltaY < 0f) {
                    float maxUpwardOffset = 12f * density;
                    if (deltaY > -maxUpwardOffset) {
                        float upT = clamp((-deltaY - 0f) / (maxUpwardOffset - 0f), 0f, 1f);
                        float springEase = upT * upT * (3f - 2f * upT);

                        // The scale runs from 0.68 at 0 up to 1 at 12dp, so the curve meets the
                        // unscaled region without a jump. At density 2, a 12 px rise gives upT
                        // 0.5, ease 0.5, factor 0.84 and -10.08 px.
                        deltaY = -(-deltaY) * (0.68f + 0.32f * springEase);
                    }
                }

                smoothedTranslationY = deltaY;
                // The spring follows this clamped target on the next frames.
                dragTranslationY = clamp(smoothedTranslationY, minOffsetY, maxOffsetY);
                startFrameLoop();
                return true;

            // Release commits the drop at the current slot or split side; cancel lands the tab
            // back at its start slot.
            case MotionEvent.ACTION_UP:
                if (!dragging) return false;

                finishDrag(true);
                return true;

            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    finishDrag(false);
                    return true;
                }

                return false;

            // While dragging, other actions such as extra pointers are consumed.
            default:
                return dragging;
        }
    }

    /**
     * Gives weighted tabs exact widths only when the width spec is exact; other modes fall back to
     * LinearLayout measuring.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int availableWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        int childCount = getChildCount();
        // The default unit is 140dp per weight.
        int defaultUnit = Math.round(140f * density);

        int fixedWidth = 0;
        int totalWeight = 0;
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            // First pass: sums the rounded weights and measures fixed-width children. An edge_left
            // child is measured but takes no row width, because onLayout puts it in the left
            // padding.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (isWeightedParams(lp)) {
                totalWeight += getLayoutWeight(child);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);

                if (!"edge_left".equals(child.getTag())) {
                    fixedWidth += child.getMeasuredWidth();
                }
            }
        }

        // The unit shrinks only when the default does not fit. At density 2 the unit is 280 px;
        // with 900 px left and a total weight of 4, 1120 > 900, so the unit becomes 225. It is at
        // least 1 px even when no space is left.
        int maxWeightedWidth = availableWidth - fixedWidth - endInset;
        weightUnitWidth = defaultUnit;
        if (totalWeight > 0 && defaultUnit * totalWeight > maxWeightedWidth) {
            weightUnitWidth = Math.max(1, maxWeightedWidth / totalWeight);
        }

        int maxHeight = 0;
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (isWeightedParams(lp)) {
                // Integer unit times weight, so any remainder from the division stays unused at
                // the end of the row.
                int exactWidth = weightUnitWidth * getLayoutWeight(child);
                int widthSpec = View.MeasureSpec.makeMeasureSpec(exactWidth, View.MeasureSpec.EXACTLY);
                // Height follows the child's own height parameter within the padding.
                int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
                child.measure(widthSpec, heightSpec);
            }

            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }

        // The height is the tallest child plus padding, bounded by an exact or at-most spec; the
        // width always takes the full exact size.
        int totalHeight = maxHeight + getPaddingTop() + getPaddingBottom();
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == View.MeasureSpec.EXACTLY) {
            totalHeight = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            totalHeight = Math.min(totalHeight, heightSize);
        }

        setMeasuredDimension(parentWidth, totalHeight);
    }

    /**
     * Places children left to right in child order with their measured widths, each centered
     * vertically in the padded height.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int currentX = getPaddingLeft();
        int paddingTop = getPaddingTop();

        for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int childTop = paddingTop + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;

            // An edge_left child ends at the left padding edge and takes no row space.
            if ("edge_left".equals(child.getTag())) {
                int edgeLeft = getPaddingLeft() - width;
                child.layout(edgeLeft, childTop, edgeLeft + width, childTop + height);
            } else {
                int childLeft = currentX;
                currentX += width;
                child.layout(childLeft, childTop, currentX, childTop + height);
            }
        }
    }

    /**
     * Returns where the dragged tab's center would be if inserted at the given slot among the
     * other visible weighted tabs; dragTab must be set. A slot one past the last tab is valid, and
     * higher slots give NaN.
     */
    public final float getSlotCenter(int slotIndex) {
        int contentWidth = 0;
        float centerX = getPaddingLeft();

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (!isWeightedTab(child) || child == dragTab) continue;

            // contentWidth holds the number of other tabs walked so far, which is compared with
            // the slot index.
            if (contentWidth == slotIndex) {
                return centerX + dragTab.getWidth() * 0.5f;
            }

            centerX += child.getWidth();
            ++contentWidth;
        }

        return contentWidth == slotIndex ? centerX + dragTab.getWidth() * 0.5f : Float.NaN;
    }

    /**
     * Sets the dragged tab's translation so its left edge follows the finger, clamped to the
     * padded content area, and returns that translation. With the tab at left 200 and width 200,
     * touchOffsetX 50, the finger at 100 and no padding, the desired left is 50 and the
     * translation -150.
     */
    public final float moveDraggedTo(float touchX) {
        float desiredLeft = touchX - touchOffsetX;
        float x = desiredLeft - dragTab.getLeft();
        float minX = getPaddingLeft() - dragTab.getLeft();
        float maxX = getWidth() - getPaddingRight() - dragTab.getRight();
        // If the tab is wider than the content area, the range collapses to minX, pinning the tab
        // to the left padding.
        if (maxX < minX) maxX = minX;
        x = Math.max(minX, Math.min(x, maxX));
        dragTab.setTranslationX(x);
        return x;
    }

    /**
     * Animates each non-dragged tab so the gap follows dragToIndex: tabs between the two positions
     * move by the dragged tab's width towards the start slot. From 1 to 3, tabs at 2 and 3 move
     * left by that width, and the others go back to 0.
     */
    public final void shiftNeighbors() {
        if (dragTab == null || dragFromIndex < 0 || dragToIndex < 0) return;

        float dragWidth = dragTab.getWidth();
        int contentIndex = 0;
        for (int visualIndex = 0; visualIndex < getChildCount(); ++visualIndex) {
            View child = getChildAt(visualIndex);
            if (!isWeightedTab(child)) continue;

            int currentIndex = contentIndex;
            ++contentIndex;

            if (child == dragTab) continue;

            float targetTranslationX = 0f;
            if (dragToIndex < dragFromIndex) {
                if (currentIndex >= dragToIndex && currentIndex < dragFromIndex) {
                    targetTranslationX = dragWidth;
                }
            } else if (dragToIndex > dragFromIndex) {
                if (currentIndex > dragFromIndex && currentIndex <= dragToIndex) {
                    targetTranslationX = -dragWidth;
                }
            }

            // Tabs already at their target translation are left alone.
            if (Float.compare(child.getTranslationX(), targetTranslationX) != 0) {
                child.animate().cancel();
                child.animate()
                        .translationX(targetTranslationX)
                        .setDuration(160L)
                        .setInterpolator(MOVE_INTERPOLATOR)
                        .start();
            }
        }
    }

    /**
     * Ends a drag: commit is true on release and false on cancel. A committed drop over a split
     * side goes to the split listener; otherwise the tab animates into its slot and a landing is
     * left pending for tryFinishSettle.
     */
    public final void finishDrag(boolean commit) {
        if (dragTab == null) return;

        Runnable timeout = timeoutRunnable;
        Runnable settleDelay = settleDelayRunnable;

        // Split drop: all drag state is cleared at once and the frame loop flag is dropped, so no
        // landing is pending. The split listener gets the start position and side, and a
        // DragSettleRunnable is posted for the dropped tab.
        if (commit && splitSide != SPLIT_SIDE_NONE && dragWeight < 2) {
            int dragFromIndex = this.dragFromIndex;
            int splitSide = this.splitSide;
            this.splitSide = SPLIT_SIDE_NONE;
            OnTabSplitDropListener listener = splitDropListener;
            if (listener != null) listener.onSplitSideChanged(SPLIT_SIDE_NONE);
            View droppedTab = this.dragTab;
            this.dragTab = null;
            dragging = false;
            settling = false;
            removeCallbacks(settleDelay);
            removeCallbacks(timeout);
            dragActive = false;
            settleDelayElapsed = false;
            landingTab = null;
            lastDragFromIndex = -1;
            frameLoopActive = false;
            this.dragFromIndex = -1;
            this.dragToIndex = -1;
            this.pressedTab = null;
            OnTabSplitDropListener split = splitDropListener;
            if (split != null) split.onSplitDrop(dragFromIndex, splitSide);
            post(new DragSettleRunnable(this, 0, droppedTab));
            return;
        }

        // A cancel over the split zone still clears the side.
        if (splitSide != SPLIT_SIDE_NONE) {
            splitSide = SPLIT_SIDE_NONE;
            OnTabSplitDropListener listener = splitDropListener;
            if (listener != null) listener.onSplitSideChanged(SPLIT_SIDE_NONE);
        }

        View tab = dragTab;
        dragging = false;
        // settling blocks new drags until tryFinishSettle runs, and the zero target lets the
        // softer spring pull the tab back to the row.
        settling = true;
        dragTranslationY = 0f;

        startFrameLoop();

        int dragFromIndex = this.dragFromIndex;
        // A cancel lands at the start slot, so no reorder is reported.
        int dragToIndex = commit ? this.dragToIndex : dragFromIndex;
        float tabWidth = tab.getWidth();
        tab.animate().cancel();

        // Landing offset: total width of the tabs the dragged tab passes over.
        float landingDelta = 0f;
        // From 0 to 2, with the passed tabs 200 and 300 px wide, the offset is +500; when the move
        // goes left, the sum is negated.
        if (dragFromIndex != dragToIndex && dragFromIndex >= 0 && dragToIndex >= 0) {
            int neighborIndex = 0;
            for (int visualIndex = 0; visualIndex < getChildCount(); ++visualIndex) {
                View child = getChildAt(visualIndex);
                if (!isWeightedTab(child)) continue;

                int slot = neighborIndex++;
                if (child == tab) continue;

                if (dragFromIndex < dragToIndex && slot > dragFromIndex && slot <= dragToIndex) {
                    landingDelta += child.getWidth();
                } else if (dragFromIndex > dragToIndex && slot >= dragToIndex && slot < dragFromIndex) {
                    landingDelta += child.getWidth();
                }
            }
            if (dragFromIndex > dragToIndex) landingDelta = -landingDelta;
        }

        // The dragged tab slides to its slot and scales back over 180 ms, while the neighbors
        // animate in parallel for the same length.
        tab.animate()
                .translationX(landingDelta)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(180L)
                .setInterpolator(MOVE_INTERPOLATOR)
                .start();

        // Neighbors are retargeted by the dragged tab's width, matching shiftNeighbors, so a
        // cancel returns them all to 0.
        int contentIndex = 0;
        for (int visualIndex = 0; visualIndex < getChildCount(); ++visualIndex) {
            View child = getChildAt(visualIndex);
            if (!isWeightedTab(child)) continue;

            int index = contentIndex;
            ++contentIndex;

            if (child == tab) continue;

            float targetTranslationX = 0f;
            if (dragToIndex != dragFromIndex) {
                if (dragFromIndex < dragToIndex && index > dragFromIndex && index <= dragToIndex) {
                    targetTranslationX = -tabWidth;
                } else if (dragFromIndex > dragToIndex && index >= dragToIndex && index < dragFromIndex) {
                    targetTranslationX = tabWidth;
                }
            }

            child.animate().cancel();
            child.animate()
                    .translationX(targetTranslationX)
                    .setDuration(180L)
                    .setInterpolator(MOVE_INTERPOLATOR)
                    .start();
        }

        // Marks the landing pending and posts the settle delay and the 2 s timeout. The drag
        // fields are then cleared, so a later finishDrag returns at its null check.
        dragActive = true;
        settleDelayElapsed = false;
        landingTab = tab;
        landedFromIndex = dragFromIndex;
        landedToIndex = dragToIndex;
        lastDragFromIndex = dragFromIndex;
        postDelayed(settleDelay, 180L);
        postDelayed(timeout, 2000L);
        this.dragTab = null;
        this.dragFromIndex = -1;
        this.dragToIndex = -1;
        this.pressedTab = null;
    }

    /**
     * Puts back the backgrounds and foreground saved at drag start and always clears the saved
     * references; a null tab only clears them.
     */
    public final void restoreTab(@Nullable View tab) {
        if (tab != null) {
            tab.setBackground(savedTabBackground);
            View inner = tab.findViewById(R.id.tab_child);
            if (inner != null) {
                // A new drawable is made from the saved ConstantState, or the inner background is
                // set to null if none was saved.
                inner.setBackground(savedTabBackgroundState != null ? savedTabBackgroundState.newDrawable(
                        getResources()) : null);
                inner.setForeground(savedTabForeground);
            }
        }

        savedTabBackground = null;
        savedTabBackgroundState = null;
        savedTabForeground = null;
    }

    /**
     * Cancels animations and clears every drag transform on each visible weighted tab; each of
     * them gets savedElevation.
     */
    public final void resetChildren() {
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (!isWeightedTab(child)) continue;

            child.animate().cancel();
            child.setTranslationX(0f);
            child.setTranslationY(0f);
            child.setTranslationZ(0f);
            child.setScaleX(1f);
            child.setScaleY(1f);
            child.setRotation(0f);
            child.setElevation(savedElevation);
        }
    }

    /**
     * If min exceeds max, values below min give min and all others give max.
     */
    public static float clamp(float value, float min, float max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /**
     * A weighted tab has zero width and a positive weight, the usual LinearLayout weight form.
     */
    public static boolean isWeightedParams(LinearLayout.LayoutParams params) {
        return params.width == 0 && params.weight > 0f;
    }

    /**
     * During a drag this is the live start position; afterwards it is the last landing's start
     * until tryFinishSettle resets it to -1.
     */
    public int getDragFromIndex() {
        return dragging ? dragFromIndex : lastDragFromIndex;
    }

    /**
     * Rounded weight, at least 1: 0.3 gives 1 and 2.6 gives 3. Views without LinearLayout params
     * count as 1.
     */
    public static int getLayoutWeight(@Nullable View child) {
        if (child == null || !(child.getLayoutParams() instanceof LayoutParams)) return 1;

        return Math.max(1, Math.round(((LayoutParams) child.getLayoutParams()).weight));
    }

    /**
     * Only VISIBLE views count, so the drag code skips INVISIBLE tabs, while onMeasure still sizes
     * them.
     */
    public static boolean isWeightedTab(@Nullable View view) {
        return view != null
                && view.getVisibility() == VISIBLE
                && isWeightedParams((LayoutParams) view.getLayoutParams());
    }

    /**
     * The value is compared before clamping, so any negative value stores 0 and requests layout.
     */
    public void setEndInset(int endInset) {
        if (this.endInset != endInset) {
            this.endInset = Math.max(0, endInset);
            requestLayout();
        }
    }

    public void setOnTabDragBeginListener(@Nullable OnTabDragBeginListener listener) {
        dragBeginListener = listener;
    }

    public void setOnTabDragFloatingListener(@Nullable OnTabDragFloatingListener listener) {
        dragFloatingListener = listener;
    }

    public void setOnTabDragLandedListener(@Nullable OnTabDragLandedListener listener) {
        dragLandedListener = listener;
    }

    public void setOnTabSplitDropListener(@Nullable OnTabSplitDropListener listener) {
        splitDropListener = listener;
    }

    public void setOnTabReorderListener(@Nullable OnTabReorderListener listener) {
        reorderListener = listener;
    }

    public void setSplitDropZone(Rect splitDropZone) {
        this.splitDropZone = splitDropZone;
    }

    /**
     * Receives the start position, among visible weighted tabs, of a new drag.
     */
    public interface OnTabDragBeginListener {
        void beginTabDrag(int tab);
    }

    /**
     * Gets true when a drag lifts the tab, and false once the tab comes to rest, is removed, or
     * the timeout forces rest.
     */
    public interface OnTabDragFloatingListener {
        void setTabFloating(boolean floating);
    }

    /**
     * Declares no methods; the landing callers cast it to BrowserTabLayoutListener.
     */
    public interface OnTabDragLandedListener {
    }

    /**
     * Receives the start and end positions after a landing settles, only when they differ.
     */
    public interface OnTabReorderListener {
        void reorderPage(int fromTab, int toTab);
    }

    /**
     * onSplitSideChanged reports each side change, including back to SPLIT_SIDE_NONE; onSplitDrop
     * reports a committed drop with its start position and side.
     */
    public interface OnTabSplitDropListener {
        void onSplitSideChanged(int side);

        void onSplitDrop(int fromIndex, int side);
    }
}
