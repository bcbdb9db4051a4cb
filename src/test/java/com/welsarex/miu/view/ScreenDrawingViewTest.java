package com.welsarex.miu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welsarex.miu.service.FloatingBallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The overlay canvas: a stroke drawn by touch lands in the cache bitmap in its pen colour; undo takes it away. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenDrawingViewTest {

    static void touch(ScreenDrawingView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void strokeLeavesItsColourAndUndoRemovesIt() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class).get();
        FloatingBallService.context = service;
        ScreenDrawingView view = new ScreenDrawingView(service);
        view.layout(0, 0, 300, 300);
        ScreenDrawingView.bpColor = Color.RED;
        ScreenDrawingView.bpWidth = 12.0F;
        view.setDrawingMode(DrawingView.MODE_BP);

        touch(view, MotionEvent.ACTION_DOWN, 40, 100);
        for (int x = 50; x <= 200; x += 10) {
            touch(view, MotionEvent.ACTION_MOVE, x, 100);
        }
        touch(view, MotionEvent.ACTION_UP, 200, 100);

        assertEquals(1, view.paths.size());
        assertEquals(Color.RED, view.cacheBitmap.getPixel(120, 100));

        view.undo();

        assertTrue(view.paths.isEmpty());
        assertEquals(Color.TRANSPARENT, view.cacheBitmap.getPixel(120, 100));
    }
}
