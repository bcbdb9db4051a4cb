/*
 * Turns touch events on the floating ball into drags, taps, long presses and selections on a
 * fan-shaped quick menu, keeping per-gesture state in its fields and shared menu and window state
 * in the service. ACTION_DOWN records the start positions, resets the flags and schedules a
 * long-press task for 1000 ms later. In locked-menu mode with the radial menu enabled, it also
 * builds the ring overlay, centred on the ball and starting invisible, plus a hidden hint overlay.
 * ACTION_MOVE either drags the ball toward a delete target or fades the ring in and tracks the
 * slice under the finger with a smoothed angle. ACTION_UP removes, saves or snaps the ball, runs
 * the hovered tool, or performs a click. MOVE and UP measure from values that only ACTION_DOWN
 * sets, so every sequence must begin with a down event.
 */
package com.welsarex.miu.service;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.ToolActionRegistry;
import com.welsarex.miu.view.LockedQuickMenuView;
import com.welsarex.miu.view.ScreenDrawingView;

import java.util.ArrayList;

import unnamed.DeferredServiceTask;

/**
 * Holds the state of one touch sequence between events. ACTION_DOWN resets every mutable flag and
 * delta, so a value only describes the current gesture.
 */
class BallGestureTouchListener implements View.OnTouchListener {
        /**
         * Given in dp, not pixels. The constructor converts it through dpToPx for both the
         * drag-start threshold and the delete-target threshold.
         */
        private static final int TOUCH_SLOP = 30;
        /**
         * The ball's window position at ACTION_DOWN. moveBallBy is given these together with the
         * total finger offset since down, not a per-event step.
         */
        public float startWindowX, startWindowY;
        /**
         * Raw screen coordinates of the finger at ACTION_DOWN. Every MOVE and UP computes dx and
         * dy against them. Raw values are used because the ball's own window moves under the
         * finger while dragging, which would shift view-relative coordinates.
         */
        public float downRawX, downRawY;
        public final FloatingBallService service;

        /**
         * Becomes true once the finger passes touchSlopPx on either axis. In the plain path it
         * decides whether UP drops the ball or counts as a tap. In locked-menu mode it also marks
         * a swipe long enough for UP to run the hovered tool.
         */
        public boolean isDragging;
        /**
         * Set the first time the delete target is shown during a drag, so showDeleteTarget runs at
         * most once per gesture while updateDeleteTarget runs on each later move.
         */
        public boolean isSwiping;
        /**
         * Threshold for showing the delete target. It is built from the same 30dp as touchSlopPx,
         * so the target appears on the same move that starts the drag.
         */
        public final int moveThresholdPx;
        public final int touchSlopPx;
        /**
         * Euclidean distance from the down point that the finger must exceed before the ring is
         * animated in. At 3 px per dp this is 15 px.
         */
        public final int menuOpenThresholdPx;

        // 保存最后的位移
        public float lastDeltaX, lastDeltaY;
        /**
         * True once the ring's entry animation has started in this gesture. UP and CANCEL hide the
         * ring only when it is set.
         */
        public boolean isMenuShown;
        /**
         * Cleared on DOWN, UP and CANCEL and never set to true inside onTouch. When true in
         * locked-menu mode, moves drag the ball instead of driving the ring.
         */
        public boolean isArmed;
        /**
         * Records that the finger passed the slop even when the alternative move method keeps the
         * ball still. A plain-mode UP with this set swallows the tap.
         */
        public boolean hasMoved;

        /**
         * The pixel thresholds are converted once here from dp, so they reflect the density at the
         * time the listener is created.
         */
        public BallGestureTouchListener(FloatingBallService service) {
            this.service = service;
            isDragging = false;
            isSwiping = false;
            moveThresholdPx = service.dpToPx(TOUCH_SLOP);
            touchSlopPx = service.dpToPx(TOUCH_SLOP);
            menuOpenThresholdPx = service.dpToPx(5); // 5dp 阈值，滑出一点距离即打开菜单
            lastDeltaX = 0f;
            lastDeltaY = 0f;
            isMenuShown = false;
            isArmed = false;
            hasMoved = false;
        }

