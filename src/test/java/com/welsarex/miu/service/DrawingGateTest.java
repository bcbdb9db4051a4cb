package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.welsarex.miu.view.DrawingView;
import com.welsarex.miu.view.ScreenDrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Gated drawing tools refuse a non-member: touch-through stays off, the fountain pen is skipped. */
@RunWith(RobolectricTestRunner.class)
public class DrawingGateTest {

    @Test
    public void gatedToolsRefuseANonMember() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = service;
        service.drawingView = new ScreenDrawingView(service);

        service.toggleTouchThrough();
        assertFalse(service.isTouchThroughEnabled);

        service.setDrawingMode(DrawingView.MODE_BP);
        service.switchPen();
        assertEquals(DrawingView.MODE_BP, DrawingView.currentDrawingMode);
    }

    /** Job 53: a non-member's 复制悬浮文本 shows the unlock window under that title, and nothing is cloned. */
    @Test
    public void refusedCloneShowsItsUnlockWindow() {
        FloatingBallService service = DrawingToolsTest.open(false);
        service.addTextToScreen("字");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        service.floatingTexts.get(0).performClick();
        DrawingToolsTest.clickIn("textMenu", com.welsarex.miu.R.id.btn_clone_text);
        String title = service.getString(com.welsarex.miu.R.string.permission_clone_floating_text);
        android.view.View window = com.welsarex.miu.util.FloatWindowUtils.getFloatView("feature_unlock_" + title);
        assertEquals(title, ((android.widget.TextView) window.findViewById(com.welsarex.miu.R.id.tv_title)).getText().toString());
        assertEquals(1, service.floatingTexts.size());
    }

    /** Job 57: for a member, touch-through makes the canvas window let touches pass, and back. */
    @Test
    public void touchThroughLetsTouchesPassForAMember() {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        service.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        FloatingBallService.handleFloatingBallClick();
        service.toggleTouchThrough();
        assertEquals(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                service.drawingParams.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        service.toggleTouchThrough();
        assertEquals(0, service.drawingParams.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** Job 49: a tap on the selected pen opens its settings: + sets the width, a swatch the colour, the laser its mode, the eraser its width. */
    @Test
    public void penSettingsChangeThePen() {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        service.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        FloatingBallService.handleFloatingBallClick();
        android.view.View bp = service.toolbarView.findViewById(com.welsarex.miu.R.id.tool_bp);
        bp.performClick();
        bp.performClick();
        android.view.View panel = com.welsarex.miu.util.FloatWindowUtils.getFloatView("BPfloatingView");
        ((android.widget.SeekBar) panel.findViewById(com.welsarex.miu.R.id.seekbar_width)).setProgress(12);
        panel.findViewById(com.welsarex.miu.R.id.add_width).performClick();
        assertEquals(13f, ScreenDrawingView.bpWidth, 0f);
        ((android.view.ViewGroup) panel.findViewById(com.welsarex.miu.R.id.grid_colors)).getChildAt(1).performClick();
        assertEquals(FloatingBallService.defaultColors[1], ScreenDrawingView.bpColor);

        android.view.View ls = service.toolbarView.findViewById(com.welsarex.miu.R.id.tool_ls);
        ls.performClick();
        ls.performClick();
        com.welsarex.miu.util.FloatWindowUtils.getFloatView("LSfloatingView").findViewById(com.welsarex.miu.R.id.rb_laser_realtime_dot).performClick();
        assertEquals(DrawingView.LASER_MODE_DOT, service.getSharedPreferences("FloatingBallPrefs", 0).getInt("ls_mode", DrawingView.LASER_MODE_LINE));

        android.view.View eraser = service.toolbarView.findViewById(com.welsarex.miu.R.id.tool_eraser);
        eraser.performClick();
        eraser.performClick();
        ((android.widget.SeekBar) com.welsarex.miu.util.FloatWindowUtils.getFloatView("eraserSettings").findViewById(com.welsarex.miu.R.id.seekbar_width)).setProgress(40);
        assertEquals(40f, service.eraserWidth, 0f);
    }

    /** Job 49: on a 720x1520 screen the laser's window fits, so a touch below it closes it once the realtime dot is picked. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void laserSettingsCloseOnATouchBelow() {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        FloatingBallService.handleFloatingBallClick();
        android.view.View ls = service.toolbarView.findViewById(com.welsarex.miu.R.id.tool_ls);
        ls.performClick();
        ls.performClick();
        android.view.View window = com.welsarex.miu.util.FloatWindowUtils.getFloatView("LSfloatingView");
        window.findViewById(com.welsarex.miu.R.id.rb_laser_realtime_dot).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 360, 1500, 0));
        assertFalse(com.welsarex.miu.util.FloatWindowUtils.floatViews.containsKey("LSfloatingView"));
        assertEquals(DrawingView.LASER_MODE_DOT, service.drawingView.laserMode);
    }

    /** The toolbar's canvas tool opens the mode menu; floating mode waits for the "canvas_mode" unlock. */
    @Test
    public void canvasMenuSwitchesModeOnlyOnceUnlocked() {
        FloatingBallService service = FloatingBallServiceTest.start().get();
        FloatingBallService.handleFloatingBallClick();
        service.toolClickListener(com.welsarex.miu.R.id.tool_canvas_settings).onClick(new android.widget.ImageView(service));
        android.view.ViewGroup menu = (android.view.ViewGroup) com.welsarex.miu.util.FloatWindowUtils.getFloatView("canvasSettingsFloatingView");
        menu.getChildAt(FloatingBallService.CanvasMode.FLOATING.ordinal()).performClick();
        assertEquals(FloatingBallService.CanvasMode.FULL_SCREEN, service.canvasMode);

        com.welsarex.miu.util.MembershipHelper.unlockFeatureToday(service, "canvas_mode");
        menu.getChildAt(FloatingBallService.CanvasMode.FLOATING.ordinal()).performClick();
        assertEquals(FloatingBallService.CanvasMode.FLOATING, service.canvasMode);
        assertFalse(com.welsarex.miu.util.FloatWindowUtils.floatViews.containsKey("canvasSettingsFloatingView"));
    }
}
