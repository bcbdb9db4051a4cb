/*
 * Draws a small orthographic preview of a box (a unit cube stretched per axis by scaleX, scaleY
 * and scaleZ) and the polygon where a plane set by tilt, yaw and planeOffset cuts through it.
 * onDraw builds the box corners twice: one copy is turned by the fixed view rotation and its
 * twelve edges are drawn as lines. The other copy stays unrotated and is tested edge by edge
 * against the plane to collect the section points. Those points are then ordered by angle, rotated
 * the same way and filled as a path. The public fields are read at each draw, and only setSelected
 * requests a redraw here.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import unnamed.MathStringUtil;

public class CubeSectionPresetPreviewView extends View {
    /**
     * Corners of a cube from -1 to 1; indices 0 to 3 lie at z = -1 and indices 4 to 7 at z = 1.
     */
    public static final float[][] cubeVertices = new float[][]{
        {-1.0f, -1.0f, -1.0f},
        {1.0f, -1.0f, -1.0f},
        {1.0f, 1.0f, -1.0f},
        {-1.0f, 1.0f, -1.0f},
        {-1.0f, -1.0f, 1.0f},
        {1.0f, -1.0f, 1.0f},
        {1.0f, 1.0f, 1.0f},
        {-1.0f, 1.0f, 1.0f}
    };
    /**
     * Twelve edges as index pairs into cubeVertices: four around the z = -1 face, four around the
     * z = 1 face, and four joining them.
     */
    public static final int[][] cubeEdges = new int[][]{
        {0, 1}, {1, 2}, {2, 3}, {3, 0},
        {4, 5}, {5, 6}, {6, 7}, {7, 4},
        {0, 4}, {1, 5}, {2, 6}, {3, 7}
    };
    public final Paint edgePaint = new Paint(1);
    public final Paint fillPaint = new Paint(1);
    public final Paint outlinePaint = new Paint(1);
    /**
     * Scaled by the box's extent along the plane normal in onDraw, so 0 puts the plane through the
     * centre and 1 or -1 puts it at the farthest corner.
     */
    public float planeOffset;
    /**
     * Tilt and yaw are in degrees and only feed getPlaneNormal.
     */
    public float tilt;
    public float yaw;
    public float scaleX;
    public float scaleY;
    public float scaleZ;
    public String label;

    public CubeSectionPresetPreviewView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Paint paint = new Paint(1);
        this.planeOffset = 0.0f;
        this.tilt = 0.0f;
        this.yaw = 0.0f;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.scaleZ = 1.0f;
        this.label = "";

        this.edgePaint.setStyle(Paint.Style.STROKE);
        this.edgePaint.setStrokeWidth(dpToPx(1.0f));
        this.edgePaint.setColor(-1439485133);

        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(1442810496);

        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeWidth(dpToPx(1.2f));
        this.outlinePaint.setColor(-44462);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(2.0f));
        paint.setColor(-12409355);
    }

    /**
     * Skips a point that is within 0.001 of an existing one on every axis. A plane through a
     * corner meets three edges there and would otherwise add that corner three times. Stores a
     * copy, so callers may pass a temporary array.
     */
    public static void addUniquePoint(ArrayList<float[]> arrayList, float[] fArr) {
        Iterator<float[]> it = arrayList.iterator();
        while (it.hasNext()) {
            float[] next = it.next();
            if (Math.abs(next[0] - fArr[0]) < 0.001f && Math.abs(next[1] - fArr[1]) < 0.001f && Math.abs(next[2] - fArr[2]) < 0.001f) {
                return;
            }
        }
        arrayList.add(new float[]{fArr[0], fArr[1], fArr[2]});
    }

    /**
     * Right-handed cross product; for example, (1,0,0) and (0,1,0) give (0,0,1).
     */
    public static float[] cross(float[] fArr, float[] fArr2) {
        float f = fArr[1];
        float f2 = fArr2[2];
        float f3 = fArr[2];
        float f4 = fArr2[1];
        float f5 = fArr2[0];
        float f6 = fArr[0];
        return new float[]{(f * f2) - (f3 * f4), (f3 * f5) - (f2 * f6), (f6 * f4) - (f * f5)};
    }

    public static float dot(float[] fArr, float[] fArr2) {
        return (fArr[0] * fArr2[0]) + (fArr[1] * fArr2[1]) + (fArr[2] * fArr2[2]);
    }

    /**
     * A zero-length vector returns zero instead of dividing by zero and producing NaN.
     */
    public static float[] normalize(float[] fArr) {
        float sqrt = (float) Math.sqrt(dot(fArr, fArr));
        if (sqrt == 0.0f) {
            return new float[]{0.0f, 0.0f, 0.0f};
        }
        return new float[]{fArr[0] / sqrt, fArr[1] / sqrt, fArr[2] / sqrt};
    }

    // Fixed view rotation: about the Y axis by -0.25 rad, then about the X axis by 0.25 rad.
    public static float[][] rotateVertices(float[][] fArr) {
        // The angles are constants, so every call applies the same view. A new array is returned
        // and the input is left alone. Only x and y of the result are drawn, giving an
        // orthographic projection.
        float cos = (float) Math.cos(-0.25d);
        float sin = (float) Math.sin(-0.25d);
        float cos2 = (float) Math.cos(0.25d);
        float sin2 = (float) Math.sin(0.25d);
        float[][] fArr2 = (float[][]) Array.newInstance((Class<?>) Float.TYPE, new int[]{fArr.length, 3});
        for (int i = 0; i < fArr.length; i++) {
            float[] fArr3 = fArr[i];
            float f = fArr3[0];
            float f2 = fArr3[1];
            float f3 = fArr3[2];
            float f4 = (f3 * cos) + ((-f) * sin);
            fArr2[i][0] = (f3 * sin) + (f * cos);
            fArr2[i][1] = (f2 * cos2) - (f4 * sin2);
            fArr2[i][2] = (f4 * cos2) + (f2 * sin2);
        }
        return fArr2;
    }

    // Up vector tilted about the X axis, then turned about the Y axis.
    private float[] getPlaneNormal() {
        // With tilt 0 the normal is (0,1,0) for any yaw, which gives a horizontal plane. Tilt 90
        // gives (0,0,1), and adding yaw 90 turns that into (1,0,0).
        float[] up = new float[]{0.0f, 1.0f, 0.0f};
        double radians = Math.toRadians(this.tilt);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float[] tilted = normalize(new float[]{up[0], (up[1] * cos) - (up[2] * sin), (up[2] * cos) + (up[1] * sin)});
        double radians2 = Math.toRadians(this.yaw);
        float cos2 = (float) Math.cos(radians2);
        float sin2 = (float) Math.sin(radians2);
        return normalize(new float[]{(tilted[2] * sin2) + (tilted[0] * cos2), tilted[1], (tilted[2] * cos2) + ((-tilted[0]) * sin2)});
    }

    /**
     * Returns a new array on each call, so onDraw can rotate one copy while cutting the other.
     */
    private float[][] getScaledVertices() {
        float[][] fArr = (float[][]) Array.newInstance((Class<?>) Float.TYPE, new int[]{cubeVertices.length, 3});
        for (int i = 0; i < cubeVertices.length; i++) {
            fArr[i][0] = cubeVertices[i][0] * this.scaleX;
            fArr[i][1] = cubeVertices[i][1] * this.scaleY;
            fArr[i][2] = cubeVertices[i][2] * this.scaleZ;
        }
        return fArr;
    }

    public final float dpToPx(float f) {
        return f * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The box is sized to 0.28 of the shorter side. Y is negated when mapping because canvas y
        // grows downward, and the centre is raised 4dp to leave room for the label.
        float min = Math.min(width, height) * 0.28f;
        float centerX = width / 2.0f;
        float centerY = (height / 2.0f) - dpToPx(4.0f);
        float[][] rotateVertices = rotateVertices(getScaledVertices());
        for (int[] iArr : cubeEdges) {
            float[] fArr = rotateVertices[iArr[0]];
            float[] fArr2 = rotateVertices[iArr[1]];
            canvas.drawLine((fArr[0] * min) + centerX, centerY - (fArr[1] * min), (fArr2[0] * min) + centerX, centerY - (fArr2[1] * min), this.edgePaint);
        }
        float[][] scaledVertices = getScaledVertices();
        float[] planeNormal = getPlaneNormal();
        // The largest value of normal·v over the box corners. For scale (2,1,1), a normal (1,0,0)
        // gives 2 and (0,1,0) gives 1. It falls back to 1 only when the normal is near zero.
        float abs = (Math.abs(planeNormal[0]) * this.scaleX) + (Math.abs(planeNormal[1]) * this.scaleY) + (Math.abs(planeNormal[2]) * this.scaleZ);
        if (abs < 0.001f) {
            abs = 1.0f;
        }
        float offset = this.planeOffset * 1.0f * abs;
        ArrayList<float[]> arrayList = new ArrayList<>();
        // Collect the points where the plane cuts the cube edges.
        for (int[] iArr2 : cubeEdges) {
            float[] fArr3 = scaledVertices[iArr2[0]];
            float[] fArr4 = scaledVertices[iArr2[1]];
            // Signed distances of the edge's two ends from the plane.
            float dot = dot(planeNormal, fArr3) - offset;
            float dot2 = dot(planeNormal, fArr4) - offset;
            // Ends lying on the plane are kept directly, because the product test below misses a
            // zero.
            if (Math.abs(dot) < 1.0E-4f) {
                addUniquePoint(arrayList, fArr3);
            }
            if (Math.abs(dot2) < 1.0E-4f) {
                addUniquePoint(arrayList, fArr4);
            }
            // Opposite signs mean the edge crosses the plane. For example, with dot 0.5 and dot2
            // -1.5, f3 = 0.5 / 2 = 0.25, the crossing's fraction along the edge from its first
            // end. The coordinates are then passed to MathStringUtil.mapLinear with it.
            if (dot * dot2 < 0.0f) {
                float f3 = dot / (dot - dot2);
                addUniquePoint(arrayList, new float[]{MathStringUtil.mapLinear(fArr4[0], fArr3[0], f3, fArr3[0]), MathStringUtil.mapLinear(fArr4[1], fArr3[1], f3, fArr3[1]), MathStringUtil.mapLinear(fArr4[2], fArr3[2], f3, fArr3[2])});
            }
        }
        // Fewer than three points means the plane misses the box or only touches it at an edge or
        // corner, so no polygon is drawn.
        if (arrayList.size() >= 3) {
            float[] fArr5 = new float[3];
            Iterator<float[]> it = arrayList.iterator();
            while (it.hasNext()) {
                float[] fArr6 = it.next();
                fArr5[0] = fArr5[0] + fArr6[0];
                fArr5[1] = fArr5[1] + fArr6[1];
                fArr5[2] = fArr5[2] + fArr6[2];
            }
            // Centroid of the distinct section points; it lies inside the convex section, so
            // angles measured around it follow the outline.
            fArr5[0] = fArr5[0] / arrayList.size();
            fArr5[1] = fArr5[1] / arrayList.size();
            fArr5[2] = fArr5[2] / arrayList.size();
            // First in-plane axis, crossed with Y unless the normal is within about 26° of Y,
            // where that cross product gets short, in which case X is used. Crossing the normal
            // with this axis gives a second unit axis perpendicular to both.
            float[] normalize = normalize(cross(planeNormal, Math.abs(planeNormal[1]) < 0.9f ? new float[]{0.0f, 1.0f, 0.0f} : new float[]{1.0f, 0.0f, 0.0f}));
            float[] cross = cross(planeNormal, normalize);
            // Order the section points by their angle around the centroid within the plane.
            Collections.sort(arrayList, new Comparator<float[]>() {
                @Override
                public int compare(float[] a, float[] b) {
                    float f = a[0] - fArr5[0];
                    float f2 = a[1] - fArr5[1];
                    float f3 = a[2] - fArr5[2];
                    float f4 = b[0] - fArr5[0];
                    float f5 = b[1] - fArr5[1];
                    float f6 = b[2] - fArr5[2];
                    // atan2 of each point's coordinates on the two in-plane axes. Sorting by it
                    // gives one consistent winding, so the path does not cross itself.
                    return Float.compare((float) Math.atan2((f3 * cross[2]) + ((f2 * cross[1]) + (f * cross[0])), (f3 * normalize[2]) + ((f2 * normalize[1]) + (f * normalize[0]))), (float) Math.atan2((f6 * cross[2]) + ((f5 * cross[1]) + (f4 * cross[0])), (normalize[2] * f6) + ((normalize[1] * f5) + (normalize[0] * f4))));
                }
            });
        }
        if (arrayList.size() >= 3) {
            // The section points get the same view rotation as the edges, so the polygon lines up
            // with the drawn box.
            float[][] rotateVertices2 = rotateVertices(arrayList.toArray((float[][]) Array.newInstance((Class<?>) Float.TYPE, new int[]{0, 0})));
            Path path = new Path();
            for (int i = 0; i < rotateVertices2.length; i++) {
                float f4 = (rotateVertices2[i][0] * min) + centerX;
                float f5 = centerY - (rotateVertices2[i][1] * min);
                if (i == 0) {
                    path.moveTo(f4, f5);
                } else {
                    path.lineTo(f4, f5);
                }
            }
            path.close();
            canvas.drawPath(path, this.fillPaint);
            canvas.drawPath(path, this.outlinePaint);
        }
        if (this.label != null && !this.label.isEmpty()) {
            // Label text is centred horizontally, 4dp above the bottom edge.
            Paint paint = new Paint(1);
            paint.setTextSize(dpToPx(9.0f));
            paint.setColor(-13421773);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(this.label, centerX, height - dpToPx(4.0f), paint);
        }
    }

    @Override
    public void setSelected(boolean z) {
        super.setSelected(z);
        invalidate();
    }
}