        /**
         * Returns true for DOWN, MOVE, UP and CANCEL so the ball keeps receiving the rest of the
         * sequence. Any other action value falls to the default branch and returns false.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // These locals are references to the service's own lists, not copies. Clearing or
            // filling them here changes the lists the service reads when drawing and selecting.
            ArrayList<String> labels = service.menuLabels;
            ArrayList<Float> angs = service.menuAngles;
            ArrayList<String> keys = service.menuKeys;
            Handler h = service.handler;

            // 触摸被屏蔽时直接消费事件
            if (service.touchBlocked) {
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Called on DOWN, MOVE and UP, but not on CANCEL.
                    service.onBallTouched();
                    
                    // 触摸时显示悬浮球
                    if (service.ballView != null) {
                        service.ballView.setVisibility(View.VISIBLE);
                        if (!service.isDimmed) {
                            service.ballView.setAlpha(1.0f);
                        }
                    }
                    
                    // Drag math adds offsets to ballParams.y, which counts from the top only
                    // without vertical centering. The horizontal gravity is kept so x stays measured
                    // from the same side.
                    if ((service.ballParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                        // For example, END|CENTER_VERTICAL becomes END|TOP. The y value itself is
                        // left as it was.
                        service.ballParams.gravity = Gravity.TOP | (service.ballParams.gravity & ~Gravity.VERTICAL_GRAVITY_MASK);
                    }
                    // The snapshot is taken after the gravity change, so later offsets apply in
                    // the top-based coordinate system.
                    startWindowX = service.ballParams.x;
                    startWindowY = service.ballParams.y;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    SystemClock.elapsedRealtime();

                    // Clearing these here keeps flags from a previous gesture, such as one that
                    // ended without UP, from steering this one.
                    isDragging = false;
                    isSwiping = false;
                    // Cleared on every down. Only if something sets it again before release does
                    // UP take the completePendingClose path.
                    service.closePending = false;
                    //滑动调节重置
                    lastDeltaX = 0f;
                    lastDeltaY = 0f;
                    isMenuShown = false;
                    isArmed = false;
                    hasMoved = false;

                    if (service.lockedMenuMode) {
                        //默认无选中
                        service.hoverIndex = -1;

                        // prepareLockedMenu runs here unconditionally and again below once
                        // ballView and windowManager are known to be non-null.
                        service.prepareLockedMenu();

                        service.hideMenuTip();
                        isMenuShown = false;

                        if (service.radialMenuEnabled) {
                            int ccX, ccY;
                            int[] lc2 = new int[2];
                            // Ball centre and radius on screen. For example, a view at (1000, 600)
                            // that is 120 px wide and tall gives a centre of (1060, 660) and ccR
                            // 60.
                            view.getLocationOnScreen(lc2);
                            ccX = lc2[0] + view.getWidth() / 2;
                            ccY = lc2[1] + view.getHeight() / 2;
                            float ccR = (float) view.getWidth() / 2f;
                            // Alias of the service's tool id list. It is kept index-aligned with
                            // labels by the loop that fills both.
                            ArrayList<Integer> sIds = service.menuToolIds;
                            // Building the ring needs both the ball view and the window manager.
                            // Without either, the menu is left untouched for this gesture.
                            if (service.ballView != null && service.lockedMenuMode && service.windowManager != null) {
                                service.prepareLockedMenu();
                                
                                // 优先使用当前显示的工具栏中的工具
                                ArrayList<Integer> mainIds = null;
                                // The first source is the set of tools currently laid out in the
                                // toolbar, gathered by collectToolIds from its content view.
                                final ViewGroup toolBarContent = (service.toolbarView != null) ? service.toolbarView.findViewById(R.id.tool_bar_content) : null;
                                if (toolBarContent != null) {
                                    mainIds = new ArrayList<>();
                                    FloatingBallService.collectToolIds(toolBarContent, mainIds);
                                    
                                    // 扩展区域的工具也一起显示
                                    ViewGroup expandContainer = service.expandContainer != null ? service.expandContainer : service.expandContainerFallback;
                                    // Tools from the expand area are appended when it is laid out.
                                    // Otherwise the configured expand tools are added, keeping
                                    // only enabled ids with a non-empty key that are not already
                                    // present.
                                    if (expandContainer != null) {
                                        FloatingBallService.collectToolIds(expandContainer, mainIds);
                                    } else {
                                        // 扩展区域当前未显示，使用配置的扩展工具
                                        SharedPreferences lockedPrefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                                        ArrayList<Integer> configuredExpand = service.getExpandToolIds(service.getMainToolIds());
                                        for (Integer i : configuredExpand) {
                                            if (!mainIds.contains(i) && FloatingBallService.isToolEnabled(i, lockedPrefs) && !TextUtils.isEmpty(FloatingBallService.toolKeyOf(i))) {
                                                mainIds.add(i);
                                            }
                                        }
                                    }
                                    
                                    // An empty result counts as failure, so the configured-toolbar
                                    // fallback below runs.
                                    if (mainIds.isEmpty()) mainIds = null;
                                }
                                
                                // 如果从当前显示的工具栏获取失败，使用用户配置的工具栏
                                if (mainIds == null) {
                                    // Fallback built from the saved configuration. If both the
                                    // main and expand lists are empty, mainIds stays null and no
                                    // ring is built this time.
                                    SharedPreferences sp = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                                    ArrayList<Integer> configMain = service.getMainToolIds();
                                    ArrayList<Integer> configExp = service.getExpandToolIds(configMain);
                                    if (!configMain.isEmpty() || !configExp.isEmpty()) {
                                        mainIds = new ArrayList<>();
                                        for (Integer i : configMain) {
                                            if (FloatingBallService.isToolEnabled(i, sp) && !TextUtils.isEmpty(FloatingBallService.toolKeyOf(i))) mainIds.add(i);
                                        }
                                        for (Integer i : configExp) {
                                            // The contains check keeps an id that appears in both
                                            // the main and expand configuration from showing
                                            // twice.
                                            if (!mainIds.contains(i) && FloatingBallService.isToolEnabled(i, sp) && !TextUtils.isEmpty(FloatingBallService.toolKeyOf(i))) mainIds.add(i);
                                        }
                                    }
                                }
                                
                                // sIds and labels are cleared only when a tool source exists. With
                                // no source, the previous lists remain and the rest of the build
                                // is skipped.
                                if (mainIds != null && !mainIds.isEmpty()) {
                                    sIds.clear();
                                    labels.clear();
                                    for (Integer m : mainIds) {
                                        // Each tool's key goes through resolveAlias. Ids whose
                                        // result is empty are dropped from both lists together, so
                                        // sIds and labels always stay the same length and
                                        // index-aligned.
                                        String ll = ToolActionRegistry.resolveAlias(FloatingBallService.toolKeyOf(m));
                                        if (!TextUtils.isEmpty(ll)) {
                                            sIds.add(m);
                                            labels.add(ll);
                                        }
                                    }
                                
                                if (!labels.isEmpty()) {
                                    int n = labels.size();
                                    SharedPreferences sp = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                                    // The stored start index is wrapped into 0..n-1 even when
                                    // negative. With n = 3, a stored -4 gives ((-4 % 3) + 3) % 3 =
                                    // 2, and a stored 7 gives 1.
                                    int startIdx = sp.getInt("locked_menu_start_index", 0);
                                    // 起始下标回绕到有效范围
                                    if (n > 0) {
                                        startIdx = ((startIdx % n) + n) % n;
                                    } else {
                                        startIdx = 0;
                                    }
                                    service.menuStartIndex = startIdx;

                                    // Screen width is used only to decide which side of the ball
                                    // the fan opens on.
                                    DisplayMetrics dm = new DisplayMetrics();
                                    service.windowManager.getDefaultDisplay().getMetrics(dm);
                                    int screenW = dm.widthPixels;
                                    int cX, cY;
                                    // The centre measured from the touched view is preferred. A
                                    // negative coordinate, as for a ball partly off the top or
                                    // left edge, falls back to measuring ballView instead.
                                    if (ccX >= 0 && ccY >= 0) {
                                        cX = ccX;
                                        cY = ccY;
                                    } else {
                                        int[] lc = new int[2];
                                        service.ballView.getLocationOnScreen(lc);
                                        cX = lc[0] + service.ballView.getWidth() / 2;
                                        cY = lc[1] + service.ballView.getHeight() / 2;
                                    }
                                    // With a 1080 px screen, a centre x of 1000 is past 540, so
                                    // the fan opens to the left.
                                    service.menuExpandToLeft = (cX > (screenW / 2));

                                    // 扇形均分，球在右半屏时向左展开
                                    float arcDeg = 150f;
                                    // centerDeg actually holds radians: π points left and 0 points
                                    // right. The 150° arc is split evenly around that direction.
                                    float arcRad = (float) Math.toRadians(arcDeg);
                                    float centerDeg = service.menuExpandToLeft ? (float) Math.PI : 0f;
                                    float startRad = centerDeg - arcRad / 2f;

                                    // At most five slices are laid out whatever the tool count;
                                    // auto-scroll reaches the rest. For three tools opening right,
                                    // slice = 50°, startRad = -75°, and the centres are -50°, 0°
                                    // and 50°. For five tools opening left, the centres are 120°,
                                    // 150°, 180°, 210° and 240°. Angles follow screen axes, with y
                                    // growing downward.
                                    int sliceCount = Math.max(1, Math.min(5, labels.size()));
                                    float slice = arcRad / sliceCount;
                                    // keys is emptied here and refilled by refreshMenuKeys, while
                                    // angs gets exactly one centre per slice.
                                    keys.clear();
                                    angs.clear();
                                    for (int j = 0; j < sliceCount; j++) {
                                        float a = startRad + (j * slice) + (slice / 2f);
                                        angs.add(a);
                                    }

                                    service.refreshMenuKeys();
                                    // The ring view is created on first use and then reused by
                                    // every later gesture.
                                    if (service.lockedMenu == null) {
                                        service.lockedMenu = new LockedQuickMenuView(service);
                                    }
                                    service.lockedMenu.setExpandToLeft(service.menuExpandToLeft);
                                    
                                    // 复制背景图，避免与其他视图共享状态
                                    LockedQuickMenuView menu = service.lockedMenu;
                                    // When a drawable has no constant state, the fallback mutates
                                    // the original object itself, so in that case the menu holds
                                    // the same drawable as its source.
                                    Drawable background = service.getMenuBackground();
                                    Drawable selected = service.getMenuSelectedBackground();
                                    menu.backgroundDrawable = background != null && background.getConstantState() != null
                                            ? background.getConstantState().newDrawable().mutate()
                                            : background != null ? background.mutate() : null;
                                    menu.selectedDrawable = selected != null && selected.getConstantState() != null
                                            ? selected.getConstantState().newDrawable().mutate()
                                            : selected != null ? selected.mutate() : null;
                                    menu.invalidate();
                                    
                                // Any exception from parsing, such as a malformed or null custom
                                // colour, is swallowed, and setIndicatorColor is then not called
                                // this time.
                                try {
                                    // 使用用户设置的主题颜色
                                    String color_hex;
                                    // themeIndex 0 uses customThemeColor. Values 2 to 7 pick fixed
                                    // colours, and any other non-zero value, including 1, takes
                                    // the default branch.
                                    if (service.themeIndex != 0) {
                                        switch (service.themeIndex) {
                                            case 2:
                                                color_hex = "#281f1d";
                                                break;
                                            case 3:
                                                color_hex = "#7DA6A1";
                                                break;
                                            case 4:
                                                color_hex = "#A390B0";
                                                break;
                                            case 5:
                                                color_hex = "#33a3dc";
                                                break;
                                            case 6:
                                                color_hex = "#d5c59f";
                                                break;
                                            case 7:
                                                color_hex = "#8D8D8D";
                                                break;
                                            default:
                                                color_hex = "#fa9faf";
                                                break;
                                        }
                                    } else {
                                        color_hex = service.customThemeColor;
                                    }
                                    service.lockedMenu.setIndicatorColor(Color.parseColor(color_hex));
                                } catch (Exception ignored) {
                                }
                                // 扇形选中：启用背景色覆盖
                                service.lockedMenu.setSelectedFillColor(service.getColor(R.color.pink_nor));
                                    
                                    // All ring sizes scale with ballScale, and a non-positive
                                    // scale counts as 1. At 3 px per dp with a 60 px ball radius
                                    // and scale 1, the gap is 30, innerR is 90, the thickness is
                                    // 186 and outerR is 276.
                                    float baseR = (ccR > 0f ? ccR : (float) service.ballView.getWidth() / 2f);
                                    float sc = service.ballScale > 0 ? service.ballScale : 1f;
                                    float gapPx = service.dpToPx(10) * sc;
                                    // 圆环内边在球边外
                                    float innerR = Math.max(service.dpToPx(0), baseR + gapPx);
                                    // 环宽
                                    float ringThicknessPx = service.dpToPx(62)  * sc;
                                    float outerR = innerR + ringThicknessPx;

                                    LockedQuickMenuView ring = service.lockedMenu;
                                    // The radii are written only when both are positive, outer
                                    // exceeds inner, and at least one differs. This avoids a
                                    // relayout on every touch when nothing changed.
                                    if (!(innerR <= 0f) && !(outerR <= 0f) && !(outerR <= innerR)
                                            && (ring.innerRadiusPx != innerR || ring.outerRadiusPx != outerR)) {
                                        ring.innerRadiusPx = innerR;
                                        ring.outerRadiusPx = outerR;
                                        ring.requestLayout();
                                        ring.invalidate();
                                    }

                                    // MOVE and UP use this value for the out-of-range checks. It
                                    // takes the computed outerR even when the guard above left the
                                    // ring's own radii unchanged.
                                    service.menuOuterRadius = outerR;

                                    service.lockedMenu.setIconSizePx(service.dpToPx(22) * sc);

                                    // The label size is 12dp times the ball scale, with a fixed
                                    // label scale of 0.68. Only a change in either value triggers
                                    // a redraw.
                                    float labelSizePx = service.dpToPx(12) * sc;
                                    if (!(labelSizePx <= 0f) && (ring.labelScale != 0.68f || ring.labelSizePx != labelSizePx)) {
                                        ring.labelScale = 0.68f;
                                        ring.labelSizePx = labelSizePx;
                                        ring.invalidate();
                                    }

                                    // Icons are rebuilt on every down, so they follow the tool
                                    // list assembled above.
                                    service.lockedMenu.setIcons(service.buildMenuIcons());
                                    service.refreshMenuAppearance();

                                    // Hover is cleared on both the service and the view, and the
                                    // rotation offset is reset, so each gesture starts with no
                                    // selection and no scroll.
                                    service.hoverIndex = -1;
                                    if (service.lockedMenu != null) {
                                        service.lockedMenu.setHoverIndex(-1);
                                    }
                                    service.lockedMenu.setRotationOffsetDeg(0f);

                                    // The params are built once. FLAG_NOT_TOUCHABLE means the ring
                                    // window never receives touches, so selection is driven
                                    // entirely from the ball's own touch stream.
                                    if (service.lockedMenuParams == null) {
                                        service.lockedMenuParams = new WindowManager.LayoutParams(
                                            WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                                            PixelFormat.TRANSLUCENT);
                                        service.lockedMenuParams.gravity = Gravity.TOP | Gravity.START;
                                    } else {
                                        service.lockedMenuParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                                    }
                                    // 圆环以球心居中
                                    int menuSize = (int) (service.lockedMenu.getOuterRadiusPx() * 2f);
                                    int wx = cX - menuSize / 2;
                                    int wy = cY - menuSize / 2;
                                    service.lockedMenuParams.x = wx;
                                    service.lockedMenuParams.y = wy;
                                    // Exceptions from addView, for example when the view is
                                    // already attached, are swallowed so the rest of the down
                                    // handling still runs.
                                    try {
                                        service.windowManager.addView(service.lockedMenu, service.lockedMenuParams);
                                    } catch (Exception ignored) {
                                    }

                                    service.hoverIndex = -1;
                                }
                                }
                            }
                            // 按下时菜单先保持隐藏
                            if (service.lockedMenu != null) {
                                // Kept at zero alpha until the finger moves past
                                // menuOpenThresholdPx.
                                service.lockedMenu.setAlpha(0f);
                            }

                            // 提示文字视图
                            if (service.windowManager != null && !service.hintShown) {
                                try {
                                    service.hintView = new TextView(service);
                                    service.hintView.setText("");
                                    service.hintView.setTextColor(Color.WHITE);
                                    service.hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    service.hintView.setPadding(service.dpToPx(12), service.dpToPx(8), service.dpToPx(12), service.dpToPx(8));

                                    GradientDrawable bg = new GradientDrawable();
                                    bg.setShape(GradientDrawable.RECTANGLE);
                                    // A black background at alpha 200 of 255.
                                    bg.setColor(Color.argb(200, 0, 0, 0));
                                    bg.setCornerRadius(service.dpToPx(8));
                                    service.hintView.setBackground(bg);
                                    service.hintView.setGravity(Gravity.CENTER);

                                    service.hintParams = new WindowManager.LayoutParams(
                                            WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                                            PixelFormat.TRANSLUCENT);
                                    service.hintParams.gravity = Gravity.TOP | Gravity.START;
                                    // Placed 50dp left of and 20dp above the ball centre, measured
                                    // from the top-left because of TOP|START gravity. It starts
                                    // with empty text and zero alpha.
                                    service.hintParams.x = ccX - service.dpToPx(50);
                                    service.hintParams.y = ccY - service.dpToPx(20);

                                    service.windowManager.addView(service.hintView, service.hintParams);
                                    service.hintView.setAlpha(0f);
                                    service.hintShown = true;
                                } catch (Exception e) {
                                    service.hintView = null;
                                    service.hintParams = null;
                                    service.hintShown = false;
                                }
                            }
                        }
                    }

                    // The long-press task is posted 1000 ms after down. Starting a drag, lifting
                    // or cancelling removes it; the alternative move method below does not.
                    service.longPressFired = false;
                    // 1 秒后执行长按任务
                    h.postDelayed(service.longPressRunnable = new ServiceTaskRunnable(this, 3, view), 1000);
                    return true;

                case MotionEvent.ACTION_MOVE:
                    service.onBallTouched();
                    // These are total offsets from the down point, not per-event steps.
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // The preference is read on every move. When it is on and no long press has
                    // fired, moving past the slop only sets hasMoved: the ball stays put and the
                    // ring is not driven.
                    if (service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("ball_move_method", false) && !service.longPressFired) {
                        // 此移动方式下只记录已移动，不拖动悬浮球
                        if (Math.abs(dx) > touchSlopPx || Math.abs(dy) > touchSlopPx) {
                            hasMoved = true;
                            return true;
                        }
                    } else {
                        // The slop is checked per axis, not as a distance. At 3 px per dp the slop
                        // is 90 px, so dx = 95 starts a drag, while dx = 60 with dy = 80 does not.
                        if (!isDragging) {
                            if (Math.abs(dx) > touchSlopPx || Math.abs(dy) > touchSlopPx) {
                                isDragging = true;
                                hasMoved = true;
                                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                if (service.longPressRunnable != null) {
                                    h.removeCallbacks(service.longPressRunnable);
                                }
                                // The running animation is cancelled first so that it does not
                                // overwrite the resting alpha set next.
                                if (service.isDimmed) {
                                    service.isDimmed = false;
                                    service.ballView.animate().cancel();
                                    service.ballView.setAlpha(service.getRestAlpha());
                                }
                            }
                        }
                        if (service.lockedMenuMode && isArmed) {
                            // 激活后的拖拽处理
                            if (!isDragging) {
                                if (Math.abs(dx) > touchSlopPx || Math.abs(dy) > touchSlopPx) {
                                    isDragging = true;
                                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                    if (service.isDimmed) {
                                        service.isDimmed = false;
                                        service.ballView.animate().cancel();
                                        service.ballView.setAlpha(service.getRestAlpha());
                                    }
                                }
                            }
                            // The ball follows the finger using the down-time window position plus
                            // the total offset.
                            if (isDragging) {
                                // 更新悬浮球位置
                                FloatingBallService.moveBallBy(service, dx, dy, startWindowX, startWindowY);
                                
                                // The delete target appears once the drag passes moveThresholdPx
                                // and is updated on each move after that.
                                if (!isSwiping) {
                                    if (Math.abs(dx) > moveThresholdPx || Math.abs(dy) > moveThresholdPx) {
                                        FloatingBallService.showDeleteTarget(service);
                                        isSwiping = true;
                                    }
                                }
                                if (isSwiping) {
                                    FloatingBallService.updateDeleteTarget(service);
                                }

                                // 拖到删除区域时高亮
                                int currentZone = FloatingBallService.findDeleteTarget(service);
                                if (currentZone > 0) {
                                    FloatingBallService.highlightDeleteTarget(service, currentZone);
                                    return true;
                                }
                                service.clearDeleteTarget();
                                return true;
                            }
                        } else if (service.lockedMenuMode) {
                            // 手指离开球心达到阈值后显示菜单
                            if (service.radialMenuEnabled) {
                                // The distance is measured from the down point, not from the
                                // ball's centre.
                                double d2 = dy * dy + dx * dx;
                                boolean changed = false;
                                float moved = (float) Math.sqrt(d2);
                                // The entry animation starts only on the first move beyond the
                                // threshold; later moves just track the hover.
                                if (!isMenuShown && moved > menuOpenThresholdPx) {
                                    // 首次显示时播放一次入场动画
                                    if (service.lockedMenu != null) {
                                        service.animateLockedMenu(1f, 120L, new AccelerateInterpolator(), false);
                                    }
                                    isMenuShown = true;
                                }
                                if (isMenuShown) {
                                    // Stored only while the ring is shown. UP compares them with
                                    // the slop to decide whether the swipe was long enough to run
                                    // a tool.
                                    lastDeltaX = dx;
                                    lastDeltaY = dy;
                                    // When no ring was built, keys or angs are empty and no
                                    // selection is made.
                                    if (!keys.isEmpty() && !angs.isEmpty()) {
                                        float dist = (float) Math.sqrt(d2);
                                        int hoverIdx = service.hoverIndex;

                                        // 超出外环范围时取消选中
                                        float outerR = service.menuOuterRadius;
                                        // With outerR = 276 and 10dp = 30 px, a finger more than
                                        // 306 px from the down point clears the hover and stops
                                        // auto-scroll.
                                        if (outerR > 0f && dist > outerR + FloatingBallService.dpToPxF(10f)) {
                                            service.updateHoverIndex(-1);
                                            service.stopMenuAutoScroll();
                                            service.refreshMenuHover();
                                            return true;
                                        }

                                        // 离球心太近时不选中，已选中时阈值更小
                                        float newMinRadius = service.dpToPx(10);
                                        float subMinRadius = service.dpToPx(6);
                                        // The thresholds give hysteresis: a new selection needs
                                        // 10dp, and an existing one is kept until the finger comes
                                        // within 6dp. At 3 px per dp these are 30 px and 18 px.
                                        if (hoverIdx == -1) {
                                            if (dist < newMinRadius) {
                                                service.updateHoverIndex(-1);
                                                service.refreshMenuHover();
                                                return true;
                                            }
                                        } else {
                                            if (dist < subMinRadius) {
                                                service.updateHoverIndex(-1);
                                                service.refreshMenuHover();
                                                return true;
                                            }
                                        }

                                        // Screen y grows downward, so a finger straight up (dx =
                                        // 0, dy = -100) gives -π/2, the same convention used for
                                        // the slice centres.
                                        float ang = (float) Math.atan2(dy, dx);
                                        // The first sample seeds the smoothed angle. Later steps
                                        // are wrapped into [-π, π] before taking a quarter of
                                        // them. From 3.0 to -3.0, the raw step -6.0 wraps to about
                                        // 0.283, so the angle moves to about 3.071 instead of
                                        // swinging the long way round.
                                        if (!service.angleInitialized) {
                                            service.smoothedAngle = ang;
                                            service.angleInitialized = true;
                                        } else {
                                            float da = ang - service.smoothedAngle;
                                            while (da > Math.PI) da -= (float)(2 * Math.PI);
                                            while (da < -Math.PI) da += (float)(2 * Math.PI);
                                            // 角度平滑系数 0.25
                                            service.smoothedAngle = service.smoothedAngle + da * 0.25f;
                                        }
                                        float a = service.smoothedAngle;

                                        // Moving toward the side away from the fan clears the
                                        // hover and stops scrolling instead of picking a slice.
                                        if (!service.isTowardMenuSide(dx)) {
                                            // 朝菜单反方向滑动时取消选中
                                            if (service.hoverIndex != -1) {
                                                service.updateHoverIndex(-1);
                                            }
                                            service.stopMenuAutoScroll();
                                            service.refreshMenuHover();
                                            return true;
                                        }
                                        // Picks the slice centre with the smallest angleDiff to
                                        // the smoothed angle.
                                        int bestIdx = -1;
                                        float bestDiff = Float.MAX_VALUE;
                                        for (int i = 0; i < angs.size(); i++) {
                                            float diff = FloatingBallService.angleDiff(a, angs.get(i));
                                            if (diff < bestDiff) {
                                                bestDiff = diff;
                                                bestIdx = i;
                                            }
                                        }
                                        // 磁吸：需明显更接近才切换扇区
                                        if (hoverIdx >= 0 && hoverIdx < angs.size() && bestIdx != hoverIdx) {
                                            float curDiff = FloatingBallService.angleDiff(a, angs.get(hoverIdx));
                                            float margin = (float) Math.toRadians(6);
                                            if (!(bestDiff + margin < curDiff)) {
                                                bestIdx = hoverIdx;
                                            }
                                        }
                                        if (bestIdx != hoverIdx) {
                                            changed = true;
                                        }
                                        service.updateHoverIndex(bestIdx);
                                        // the ring fills the slice under the finger
                                        service.refreshMenuHover();

                                        // 工具多于 5 个时，竖直滑动自动滚动菜单
                                        if (labels.size() > 5) {
                                            // Scrolling needs a mostly vertical swipe: |dy| above
                                            // 24dp and |dx| at most a quarter of |dy|. At 3 px per
                                            // dp, dy = -90 with |dx| ≤ 22.5 scrolls upward (dir
                                            // 1).
                                            float absDx = Math.abs(dx);
                                            float absDy = Math.abs(dy);
                                            if (absDy > service.dpToPx(24) && absDx <= absDy * 0.25f) {
                                                int dir = (dy < 0) ? 1 : -1; // 上滑为 1，下滑为 -1
                                                if (dir == 0) {
                                                    service.stopMenuAutoScroll();
                                                }
                                                else if (labels.size() > 5) {
                                                    // With speed factor f, the interval is 280 - 160f
                                                    // ms, floored at 120, and the first delay is 220 -
                                                    // 130f ms, floored at 90. So f = 0 gives 280/220 and
                                                    // f = 1 gives 120/90.
                                                    service.autoScrollInterval = Math.max(120L, Math.round(280.0f - service.scrollSpeedFactor(dy, dir) * 160.0f));
                                                    // The runnable is restarted only when the direction
                                                    // flips or none is running. A continuing swipe keeps
                                                    // its schedule and only updates the interval.
                                                    if (service.autoScrollDirection != dir || service.autoScrollRunnable == null) {
                                                        service.stopMenuAutoScroll();
                                                        service.autoScrollDirection = dir;
                                                        service.autoScrollRunnable = new RadialMenuAutoScrollRunnable(service);
                                                        service.autoScrollHandler.postDelayed(service.autoScrollRunnable, Math.max(90L, Math.round(220.0f - service.scrollSpeedFactor(dy, dir) * 130.0f)));
                                                    }
                                                }

                                            } else {
                                                // Any swipe that is not steep or long enough stops a
                                                // running scroll.
                                                service.stopMenuAutoScroll();
                                            }
                                        }

                                        // When the hovered slice changes and maps through
                                        // toKeyIndex to a valid key, the menu tip is hidden and
                                        // the event consumed.
                                        if (changed && bestIdx >= 0 && bestIdx < keys.size()) {
                                            int realIdx = service.toKeyIndex(bestIdx);
                                            int[] lc0 = new int[2];
                                            service.ballView.getLocationOnScreen(lc0);
                                            service.ballView.getWidth();
                                            service.ballView.getHeight();
                                            if (realIdx >= 0 && realIdx < keys.size()) {
                                                String code = keys.get(realIdx);
                                                if (service.windowManager != null) {
                                                    service.hideMenuTip();
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (isDragging) {
                            // Plain drag path: the delete target is shown before the move so the
                            // first update sees the new ball position.
                            if (!isSwiping) {
                                if (Math.abs(dx) > moveThresholdPx || Math.abs(dy) > moveThresholdPx) {
                                    FloatingBallService.showDeleteTarget(service);
                                    isSwiping = true;
                                }
                            }
                            FloatingBallService.moveBallBy(service, dx, dy, startWindowX, startWindowY);
                            if (isSwiping) {
                                FloatingBallService.updateDeleteTarget(service);
                            }
                            int currentZone = FloatingBallService.findDeleteTarget(service);
                            if (currentZone > 0) {
                                FloatingBallService.highlightDeleteTarget(service, currentZone);
                                return true;
                            }
                            service.clearDeleteTarget();
                            return true;
                        }
                    }
                    // Moves that neither drag nor drive the ring are still consumed so the
                    // sequence continues to this view.
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    // Flags not cleared here, such as isSwiping and hasMoved, are reset by the
                    // next ACTION_DOWN.
                    service.clearDeleteTarget();
                    if (isMenuShown) {
                        FloatingBallService.hideLockedMenu(service);
                        service.refreshMenuHover();
                        isMenuShown = false;
                    }
                    if (service.longPressRunnable != null) {
                        h.removeCallbacks(service.longPressRunnable);
                    }
                    
                    // 清除拖动和菜单状态
                    isArmed = false;
                    isDragging = false;
                    lastDeltaX = 0;
                    lastDeltaY = 0;
                    service.stopMenuAutoScroll();
                    return true;
                case MotionEvent.ACTION_UP:
                    service.onBallTouched();
                    // Removed first so the long-press task cannot fire after the finger has
                    // lifted.
                    if (service.longPressRunnable != null) {
                        h.removeCallbacks(service.longPressRunnable);
                    }
                    
                    // The delete target fades and shrinks over 180 ms only if it is still visible.
                    // The end action is run by DeferredServiceTask.
                    if (isSwiping) {
                        // Only a visible delete target is animated out; a hidden one is left
                        // alone.
                        if (service.deleteTargetView != null && service.deleteTargetView.getVisibility() == View.VISIBLE) {
                            service.deleteTargetView.animate().cancel();
                            service.deleteTargetView.animate()
                                .alpha(0f)
                                .scaleX(0.88f)
                                .scaleY(0.88f)
                                .setDuration(180)
                                .withEndAction(new DeferredServiceTask(service, 22))
                                .start();
                        }
                    }

                    // A pending close takes priority over every other release action; only the
                    // shared cleanup at the end still runs.
                    if (service.closePending) {
                        service.completePendingClose();
                        FloatingBallService.isBall = false;
                    } else {
                        if (service.lockedMenuMode) {
                            // 激活移动状态下松手：删除、保存位置或贴边
                            if (isArmed) {
                                // An armed drag dropped on the delete zone removes the ball and
                                // returns at once. Otherwise the position is saved as-is or
                                // snapped to an edge.
                                if (isDragging) {
                                    if (FloatingBallService.isInDeleteZone(service)) {
                                        service.clearDeleteTarget();
                                        service.removeBall();
                                        service.setDragActive(false);
                                        isArmed = false;
                                        service.longPressFired = false;
                                        isDragging = false;
                                        lastDeltaX = 0; lastDeltaY = 0;
                                        return true;
                                    }
                                    if (service.freePlacement) {
                                        service.saveBallPosition(service.ballParams.x, service.ballParams.y);
                                    } else {
                                        service.snapToEdge(service.ballParams.x, service.ballParams.y);
                                    }
                                }
                                // Releasing while armed, with or without a drag, always ends drag
                                // mode and disarms.
                                service.setDragActive(false);
                                isArmed = false;
                                service.longPressFired = false;
                                isDragging = false;
                                lastDeltaX = 0; lastDeltaY = 0;
                                return true;
                            }

                            // 滑动超过阈值后松手：执行选中的菜单项
                            if (service.radialMenuEnabled && isDragging
                                    && (Math.abs(lastDeltaX) > touchSlopPx || Math.abs(lastDeltaY) > touchSlopPx)) {
                                // A tool runs only if the drag passed the slop and the last
                                // tracked offset is beyond it on an axis. Even then the release
                                // point must be on the fan's side, within outer radius + 10dp, and
                                // at least 10dp out; for example, 30 to 306 px with the earlier
                                // numbers.
                                boolean inRange = true;
                                if (service.menuOuterRadius > 0f && angs != null && !angs.isEmpty()) {
                                    float releaseDx = event.getRawX() - downRawX;
                                    float releaseDy = event.getRawY() - downRawY;
                                    float distTap = (float) Math.sqrt(releaseDy * releaseDy + releaseDx * releaseDx);
                                    float allowRadiusTap = service.menuOuterRadius + FloatingBallService.dpToPxF(10f);
                                    float minRadiusTap = service.dpToPx(10);
                                    if (!service.isTowardMenuSide(releaseDx) || distTap > allowRadiusTap || distTap < minRadiusTap) {
                                        inRange = false;
                                    }
                                }
                                if (inRange) {
                                    // 执行动作前先关闭菜单
                                    if (isMenuShown) {
                                        if (service.windowManager != null) {
                                            // The menu is torn down synchronously before the
                                            // action: the session counter is incremented,
                                            // scrolling and any animator are stopped, listeners
                                            // are dropped, alpha is set to 0, and the window is
                                            // removed.
                                            service.menuSessionId += 1L;
                                            service.stopMenuAutoScroll();
                                            ValueAnimator animator = service.menuAnimator;
                                            if (animator != null) {
                                                try {
                                                    animator.cancel();
                                                } catch (Exception ignored) {
                                                }
                                                service.menuAnimator = null;
                                            }
                                            View menuView = service.lockedMenu;
                                            if (menuView != null) {
                                                try {
                                                    menuView.animate().setListener(null);
                                                    service.lockedMenu.animate().cancel();
                                                } catch (Exception ignored) {
                                                }
                                                try {
                                                    service.lockedMenu.setAlpha(0f);
                                                } catch (Exception ignored) {
                                                }
                                            }
                                            View attachedMenu = service.lockedMenu;
                                            if (attachedMenu != null && attachedMenu.getParent() != null) {
                                                try {
                                                    // removeViewImmediate detaches at once. If it
                                                    // throws, plain removeView is tried, and failures of
                                                    // both are ignored.
                                                    service.windowManager.removeViewImmediate(service.lockedMenu);
                                                } catch (Exception e) {
                                                    try {
                                                        service.windowManager.removeView(service.lockedMenu);
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }
                                        }
                                        service.hideMenuTip();
                                        isMenuShown = false;
                                    }
                                    // The hovered slice is mapped through toKeyIndex. An index
                                    // outside keys, such as after no hover, runs nothing.
                                    int realIdx = service.toKeyIndex(service.hoverIndex);
                                    if (realIdx >= 0 && realIdx < keys.size()) {
                                        String key = keys.get(realIdx);
                                        // drawingModeOf gives -1 for keys that are not drawing
                                        // modes. Choosing the mode that is already active toggles
                                        // it instead of running the action again.
                                        int mode = FloatingBallService.drawingModeOf(key);
                                        int drawingMode = ScreenDrawingView.getDrawingMode();
                                        // 再次选中当前绘图模式时切换它
                                        if (mode != -1 && mode == drawingMode) {
                                            service.toggleDrawingMode(mode);
                                        } else {
                                            service.performToolAction(key);
                                        }
                                    }
                                }
                            } else if (!isDragging) {
                                // 恢复悬浮球透明度
                                if (service.isDimmed) {
                                    // A tap on a dimmed ball restores its alpha over 800 ms. When
                                    // the position is not locked, it also saves the position and
                                    // returns without performing the click.
                                    service.alphaRestored = true;
                                    service.isDimmed = false;
                                    if (!service.positionLocked) {
                                        service.saveBallPosition(service.ballParams.x, service.ballParams.y);
                                        float startAlpha = service.ballView.getAlpha();
                                        float targetAlpha = service.getRestAlpha();
                                        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(service.ballView, "alpha", startAlpha, targetAlpha);
                                        fadeAnimator.setDuration(800);
                                        fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                        fadeAnimator.start();
                                        return true;
                                    }
                                    float startAlpha = service.ballView.getAlpha();
                                    float targetAlpha = service.getRestAlpha();
                                    ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(service.ballView, "alpha", startAlpha, targetAlpha);
                                    fadeAnimator.setDuration(800);
                                    fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                    fadeAnimator.start();
                                }
                                // No click is performed if the long-press task already fired
                                // during this gesture.
                                if (!service.longPressFired) {
                                    view.performClick();
                                    if (service.ballView != null && !service.isDimmed) {
                                        service.ballView.setAlpha(service.getRestAlpha());
                                    }
                                }
                            }
                            // Cleanup shared by every locked-menu release that does not return
                            // earlier.
                            if (isMenuShown) {
                                FloatingBallService.hideLockedMenu(service);
                                service.refreshMenuHover();
                                isMenuShown = false;
                            }
                            lastDeltaX = 0;
                            lastDeltaY = 0;
                            isDragging = false;
                            service.stopMenuAutoScroll();
                            return true;
                        }

                        if (!isDragging) {
                            // A long press, or movement under the alternative move method, turns
                            // the release into a no-op.
                            if (service.longPressFired || hasMoved) {
                                return true;
                            }
                            // 恢复悬浮球透明度
                            if (service.isDimmed) {
                                service.alphaRestored = true;
                                service.isDimmed = false;
                                if (!service.positionLocked) {
                                    service.saveBallPosition(service.ballParams.x, service.ballParams.y);
                                    float startAlpha = service.ballView.getAlpha();
                                    float targetAlpha = service.getRestAlpha();
                                    ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(service.ballView, "alpha", startAlpha, targetAlpha);
                                    fadeAnimator.setDuration(800);
                                    fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                    fadeAnimator.start();
                                    return true;
                                }
                                float startAlpha = service.ballView.getAlpha();
                                float targetAlpha = service.getRestAlpha();
                                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(service.ballView, "alpha", startAlpha, targetAlpha);
                                fadeAnimator.setDuration(800);
                                fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                fadeAnimator.start();
                            }
                            // Reached only for a plain tap on an undimmed ball or on a dimmed ball
                            // whose position is locked.
                            view.performClick();
                            if (service.ballView != null && !service.isDimmed) {
                                service.ballView.setAlpha(service.getRestAlpha());
                            }
                        } else {
                            // A plain drag dropped on the delete zone removes the ball and returns
                            // before the shared cleanup.
                            if (FloatingBallService.isInDeleteZone(service)) {
                                service.clearDeleteTarget();
                                service.removeBall();
                                service.setDragActive(false);
                                isDragging = false;
                                return true;
                            }
                            // freePlacement keeps the exact drop point; otherwise snapToEdge
                            // places the ball.
                            if (service.freePlacement) {
                                service.saveBallPosition(service.ballParams.x, service.ballParams.y);
                            } else {
                                service.snapToEdge(service.ballParams.x, service.ballParams.y);
                            }
                        }
                        // Ends drag mode for both plain taps and plain drops.
                        service.setDragActive(false);
                    }

                    // Shared cleanup, reached after a pending close and after the plain path.
                    if (isMenuShown) {
                        FloatingBallService.hideLockedMenu(service);
                        service.refreshMenuHover();
                        isMenuShown = false;
                    }
                    service.clearDeleteTarget();
                    isDragging = false;
                    service.stopMenuAutoScroll();
                    return true;

                default:
                    // Any other action, including multi-touch values from getAction, is not
                    // consumed.
                    return false;
            }
        }
    }
