package com.welsarex.miu.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CubeNetFoldViewTest {

    @Test
    public void connectedNetFoldsAndBrokenNetIsRefused() {
        CubeNetFoldView view = new CubeNetFoldView(RuntimeEnvironment.getApplication(), null);
        // The 1-4-1 cross: a row of four with one face above and one below.
        view.setNetCells(new int[][]{{0, 1}, {1, 0}, {1, 1}, {1, 2}, {1, 3}, {2, 1}});
        view.setFoldProgress(1f);
        assertTrue(view.connected);
        // Six cells where one stands apart cannot fold: the view shows the hint instead.
        view.setNetCells(new int[][]{{0, 0}, {1, 0}, {1, 1}, {1, 2}, {1, 3}, {3, 3}});
        assertFalse(view.connected);
        // A cell outside the 5×5 grid is refused as well.
        view.setNetCells(new int[][]{{0, 0}, {0, 5}});
        assertFalse(view.connected);
    }
}
