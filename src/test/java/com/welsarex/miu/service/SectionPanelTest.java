package com.welsarex.miu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.ConeSectionView;
import com.welsarex.miu.view.CubeSectionView;
import com.welsarex.miu.view.CylinderSectionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** Job 69: the 3-D panel's section tab shows each solid, picked from its preset row, and cuts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SectionPanelTest {

    static Bitmap drawn(View panel, View view) {
        panel.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void presetsPickTheSolidAndTheModesAndBarsCutIt() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        service.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
        FloatingBallService.handleMenuAction(service, "3d");
        View panel = FloatWindowUtils.getFloatView("3DSettings");
        panel.findViewById(R.id.tab_cube_section).performClick();
        CubeSectionView cube = panel.findViewById(R.id.cube_section_view);
        CylinderSectionView cylinder = panel.findViewById(R.id.cylinder_section_view);
        ConeSectionView cone = panel.findViewById(R.id.cone_section_view);
        ViewGroup page = (ViewGroup) cube.getParent().getParent();
        ViewGroup presets = panel.findViewById(R.id.layout_preset_list);
        assertEquals(5, presets.getChildCount());
        assertTrue(cube.isShown());

        // The cylinder's preset: only the cylinder shows, the label names it, the info line counts
        // the points of its cut.
        presets.getChildAt(2).performClick();
        assertTrue(cylinder.isShown());
        assertFalse(cube.isShown());
        assertEquals("圆柱：横切", ((TextView) page.getChildAt(2)).getText().toString());
        Bitmap across = drawn(panel, cylinder);
        // 竖切 and the offset bar act on the solid shown, and the bars follow it.
        ((ViewGroup) page.getChildAt(4)).getChildAt(1).performClick();
        assertEquals(1, cylinder.getSectionMode());
        assertFalse(across.sameAs(drawn(panel, cylinder)));
        ((SeekBar) page.getChildAt(6)).setProgress(150);
        assertEquals(0.5f, cylinder.getSectionOffset(), 1e-4f);
        assertEquals(0f, cube.getSectionOffset(), 1e-4f);
        assertTrue(((TextView) page.getChildAt(3)).getText().toString().startsWith("竖切 · 位置50%"));

        // The cone's preset starts it across at the centre; the bars go back with it.
        presets.getChildAt(3).performClick();
        assertTrue(cone.isShown());
        assertFalse(cylinder.isShown());
        assertEquals(100, ((SeekBar) page.getChildAt(6)).getProgress());
        ((ViewGroup) page.getChildAt(4)).getChildAt(2).performClick();
        assertEquals(2, cone.getSectionMode());
        assertEquals(0.5f, cylinder.getSectionOffset(), 1e-4f);

        // On the screen, and its edit button opens the panel on the cone, cut as it was.
        ((ViewGroup) page.getChildAt(page.getChildCount() - 1)).getChildAt(0).performClick();
        String id = (String) FloatingBallService.getFloating3DModelIds().get(0);
        ((ViewGroup) FloatWindowUtils.getFloatView(id)).getChildAt(3).performClick();
        ConeSectionView reopened = FloatWindowUtils.getFloatView("3DSettings").findViewById(R.id.cone_section_view);
        assertTrue(reopened.isShown());
        assertEquals(2, reopened.getSectionMode());
    }
}
