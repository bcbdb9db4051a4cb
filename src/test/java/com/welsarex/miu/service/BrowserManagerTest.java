package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.BrowserHomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 67: the browser tool of the ball's toolbar opens the floating mini-browser, for members only. */
@RunWith(RobolectricTestRunner.class)
public class BrowserManagerTest {

    @Test
    public void browserToolOpensTheFloatingBrowserForAMember() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("AppSettings", 0).edit().putBoolean("switch_browser", true).putString("tool_order", "tool_browser").commit();
        FloatingBallService service = FloatingBallServiceTest.start().get();
        FloatingBallService.handleFloatingBallClick();
        View tool = service.toolbarView.findViewById(R.id.tool_browser);
        assertNotNull(tool);

        tool.performClick();
        assertFalse(FloatWindowUtils.floatViews.containsKey("browserFloatWindow"));

        // Test-only: a paid membership that runs until 2099.
        context.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        tool.performClick();
        assertTrue(FloatWindowUtils.floatViews.containsKey("browserFloatWindow"));
        assertNotNull(service.browserManager.floatView);
        // A search from the home page's box by the keyboard's action key: the address box shows it.
        android.widget.EditText search = service.browserManager.homeView.findViewById(R.id.home_search_input);
        search.setText("miu 标注");
        search.onEditorAction(search.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        assertEquals("miu 标注", service.browserManager.urlInput.getText().toString());
        // The lower end corner's handle makes the window smaller; it opens again at that size.
        ViewGroup expanded = service.browserManager.floatView.findViewById(R.id.expanded_root);
        View handle = expanded.getChildAt(expanded.getChildCount() - 1);
        int width = service.browserManager.windowParams.width;
        Floating3DModelTest.touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        Floating3DModelTest.touch(handle, MotionEvent.ACTION_MOVE, -100, -100);
        Floating3DModelTest.touch(handle, MotionEvent.ACTION_UP, -100, -100);
        int resized = service.browserManager.windowParams.width;
        assertTrue(resized < width);
        service.browserManager.removeBrowser();
        service.browserManager.showBrowser(null);
        assertEquals(resized, service.browserManager.windowParams.width, 1.0);
        service.browserManager.removeBrowser();
    }

