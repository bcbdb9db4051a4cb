package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.util.FloatWindowUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.android.controller.ServiceController;

/** Job 70, ball management: start, drag, lock with the radial menu, toolbox, style, stop. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallServiceTest {

    static ServiceController<FloatingBallService> start() {
        ServiceController<FloatingBallService> controller = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A text stands out (contrast over 3) from its ground's background, drawn over the white a clear ground leaves showing. */
    public static boolean readsOn(android.widget.TextView text, android.view.View ground) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(96, 96, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.WHITE);
        if (ground.getBackground() != null) {
            ground.getBackground().setBounds(0, 0, 96, 96);
            ground.getBackground().draw(new android.graphics.Canvas(bitmap));
        }
        int back = bitmap.getPixel(48, 48);
        return androidx.core.graphics.ColorUtils.calculateContrast(androidx.core.graphics.ColorUtils.compositeColors(text.getCurrentTextColor(), back), back) > 3;
    }

    static WindowManager wm() {
        return (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    static java.util.List<android.view.View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(wm())).getViews();
    }

    static void touch(FloatingBallService service, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        service.ballView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The pen bar's first showing brings the arrangement chooser (选择排列方式): 竖向排列, then 确定, stores the choice and builds the pen bar upright again. */
    @Test
    public void arrangementChoicePutsThePenBarUpright() {
        FloatingBallService service = start().get();
        service.showPenBar();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View chooser = FloatWindowUtils.getFloatView("选择排列方式");
        chooser.findViewById(com.welsarex.miu.R.id.vertical_layout).performClick();
        chooser.findViewById(com.welsarex.miu.R.id.btn_confirm).performClick();
        assertTrue(service.getSharedPreferences("AppSettings", 0).getBoolean("isVerticalPenBar", false));
        assertEquals(android.widget.LinearLayout.VERTICAL, ((android.widget.LinearLayout) service.penBarView).getOrientation());
        assertFalse(FloatWindowUtils.floatViews.containsKey("选择排列方式"));
    }

    @Test
    public void startShowsBallAndStopRemovesIt() {
        ServiceController<FloatingBallService> controller = start();
        FloatingBallService service = controller.get();
        assertNotNull(service.ballView);
        assertTrue(views().contains(service.ballView));
        assertTrue(FloatingBallService.isBall);

        service.onStartCommand(new Intent(service, FloatingBallService.class).setAction("ACTION_STOP"), 0, 3);
        assertFalse(views().contains(service.ballView));
        assertFalse(FloatingBallService.isBall);
    }

    /** The ball's tip bubble (悬浮球已开启, then its tap-to-hide detail the code colours #E8E6E6) reads on its ground, both parts. */
    @Test
    public void ballTipReadsOnItsBubble() {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        com.welsarex.miu.util.FloatingBallLauncher.showBallTip(RuntimeEnvironment.getApplication(), true);
        android.view.View bubble = com.welsarex.miu.util.OverlayToastUtil.toastView;
        android.widget.TextView message = bubble.findViewById(com.welsarex.miu.R.id.tv_msg);
        assertTrue(readsOn(message, bubble));
        android.text.Spanned text = (android.text.Spanned) message.getText();
        message.setTextColor(text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)[0].getForegroundColor());
        assertTrue(readsOn(message, bubble));
    }

    /** The board's key window goes with the board (关闭画板), comes back with it, and goes when the ball stops: keys reach the app's screens again. */
    @Test
    public void theBoardsKeyWindowGoesWithTheBoard() {
        ServiceController<FloatingBallService> controller = start();
        FloatingBallService.handleFloatingBallClick();
        assertTrue(views().contains(controller.get().keyboardListenerView));
        controller.get().exitDrawingMode();
        assertFalse(views().stream().anyMatch(v -> v instanceof com.welsarex.miu.view.KeyboardListenerView));
        controller.get().prepareScreenDrawing();
        assertTrue(views().contains(controller.get().keyboardListenerView));
        controller.destroy();
        assertFalse(views().stream().anyMatch(v -> v instanceof com.welsarex.miu.view.KeyboardListenerView));
    }

    @Test
    public void dragMovesBallAndReleaseSnapsToEdge() {
        FloatingBallService service = start().get();
        int startY = service.ballParams.y;
        touch(service, MotionEvent.ACTION_DOWN, 100, 500);
        touch(service, MotionEvent.ACTION_MOVE, 100, 600);
        assertEquals(startY + 100, service.ballParams.y);
        // x still counts from the left edge, where the snap puts it
        assertEquals(android.view.Gravity.TOP | android.view.Gravity.START, service.ballParams.gravity);
        touch(service, MotionEvent.ACTION_UP, 100, 600);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(startY + 100, service.getSharedPreferences("AppSettings", 0).getInt("ball_y", -1));
    }

    /** The ball dragged onto 悬浮球已停止 (a frame lays out the targets and the moved ball) and let go there stops the service. */
    @Test
    public void ballDroppedOnStopStopsTheService() {
        FloatingBallService service = start().get();
        android.view.View ball = service.ballView;
        touch(service, MotionEvent.ACTION_DOWN, 100, 500);
        touch(service, MotionEvent.ACTION_MOVE, 100, 600);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.view.View stop = service.deleteTargetView.getChildAt(1);
        int[] from = new int[2];
        int[] to = new int[2];
        ball.getLocationOnScreen(from);
        stop.getLocationOnScreen(to);
        float x = 100 + to[0] + stop.getWidth() / 2f - from[0] - ball.getWidth() / 2f;
        float y = 600 + to[1] + stop.getHeight() / 2f - from[1] - ball.getHeight() / 2f;
        touch(service, MotionEvent.ACTION_MOVE, x, y);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        touch(service, MotionEvent.ACTION_UP, x, y);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(views().contains(ball));
        assertFalse(FloatingBallService.isBall);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tapOpensToolbarAndToolboxOpensFromIt() {
        FloatingBallService service = start().get();
        FloatingBallService.handleFloatingBallClick();
        assertTrue(service.toolbarShowing);
        assertTrue(views().contains(service.toolbarView));
        assertFalse(service.toggleToolbox());
        assertNotNull(FloatWindowUtils.getFloatView("toolBox"));
        assertTrue(service.toggleToolbox());
        assertFalse(FloatWindowUtils.floatViews.containsKey("toolBox"));
    }

    /** 工具栏自动换行 (on by default): the default toolbar's tools break onto more rows, each inside the screen's width. */
    @Test
    public void toolbarWrapsItsToolsInsideTheScreen() {
        FloatingBallService service = start().get();
        FloatingBallService.handleFloatingBallClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup content = service.toolbarView.findViewById(com.welsarex.miu.R.id.tool_bar_content);
        assertEquals(10, content.getChildCount());
        for (int i = 0; i < content.getChildCount(); i++) {
            android.graphics.Rect r = new android.graphics.Rect(0, 0, content.getChildAt(i).getWidth(), content.getChildAt(i).getHeight());
            service.toolbarView.offsetDescendantRectToMyCoords(content.getChildAt(i), r);
            assertTrue(r.width() > 0 && service.toolbarLayoutParams.x + r.left >= 0 && service.toolbarLayoutParams.x + r.right <= service.getScreenWidth());
        }
    }

    /** With 录屏 and 计算器 on, the tools past the toolbar's ten are in 展开多行's row, whose 关闭画板 closes the board. */
    @Test
    public void expandRowHoldsTheToolsPastTheLengthAndItsCloseBoardClosesTheBoard() {
        FloatingBallService service = start().get();
        service.getSharedPreferences("AppSettings", 0).edit().putBoolean("switch_rec", true).putBoolean("switch_calculator", true).commit();
        FloatingBallService.handleFloatingBallClick();
        assertNull(service.toolbarView.findViewById(com.welsarex.miu.R.id.tool_close));
        service.toolbarView.findViewById(com.welsarex.miu.R.id.tool_expand_multi_row).performClick();
        assertNotNull(service.expandContainer.findViewById(com.welsarex.miu.R.id.tool_toolbox));
        service.expandContainer.findViewById(com.welsarex.miu.R.id.tool_close).performClick();
        assertEquals(android.view.View.GONE, service.drawingView.getVisibility());
        assertFalse(service.toolbarShowing);
    }

    @Test
    public void lockedBallOpensRadialMenuOnPress() {
        FloatingBallService service = start().get();
        service.getSharedPreferences("AppSettings", 0).edit().putBoolean("switch_ball_locked", true).commit();
        assertTrue(service.lockedMenuMode);
        // a tap opens the toolbar and the canvas (the ring offers the toolbar's tools)
        FloatingBallService.handleFloatingBallClick();
        touch(service, MotionEvent.ACTION_DOWN, 100, 500);
        assertNotNull(service.lockedMenu);
        assertTrue(views().contains(service.lockedMenu));
        assertEquals(0f, service.lockedMenu.getAlpha(), 0f);
        // the ring opens toward the wider side of the screen: a slide that way onto its middle slice (the third
        // tool, the highlighter) and letting go there picks it
        float x = service.menuExpandToLeft ? 0 : 200;
        touch(service, MotionEvent.ACTION_MOVE, x, 500);
        assertEquals(2, service.lockedMenu.hoverIndex);
        touch(service, MotionEvent.ACTION_UP, x, 500);
        assertFalse(views().contains(service.lockedMenu));
        assertEquals(com.welsarex.miu.view.DrawingView.MODE_HIGHLIGHTER, com.welsarex.miu.view.DrawingView.currentDrawingMode);
    }

    @Test
    public void accessibilityServiceIsDeclaredAndTipOpensItsSettings() {
        FloatingBallService service = start().get();
        // declared: the system finds the ball's service by the accessibility action, behind the bind permission
        android.content.pm.ServiceInfo info = service.getPackageManager().queryIntentServices(
                new Intent("android.accessibilityservice.AccessibilityService").setPackage(service.getPackageName()), 0).get(0).serviceInfo;
        assertEquals(FloatingBallService.class.getName(), info.name);
        assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", info.permission);
        // the capture tip's link explains the service, and its confirm opens the system's settings to switch it on
        FloatWindowUtils.showScreenCapturePermissionTip(service, null);
        FloatWindowUtils.getFloatView("ScreenCapturePermissionTip").findViewById(com.welsarex.miu.R.id.tv_enable_accessibility_service).performClick();
        FloatWindowUtils.getFloatView("AccessibilityDesc").findViewById(com.welsarex.miu.R.id.btn_confirm).performClick();
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertFalse(FloatWindowUtils.floatViews.containsKey("ScreenCapturePermissionTip"));
    }

    @Test
    public void styleBroadcastChangesBallStyle() {
        FloatingBallService service = start().get();
        Intent intent = new Intent("com.welsarex.miu.ACTION_BALL_STYLE_CHANGED").putExtra("style", 0).putExtra("normal_color", "#00FF00");
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, service.ballStyle);
        assertEquals("#00FF00", service.customNormalColor);
        assertNotEquals(1, service.getSharedPreferences("FloatingBallPrefs", 0).getInt("ball_style", 1));
    }

    /** A panel's opacity button (FloatingButtonClickListener): the slider dims the panel, and it opens dimmed again. */
    @Test
    public void opacityButtonDimsThePanelAndTheAlphaStays() {
        FloatingBallService service = start().get();
        service.showCanvasModeMenu();
        service.canvasMenuView.findViewById(com.welsarex.miu.R.id.iv_opacity).performClick();
        android.view.View popup = views().get(views().size() - 1);
        ((android.widget.SeekBar) popup.findViewById(com.welsarex.miu.R.id.sb_alpha)).setProgress(30);
        assertEquals(0.5f, service.canvasMenuView.getAlpha(), 0.001f);

        service.dismissCanvasModeMenu();
        service.showCanvasModeMenu();
        assertEquals(0.5f, service.canvasMenuView.getAlpha(), 0.001f);
        service.dismissCanvasModeMenu();
    }

    /** Edge hide: with 贴边隐藏 on, the hide broadcast slides the ball past the screen edge and dims it. */
    @Test
    public void hideBroadcastTucksTheBallIntoTheEdge() {
        FloatingBallService service = start().get();
        service.getSharedPreferences("AppSettings", 0).edit().putBoolean("switch_hidden_edge", true).commit();
        LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("com.welsarex.miu.ACTION_OVERLOAD_TIMER").putExtra("immediate_hide", true));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertTrue(service.isTucked);
        assertTrue(service.ballParams.x < 0 || service.ballParams.x > service.getScreenWidth() - service.ballView.getWidth());
        assertEquals(0.4f, service.ballView.getAlpha(), 0.01f);
        assertFalse(service.isAnimating);
    }

    @Test
    public void homeSkinBoxChangesTheBallsMenu() {
        FloatingBallService service = start().get();
        FloatingBallService.handleFloatingBallClick();
        com.welsarex.miu.activity.MainActivity home = Robolectric.buildActivity(com.welsarex.miu.activity.MainActivity.class).setup().get();
        android.widget.CheckBox box = home.findViewById(com.welsarex.miu.R.id.cb_disable_menu_skin);
        box.setChecked(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.graphics.Color.parseColor(service.themeColorHex()),
                ((android.graphics.drawable.GradientDrawable) service.toolbarView.getBackground()).getColor().getDefaultColor());
        box.setChecked(false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.graphics.Color.argb(230, 255, 255, 255),
                ((android.graphics.drawable.GradientDrawable) service.toolbarView.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void oldToolboxResetsItsSectionsAndSwitchesBack() {
        FloatingBallService service = start().get();
        service.openToolSettings();
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) FloatWindowUtils.getFloatView("toolBoxEdit")).getChildAt(2);
        // 旧版工具箱: the old toolbox opens with its own buttons
        buttons.getChildAt(2).performClick();
        android.view.View toolBox = FloatWindowUtils.getFloatView("toolBox");
        android.view.View newToolbox = toolBox.findViewById(com.welsarex.miu.R.id.tv_switch_new_toolbox);
        android.content.SharedPreferences prefs = service.getSharedPreferences("AppSettings", 0);
        prefs.edit().putString("toolbox_section_order", "system,draw").putString("toolbox_hidden_sections", "canvas").commit();
        // 重置: the sections' default order, all shown; the old toolbox is open again
        ((android.view.ViewGroup) newToolbox.getParent()).getChildAt(1).performClick();
        assertEquals("draw,insert,capture,tools,canvas,system", prefs.getString("toolbox_section_order", ""));
        assertEquals("", prefs.getString("toolbox_hidden_sections", null));
        newToolbox = FloatWindowUtils.getFloatView("toolBox").findViewById(com.welsarex.miu.R.id.tv_switch_new_toolbox);
        // 使用新版工具箱: the toolbox closes, and opens as the new one next time
        newToolbox.performClick();
        assertTrue(prefs.getBoolean("switch_new_toolbox", false));
        assertFalse(FloatWindowUtils.floatViews.containsKey("toolBox"));
        service.toggleToolbox();
        assertEquals(null, FloatWindowUtils.getFloatView("toolBox").findViewById(com.welsarex.miu.R.id.tv_switch_new_toolbox));
        FloatingBallService.collapseToolbox();
    }

    @Test
    public void touchOnTheCanvasClosesOpenMenus() {
        FloatingBallService service = start().get();
        service.prepareScreenDrawing();
        FloatingBallService.collapseToolbox();
        service.showToolbox();
        assertTrue(FloatWindowUtils.floatViews.containsKey("toolBox"));
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 300, 300, 0);
        service.drawingView.dispatchTouchEvent(down);
        assertFalse(FloatWindowUtils.floatViews.containsKey("toolBox"));
    }

    /** A name drawn for missing art (English 展开多行, four words) stays inside its button, above and below too. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void toolNameFitsItsButton() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(80, 80, android.graphics.Bitmap.Config.ARGB_8888);
        FloatingBallService.MenuLabelDrawable label = new FloatingBallService.MenuLabelDrawable("Expand to Multiple Rows", android.graphics.Color.BLACK, 22);
        label.setBounds(12, 12, 68, 68);
        label.draw(new android.graphics.Canvas(bitmap));
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 80 && (y < 12 || y >= 68); x++) {
                assertEquals("pixel " + x + "," + y, 0, android.graphics.Color.alpha(bitmap.getPixel(x, y)));
            }
        }
    }

    static String text(android.view.View window, int id) {
        return ((android.widget.TextView) window.findViewById(id)).getText().toString();
    }

    /** A member's 直线 window shows width and opacity; +3, 50 % and a palette colour set the next (波浪线) line, and are there again on reopening; the colour shows at once in the width preview. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void lineWindowSetsTheNextLine() {
        FloatingBallService service = DrawingToolsTest.open(true);
        com.welsarex.miu.view.ScreenDrawingView canvas = service.drawingView;
        DrawingToolsTest.click(service, com.welsarex.miu.R.id.tool_line);
        DrawingToolsTest.click(service, com.welsarex.miu.R.id.tool_line);
        android.view.View window = FloatWindowUtils.getFloatView("linefloatingView");
        assertEquals("5 100%", text(window, com.welsarex.miu.R.id.tv_width_value) + " " + text(window, com.welsarex.miu.R.id.tv_alpha_value));
        for (int i = 0; i < 3; i++) {
            window.findViewById(com.welsarex.miu.R.id.add_width).performClick();
        }
        ((android.widget.SeekBar) window.findViewById(com.welsarex.miu.R.id.seekbar_alpha)).setProgress(50);
        ((android.view.ViewGroup) window.findViewById(com.welsarex.miu.R.id.grid_colors)).getChildAt(1).performClick();
        assertEquals(FloatingBallService.defaultColors[1], ((android.graphics.drawable.ColorDrawable) window.findViewById(com.welsarex.miu.R.id.view_width_preview).getBackground()).getColor());
        DrawingToolsTest.clickIn("linefloatingView", com.welsarex.miu.R.id.icon_wavy_line);
        DrawingToolsTest.swipe(canvas, 100, 300, 500, 300);
        android.graphics.Paint paint = canvas.paints.get(canvas.paints.size() - 1);
        assertEquals(8f, paint.getStrokeWidth(), 0f);
        assertEquals(127, paint.getAlpha());
        assertEquals(FloatingBallService.defaultColors[1] & 0xFFFFFF, paint.getColor() & 0xFFFFFF);
        assertTrue(DrawingToolsTest.lastBounds(canvas).height() >= 10);

        DrawingToolsTest.click(service, com.welsarex.miu.R.id.tool_line);
        window = FloatWindowUtils.getFloatView("linefloatingView");
        assertEquals("8 50%", text(window, com.welsarex.miu.R.id.tv_width_value) + " " + text(window, com.welsarex.miu.R.id.tv_alpha_value));
        DrawingToolsTest.clickIn("linefloatingView", com.welsarex.miu.R.id.icon_straight_line);
        DrawingToolsTest.swipe(canvas, 100, 600, 500, 600);
        assertEquals(0f, DrawingToolsTest.lastBounds(canvas).height(), 0f);
    }

    /** The 图形 window's + widens the next rectangle, its palette colours the next circle; the width is there again on reopening. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shapeWindowSetsTheNextShapes() {
        FloatingBallService service = DrawingToolsTest.open(true);
        com.welsarex.miu.view.ScreenDrawingView canvas = service.drawingView;
        DrawingToolsTest.click(service, com.welsarex.miu.R.id.tool_shape);
        DrawingToolsTest.click(service, com.welsarex.miu.R.id.tool_shape);
        android.view.View window = FloatWindowUtils.getFloatView("shapefloatingView");
        for (int i = 0; i < 3; i++) {
            window.findViewById(com.welsarex.miu.R.id.add_width).performClick();
        }
        DrawingToolsTest.clickIn("shapefloatingView", com.welsarex.miu.R.id.icon_rectangle);
        DrawingToolsTest.swipe(canvas, 100, 300, 300, 400);
        assertEquals(8f, canvas.paints.get(canvas.paints.size() - 1).getStrokeWidth(), 0f);

        DrawingToolsTest.click(service, com.welsarex.miu.R.id.tool_shape);
        window = FloatWindowUtils.getFloatView("shapefloatingView");
        assertEquals("8", text(window, com.welsarex.miu.R.id.tv_width_value));
        ((android.view.ViewGroup) window.findViewById(com.welsarex.miu.R.id.grid_colors)).getChildAt(2).performClick();
        DrawingToolsTest.clickIn("shapefloatingView", com.welsarex.miu.R.id.icon_circle);
        DrawingToolsTest.swipe(canvas, 300, 800, 400, 800);
        assertEquals(FloatingBallService.defaultColors[2] & 0xFFFFFF, canvas.paints.get(canvas.paints.size() - 1).getColor() & 0xFFFFFF);
    }

    /** The 平面几何 window's + widens the next cube; the width is there again on reopening. */
    @Test
    public void geoWindowWidensTheNextSolid() {
        FloatingBallService service = DrawingToolsTest.open(false);
        com.welsarex.miu.view.ScreenDrawingView canvas = service.drawingView;
        DrawingToolsTest.click(service, com.welsarex.miu.R.id.tool_geo);
        DrawingToolsTest.click(service, com.welsarex.miu.R.id.tool_geo);
        for (int i = 0; i < 3; i++) {
            DrawingToolsTest.clickIn("geofloatingView", com.welsarex.miu.R.id.add_width);
        }
        DrawingToolsTest.clickIn("geofloatingView", com.welsarex.miu.R.id.icon_cube);
        DrawingToolsTest.swipe(canvas, 300, 700, 450, 850);
        assertEquals(8f, canvas.paints.get(canvas.paints.size() - 1).getStrokeWidth(), 0f);
        DrawingToolsTest.click(service, com.welsarex.miu.R.id.tool_geo);
        assertEquals("8", text(FloatWindowUtils.getFloatView("geofloatingView"), com.welsarex.miu.R.id.tv_width_value));
    }

    /** 工具栏大小 changed while the toolbar shows: the toolbar is built again and stays shown. */
    @Test
    public void toolbarSizeChangeKeepsTheToolbarShown() {
        FloatingBallService service = start().get();
        FloatingBallService.handleFloatingBallClick();
        service.getSharedPreferences("AppSettings", 0).edit().putInt("toolbar_size", 120).commit();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.toolbarShowing);
        assertTrue(views().contains(service.toolbarView));
    }

    /** 文件结构迁移: an old drawing whose name 未分类 already holds stays in the old Strokes folder. */
    @Test
    public void migrationKeepsOldDrawingsItCannotMove() throws Exception {
        FloatingBallService service = start().get();
        java.io.File old = FloatingBallService.getLegacyDir();
        java.io.File uncategorized = new java.io.File(FloatingBallService.getDrawingsDir(), "Uncategorized");
        old.mkdirs();
        uncategorized.mkdirs();
        java.nio.file.Files.write(new java.io.File(uncategorized, "画布_1").toPath(), "new".getBytes());
        java.nio.file.Files.write(new java.io.File(old, "画布_1").toPath(), "old".getBytes());

        new unnamed.DeferredServiceTask(service, 11).run();

        assertTrue(new java.io.File(old, "画布_1").exists());
    }
}
