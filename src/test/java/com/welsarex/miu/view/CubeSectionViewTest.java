package com.welsarex.miu.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CubeSectionViewTest {

    @Test
    public void planeThroughCentreParallelToFaceCutsSquare() {
        CubeSectionView view = new CubeSectionView(RuntimeEnvironment.getApplication(), null);
        view.setSectionMode(CubeSectionView.SECTION_HORIZONTAL);
        view.setSectionOffset(0f);
        ArrayList<float[]> outline = view.computeOutline();
        assertEquals(4, outline.size());
        // Every corner lies at height 0 with |x| = |z| = 1, and consecutive corners are 2 apart.
        for (int i = 0; i < 4; i++) {
            float[] p = outline.get(i);
            float[] q = outline.get((i + 1) % 4);
            assertEquals(Arrays.toString(p), 0f, p[1], 1e-4f);
            assertEquals(1f, Math.abs(p[0]), 1e-4f);
            assertEquals(1f, Math.abs(p[2]), 1e-4f);
            float dx = p[0] - q[0], dz = p[2] - q[2];
            assertEquals(2f, (float) Math.sqrt(dx * dx + dz * dz), 1e-4f);
        }
        // Tilting the plane by 45° about X cuts a 2 × 2√2 rectangle, still four corners.
        view.setSectionRotateX(45f);
        assertEquals(4, view.getOutlinePointCount());
    }

    @Test
    public void prismCutParallelToBaseIsTriangle() {
        TriangularPrismSectionView view = new TriangularPrismSectionView(RuntimeEnvironment.getApplication(), null);
        view.setSectionOffset(0.5f);
        assertEquals(3, view.getOutlinePointCount());
        view.setSectionOffset(1f);
        assertEquals(3, view.getOutlinePointCount());
    }

    @Test
    public void stackedBlockCollidesWithTheOneBelow() {
        int[][][] one = new int[4][4][4];
        one[0][0][0] = 0xFF0000FF;
        BlockPiece lower = new BlockPiece(one);
        BlockPiece upper = new BlockPiece(one);
        upper.anchorY = 1;
        ArrayList<BlockPiece> pieces = new ArrayList<>(Arrays.asList(lower, upper));
        // Moving the upper piece down onto the lower one is refused; moving it aside is allowed.
        assertEquals(true, BlockPiece.hasCollision(pieces, upper, 0, 0, 0));
        assertEquals(false, BlockPiece.hasCollision(pieces, upper, 1, 0, 0));
        assertEquals(0, BlockPiece.normalizeAnchorY(upper.anchorY - 1));
    }

    @Test
    public void liftingTheFirstPinchFingerDoesNotJumpTheRotation() {
        CubeSectionView view = new CubeSectionView(RuntimeEnvironment.getApplication(), null);
        float angle = view.rotationAngle, tilt = view.rotationTilt;
        view.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        view.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 140));
        // The first finger lifts; the second one then moves 2 px to the right.
        view.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 140));
        view.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 202, 140));
        assertEquals(angle + 0.02f, view.rotationAngle, 1e-4f);
        assertEquals(tilt, view.rotationTilt, 1e-4f);
    }

    private static MotionEvent fingers(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = action == MotionEvent.ACTION_MOVE ? 1 : i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