    /**
     * The window's bar: on the home page its 书签 shows the empty list; on a page the bookmark button beside the
     * address box adds it, the toggle shows 更多, whose 全屏打开 opens BrowserActivity on the page, and 主页 the home.
     */
    @Test
    public void barOpensMoreFullscreenBookmarksAndHome() {
        Context context = RuntimeEnvironment.getApplication();
        FloatingBallService service = openAsMember();
        BrowserManager manager = service.browserManager;
        View window = manager.floatView;
        window.findViewById(R.id.btn_bar_toggle).performClick();
        assertEquals(View.VISIBLE, window.findViewById(R.id.btn_bar_more).getVisibility());
        window.findViewById(R.id.btn_bar_last).performClick();
        assertEquals(context.getString(R.string.browser_home_no_bookmarks), ((TextView) window.findViewById(R.id.tv_bookmarks_empty)).getText().toString());
        window.findViewById(R.id.iv_bookmarks_close).performClick();

        manager.searchFor("miu");
        String url = manager.webView.getUrl();
        // The page's start, as the device's WebView reports it.
        Shadows.shadowOf(manager.webView).getWebViewClient().onPageStarted(manager.webView, url, null);
        window.findViewById(R.id.btn_bookmark_add).performClick();
        assertTrue(manager.isBookmarked(url));

        window.findViewById(R.id.btn_bar_more).performClick();
        ViewGroup menu = manager.historyPage.findViewById(R.id.ll_more_menu_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.tv_menu_title);
            if (title != null && title.getText().toString().equals(context.getString(R.string.browser_fullscreen_open))) {
                menu.getChildAt(i).performClick();
            }
        }
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra(BrowserActivity.EXTRA_URL));

        window.findViewById(R.id.btn_bar_last).performClick();
        assertEquals(View.VISIBLE, manager.homeView.getVisibility());
        manager.removeBrowser();
    }

    /** At night the floating browser reads: a bookmark's title (black_white) on its page, the address and the opened bar's 后退 on theirs. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+night")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void browserReadsAtNight() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("BrowserFloat", 0).edit().putString("browser_bookmarks", "[{\"t\":\"甲\",\"u\":\"https://example.com/\"}]").commit();
        FloatingBallService service = openAsMember();
        BrowserManager manager = service.browserManager;
        manager.showBookmarks();
        ViewGroup row = (ViewGroup) ((ViewGroup) manager.bookmarksPage.findViewById(R.id.ll_bookmark_list)).getChildAt(0);
        assertTrue("the bookmark's title reads", FloatingBallServiceTest.readsOn((TextView) row.getChildAt(0), manager.bookmarksPage));
        assertTrue("the address reads", FloatingBallServiceTest.readsOn(manager.urlInput, manager.floatView.findViewById(R.id.expanded_root)));
        manager.floatView.findViewById(R.id.btn_bar_toggle).performClick();
        assertTrue("后退 reads", FloatingBallServiceTest.readsOn(manager.floatView.findViewById(R.id.btn_bar_back), manager.bottomBar));
        manager.removeBrowser();
    }

    /** The home's shortcut cards (64dp high) show each name whole under its icon (a long one on two lines). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void homeShortcutsShowTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        FloatingBallService service = openAsMember();
        View home = service.browserManager.homeView;
        home.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 720, 1200);
        ViewGroup row = (ViewGroup) service.browserManager.homeView.shortcutsContainer.getChildAt(0);
        String[] names = {"粉笔题库", "驾考宝典题库", "百度", context.getString(R.string.browser_home_add)};
        assertEquals(names.length, row.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View card = row.getChildAt(i);
            TextView label = card.findViewById(R.id.shortcut_label);
            assertEquals(names[i], label.getText().toString());
            assertTrue(names[i] + " has room for its lines", label.getHeight() >= label.getLayout().getHeight() && label.getLayout().getHeight() > 0);
            assertEquals(names[i] + " whole", 0, label.getLayout().getEllipsisCount(label.getLineCount() - 1));
            assertTrue(names[i] + " inside its card", label.getBottom() <= card.getHeight());
        }
        service.browserManager.removeBrowser();
    }

    /** The home's 添加 opens its panel over the home on 常用网站; 自定义网址 shows the form, whose 添加 makes a card of the address and closes the panel. */
    @Test
    public void homeAddPanelAddsACustomShortcut() {
        BrowserManager manager = openAsMember().browserManager;
        BrowserHomeView home = manager.homeView;
        View card = home.findViewById(R.id.home_add_card);
        View url = home.findViewById(R.id.home_custom_url);
        assertFalse("no panel on the home", card.isShown());
        ViewGroup row = (ViewGroup) home.shortcutsContainer.getChildAt(home.shortcutsContainer.getChildCount() - 1);
        row.getChildAt(row.getChildCount() - 1).performClick();
        assertTrue("添加 opens the panel on 常用网站", card.isShown() && home.bookmarkList.isShown() && !url.isShown());
        home.customTab.performClick();
        assertTrue("自定义网址 shows the form", url.isShown());
        ((TextView) url).setText("example.org");
        home.findViewById(R.id.home_add_custom_submit).performClick();
        assertFalse(card.isShown());
        java.util.ArrayList<View> added = new java.util.ArrayList<>();
        home.shortcutsContainer.findViewsWithText(added, "https://example.org", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("a card of the address", 1, added.size());
        manager.removeBrowser();
    }

    /** A member's ball (test-only membership until 2099) with the browser tool on its toolbar, tapped: the floating browser opens. */
    private static FloatingBallService openAsMember() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("AppSettings", 0).edit().putBoolean("switch_browser", true).putString("tool_order", "tool_browser").commit();
        // Test-only: a paid membership that runs until 2099.
        context.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        FloatingBallService service = FloatingBallServiceTest.start().get();
        FloatingBallService.handleFloatingBallClick();
        service.toolbarView.findViewById(R.id.tool_browser).performClick();
        return service;
    }

    /** Back, sent to the window as on a device, closes 添加's panel (on 常用网站, and on 自定义网址 with its field typed in and focused), then the floating browser. */
    @Test
    public void backClosesTheAddPanelThenTheBrowser() {
        BrowserManager manager = openAsMember().browserManager;
        // As on a device, where the ball was tapped, the window is added in touch mode (the host adds it out of it, where its first layout gives the root focus).
        org.robolectric.util.ReflectionHelpers.setField(manager.floatView.getParent(), "mAddedTouchMode", true);
        BrowserHomeView home = manager.homeView;
        View card = home.findViewById(R.id.home_add_card);
        ViewGroup row = (ViewGroup) home.shortcutsContainer.getChildAt(home.shortcutsContainer.getChildCount() - 1);
        row.getChildAt(row.getChildCount() - 1).performClick();
        back(manager.floatView);
        assertFalse("back closes the panel on 常用网站", card.isShown());
        row.getChildAt(row.getChildCount() - 1).performClick();
        home.customTab.performClick();
        TextView url = home.findViewById(R.id.home_custom_url);
        url.requestFocus();
        url.setText("example.org");
        assertTrue(card.isShown() && url.isFocused());
        back(manager.floatView);
        assertFalse("back closes the panel with its field focused", card.isShown());
        back(manager.floatView);
        assertFalse("a second back closes the browser", FloatWindowUtils.floatViews.containsKey("browserFloatWindow"));
    }

    /** The back key's press and release to the window, once it is laid out, as the start command's back step sends them. */
    private static void back(View root) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    /** 更多 → 清除浏览数据 asks above the floating browser (an overlay window, as the browser's, added after it); 确定 clears the cookies and says so. */
    @Test
    public void clearDataAsksAboveTheBrowser() {
        Context context = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        android.webkit.CookieManager.getInstance().setCookie("https://example.com/", "a=1");
        BrowserManager manager = openAsMember().browserManager;
        manager.floatView.findViewById(R.id.btn_bar_toggle).performClick();
        manager.floatView.findViewById(R.id.btn_bar_more).performClick();
        java.util.ArrayList<View> rows = new java.util.ArrayList<>();
        manager.historyPage.findViewsWithText(rows, context.getString(R.string.browser_clear_data), View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("the browser's window type", manager.windowParams.type, dialog.getWindow().getAttributes().type);

        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, android.webkit.CookieManager.getInstance().getCookie("https://example.com/"));
        assertEquals(context.getString(R.string.browser_clear_data_done), ((TextView) com.welsarex.miu.util.OverlayToastUtil.toastView.findViewById(R.id.tv_msg)).getText().toString());
        manager.removeBrowser();
    }
}
