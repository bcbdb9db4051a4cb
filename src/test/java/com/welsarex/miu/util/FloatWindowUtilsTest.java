package com.welsarex.miu.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.welsarex.miu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A confirmation shown as an overlay window: cancel only closes it, confirm runs the action. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowUtilsTest {

    static java.util.List<View> views(WindowManager wm) {
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void confirmDialogRunsActionOnlyOnConfirm() {
        Context context = RuntimeEnvironment.getApplication();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        boolean[] ran = {false};
        Runnable action = new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        };

        View dialog = FloatWindowUtils.showGeneralDialog(context, "deleteConfirm", "删除", "确定删除？", "取消", "确定", action);
        assertNotNull(dialog);
        assertTrue(views(wm).contains(dialog));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(ran[0]);
        assertFalse(FloatWindowUtils.floatViews.containsKey("deleteConfirm"));
        assertFalse(views(wm).contains(dialog));

        dialog = FloatWindowUtils.showGeneralDialog(context, "deleteConfirm", "删除", "确定删除？", "取消", "确定", action);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(ran[0]);
        assertFalse(FloatWindowUtils.floatViews.containsKey("deleteConfirm"));
    }
}
