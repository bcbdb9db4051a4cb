package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // A search from the home page's box: the address box shows it.
        android.widget.EditText search = service.browserManager.homeView.findViewById(R.id.home_search_input);
        search.setText("miu 标注");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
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
    }
}
