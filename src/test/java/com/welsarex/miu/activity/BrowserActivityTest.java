package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.welsarex.miu.R;
import com.welsarex.miu.run.MediaStoreStandIn;
import com.welsarex.miu.run.ShadowWindowCopy;
import com.welsarex.miu.util.ScreenshotStore;

/**
 * The in-app browser: the search box rules, tabs, search, bookmarks, history, page annotation and the page screenshot.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private static BrowserActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra(BrowserActivity.EXTRA_URL, url);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void searchBoxTellsAddressesFromKeywords() {
        assertTrue(BrowserActivity.isUrlLike("example.com/page"));
        assertTrue(BrowserActivity.isUrlLike("https://example.com"));
        assertFalse(BrowserActivity.isUrlLike("hello world"));
        assertFalse(BrowserActivity.isUrlLike("网页标注"));
        assertEquals("https://example.com/page", BrowserActivity.normalizeUrl("example.com/page"));
        assertEquals("http://localhost:8080", BrowserActivity.normalizeUrl("localhost:8080"));
        assertNull(BrowserActivity.normalizeUrl("http://"));
    }

    /** The home page's bridge answers each call that homepage.html makes to it; its shortcuts are BrowserHomeStore's. */
    @Test
    public void homePageBridgeAnswersThePagesCalls() throws Exception {
        BrowserActivity activity = open(BrowserActivity.HOME_URL);
        Object bridge = Shadows.shadowOf(activity.webView).getJavascriptInterface("AndroidBridge");
        java.util.Set<String> answered = new java.util.HashSet<>();
        for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
            if (method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) answered.add(method.getName());
        }
        String page = new String(activity.getAssets().open("homepage.html").readAllBytes(), "UTF-8");
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("bridge\\.(\\w+)\\(").matcher(page);
        while (call.find()) {
            assertTrue(call.group(1), answered.contains(call.group(1)));
        }
        com.welsarex.miu.util.BrowserHomeStore.addHomeShortcut(activity, "示例", "https://example.com/");
        String shortcuts = (String) bridge.getClass().getMethod("getHomeShortcuts").invoke(bridge);
        assertTrue(shortcuts, shortcuts.contains("\"t\":\"示例\""));
    }

    @Test
    public void twoTabsSearchBookmarkAndHistory() {
        BrowserActivity activity = open("https://example.com/a");
        activity.openNewPage("https://example.com/b");
        assertEquals(2, activity.pages.size());
        assertEquals(2, activity.tabLayout.getChildCount());
        assertEquals(1, activity.currentPageIndex);

        activity.findViewById(R.id.btn_browser_bookmark).performClick();
        assertTrue(activity.isUrlInSavedList("https://example.com/b"));
        activity.findViewById(R.id.btn_browser_bookmark).performClick();
        assertFalse(activity.isUrlInSavedList("https://example.com/b"));

        activity.urlInput.setText("网页 标注");
        activity.urlInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        String searched = ((BrowserActivity.BrowserPage) activity.pages.get(1)).url;
        assertTrue(searched, searched.startsWith("https://www.baidu.com/s?wd="));
        assertEquals("https://example.com/b", activity.loadVisitHistory().optJSONObject(1).optString("u"));

        // Split view: the first tab dropped on the left half of the page, then the second on the
        // right: both pages show side by side under one tab.
        activity.tabLayout.splitDropListener.onSplitDrop(0, com.welsarex.miu.view.SqueezeTabLayout.SPLIT_SIDE_LEFT);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        activity.tabLayout.splitDropListener.onSplitDrop(1, com.welsarex.miu.view.SqueezeTabLayout.SPLIT_SIDE_RIGHT);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(activity.splitActive);
        assertEquals(activity.pages.get(1), activity.findActiveSplitGroup().rightPage);
        assertEquals(1, activity.tabLayout.getChildCount());
        // A pinch zoom shows its ratio.
        float density = activity.getResources().getDisplayMetrics().density;
        org.robolectric.Shadows.shadowOf(activity.webView).getWebViewClient().onScaleChanged(activity.webView, density, density * 2);
        assertEquals("2x", ((android.widget.TextView) activity.zoomIndicator).getText().toString());

        activity.closePage(0);
        assertEquals(1, activity.pages.size());
        assertEquals(0, activity.currentPageIndex);
    }

    @Test
    public void annotationShowsCanvasAndToolbarThenCloses() {
        BrowserActivity activity = open("https://example.com/a");
        activity.findViewById(R.id.btn_browser_annotation).performClick();
        assertTrue(activity.isPaintViewVisible());
        assertEquals(View.VISIBLE, activity.drawingToolbar.getVisibility());
        // The selected swatch tapped again opens the colour picker on it; a colour picked there
        // recolours that swatch and the pen, and the picker's close removes it.
        activity.findViewById(R.id.color_slot_0).performClick();
        assertTrue(activity.colorPicker.isShown());
        activity.colorPicker.setCurrentColor(0xFF00FF00);
        activity.colorPicker.notifyColorChanged();
        assertEquals(0xFF00FF00, activity.drawingToolbar.activeColors[0]);
        assertEquals(0xFF00FF00, activity.drawingView.strokeColor);
        activity.colorPicker.listener.onColorPickerDismissed();
        assertNull(activity.colorPicker);
        activity.findViewById(R.id.btn_browser_annotation).performClick();
        assertFalse(activity.isPaintViewVisible());
    }

    /** The ✓ of the crop overlay: the page inside the selection is copied and its actions open. */
    private static void cropPage(BrowserActivity activity) {
        activity.findViewById(R.id.btn_browser_screenshot).performClick();
        activity.screenshotCropView.listener.onCropped(new android.graphics.RectF(10, 100, 200, 300));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(190, activity.screenshotBitmap.getWidth());
    }

    @Test
    @Config(shadows = ShadowWindowCopy.class)
    public void pageScreenshotIsPreviewedSavedAndInserted() throws Exception {
        MediaStoreStandIn.register();
        BrowserActivity activity = open("https://example.com/a");
        cropPage(activity);
        activity.previewView.findViewById(R.id.iv_shot_preview).performClick();
        assertNotNull(activity.shotPreviewView);
        activity.previewView.findViewById(R.id.btn_shot_save).performClick();
        ScreenshotStore.executor.submit(() -> { }).get();
        java.io.File album = android.os.Environment.getExternalStoragePublicDirectory("Pictures/Miu");
        assertEquals(1, album.list().length);

        cropPage(activity);
        activity.previewView.findViewById(R.id.btn_shot_insert).performClick();
        assertTrue(activity.isPaintViewVisible());
        assertNotNull(activity.shotInsertView);
    }

    /** 更多 → 全屏快捷按钮: the round button shows over the page, drags to the left edge and toggles full screen on and off. */
    @Test
    public void quickFullscreenButtonSwitchesDragsAndToggles() {
        BrowserActivity activity = open("https://example.com/a");
        View button = activity.findViewById(R.id.btn_browser_quick_fullscreen);
        assertEquals(View.GONE, button.getVisibility());
        activity.findViewById(R.id.btn_browser_more).performClick();
        activity.findViewById(R.id.sw_fullscreen_quick_btn).performClick();
        assertTrue(activity.getSharedPreferences(BrowserActivity.PREFS, 0).getBoolean("fullscreen_quick_btn", false));
        assertEquals(View.VISIBLE, button.getVisibility());
        // a drag to the left: the button follows and snaps to the left edge
        button.layout(600, 400, 660, 460);
        ((View) activity.contentContainer).layout(0, 0, 720, 1000);
        long t = android.os.SystemClock.uptimeMillis();
        float[][] points = {{630, 430}, {400, 430}, {100, 430}};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, actions[i], points[i][0], points[i][1], 0);
            event.setLocation(points[i][0] - 600, points[i][1] - 400);
            button.dispatchTouchEvent(event);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(button.getTranslationX() < -500);
        // a tap: full screen
        button.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.bottomBarHidden);
        // a second tap: the bars again
        button.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(activity.bottomBarHidden);
    }

    /** The eraser bar's pressure switch grows the pressure mark in, and shrinks it again. */
    @Test
    public void pressureEraserMarkFollowsTheSwitch() {
        com.welsarex.miu.view.BrowserEraserModeBar bar = new com.welsarex.miu.view.BrowserEraserModeBar(RuntimeEnvironment.getApplication(), null);
        bar.pressureSwitch.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(bar.dp(24), bar.modeIndicator.getLayoutParams().width);
        assertEquals(1f, bar.modeIndicator.getAlpha(), 0.01f);
        bar.pressureSwitch.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, bar.modeIndicator.getLayoutParams().width);
    }

    /** The quick full-screen button's tap hides the bottom bar, and the second tap shows it again. */
    @Test
    public void quickFullscreenHidesTheBottomBar() {
        BrowserActivity activity = open("https://example.com/a");
        activity.findViewById(R.id.btn_browser_more).performClick();
        activity.findViewById(R.id.sw_fullscreen_quick_btn).performClick();
        View bar = activity.findViewById(R.id.browser_bottom_bar);
        View button = activity.findViewById(R.id.btn_browser_quick_fullscreen);
        button.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
        button.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** A tab dropped on the side that a split's only page holds: that page moves across, and both show. */
    @Test
    public void splitDropOnTheTakenSidePairsBothPages() {
        BrowserActivity activity = open("https://example.com/a");
        activity.openNewPage("https://example.com/b");
        Object a = activity.pages.get(0), b = activity.pages.get(1);
        activity.tabLayout.splitDropListener.onSplitDrop(0, com.welsarex.miu.view.SqueezeTabLayout.SPLIT_SIDE_LEFT);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        activity.tabLayout.splitDropListener.onSplitDrop(1, com.welsarex.miu.view.SqueezeTabLayout.SPLIT_SIDE_LEFT);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(b, activity.findActiveSplitGroup().leftPage);
        assertEquals(a, activity.findActiveSplitGroup().rightPage);
    }

    /** A tool dragged forward past one neighbour: only that neighbour slides back a cell. */
    @Test
    public void forwardToolDragShiftsOnlyThePassedTool() {
        BrowserActivity activity = open("https://example.com/a");
        activity.findViewById(R.id.btn_browser_annotation).performClick();
        com.welsarex.miu.view.BrowserDrawingToolbar toolbar = activity.drawingToolbar;
        java.util.ArrayList order = new java.util.ArrayList(java.util.Arrays.asList("pen", "highlighter", "eraser"));
        toolbar.shiftTrayItems(order, 0, 1, false, 10f);
        assertEquals(-10f, (Float) toolbar.shiftOffsets.get(order.get(1)), 0f);
        assertEquals(0f, (Float) toolbar.shiftOffsets.get(order.get(2)), 0f);
    }

    /** The tab strip lifted while a tab floats sits a few dp up, and lands at 0 again. */
    @Test
    public void floatingTabStripTakesAModestZ() {
        BrowserActivity activity = open("https://example.com/a");
        View strip = activity.findViewById(R.id.ll_browser_tabs);
        activity.tabLayout.dragFloatingListener.setTabFloating(true);
        assertTrue(String.valueOf(strip.getZ()), strip.getZ() > 0 && strip.getZ() <= activity.dpToPx(24));
        activity.tabLayout.dragFloatingListener.setTabFloating(false);
        assertEquals(0f, strip.getZ(), 0f);
    }
}
