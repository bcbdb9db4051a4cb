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
}
