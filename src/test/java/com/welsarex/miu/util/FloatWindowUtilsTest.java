package com.welsarex.miu.util;

import static org.junit.Assert.assertEquals;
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

    /** The dialog's box stands in the middle of the screen, not at its top. */
    @Test
    public void confirmDialogIsCentred() {
        Context context = RuntimeEnvironment.getApplication();
        View dialog = FloatWindowUtils.showGeneralDialog(context, "centred", "计时器", "关闭计时器？", "取消", "确定", null);
        dialog.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        dialog.layout(0, 0, 720, 1600);
        View box = ((android.view.ViewGroup) dialog).getChildAt(0);
        assertEquals(800, (box.getTop() + box.getBottom()) / 2, 1);
        assertEquals(360, (box.getLeft() + box.getRight()) / 2, 1);
        FloatWindowUtils.removeFloatView("centred");
    }
}
