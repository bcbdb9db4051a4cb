/*
 * Draws a wireframe triangular prism with a flat cross-section filled in. The plane comes from
 * planeMode, tiltDegrees, rotationDegrees and offset, and its normal is built by getPlaneNormal.
 * onDraw intersects the plane with each edge in model space and orders the hits by angle around
 * their centroid. It then projects the wireframe and the section with the same fixed rotation, so
 * they line up. Changing the public fields does not redraw on its own; setSelected does.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TriangularPrismPresetPreviewView extends View {
    /**
     * The indices 0–2 form the bottom cap at y=-1 and 3–5 form the top cap at y=+1. Each cap's
     * points lie 120° apart on a unit circle in x–z.
     */
    public static final float[][] VERTICES = new float[][]{
            new float[]{1f, -1f, 0f},
            new float[]{-0.5f, -1f, 0.866f},
            new float[]{-0.5f, -1f, -0.866f},
            new float[]{1f, 1f, 0f},
            new float[]{-0.5f, 1f, 0.866f},
            new float[]{-0.5f, 1f, -0.866f}
    };
    /**
     * Nine edges: the three bottom edges, the three top edges, then the three vertical edges.
     */
    public static final int[][] EDGES = new int[][]{
            {0, 1}, {1, 2}, {2, 0}, {3, 4}, {4, 5}, {5, 3}, {0, 3}, {1, 4}, {2, 5}
    };

    public final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 0: XZ plane, 1: YZ plane, 2: diagonal plane
    public int planeMode = 0;
    /**
     * The plane is all points p with dot(normal, p) = offset, measured along the unit normal. In
     * mode 2 it is scaled by 1.35 before use.
     */
    public float offset = 0f;
    public float tiltDegrees = 0f;
    public float rotationDegrees = 0f;
    public String label = "";

    public TriangularPrismPresetPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(dp(1f));
        edgePaint.setColor(0xAA333333);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x55FF8A80);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(dp(1.2f));
        outlinePaint.setColor(0xFFFF5252);

        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeWidth(dp(2f));
        labelPaint.setColor(0xFF42A5F5);
    }

    public final float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public static float[] normalize(float[] v) {
        float len = (float) Math.sqrt(dot(v, v));
        // A zero-length vector comes back as zero, not as NaN from dividing by zero.
        return len == 0f ? new float[]{0f, 0f, 0f} : new float[]{v[0] / len, v[1] / len, v[2] / len};
    }

    public static float dot(float[] a, float[] b) {
        return (a[0] * b[0]) + (a[1] * b[1]) + (a[2] * b[2]);
    }

    public static float[] cross(float[] a, float[] b) {
        return new float[]{
                (a[1] * b[2]) - (a[2] * b[1]),
                (a[2] * b[0]) - (a[0] * b[2]),
                (a[0] * b[1]) - (a[1] * b[0])
        };
    }

    /**
     * Applies a fixed viewing rotation, first -0.25 rad about the y axis and then 0.25 rad about
     * the x axis. It returns a new array and leaves the input untouched. onDraw uses only x and y
     * from the result, which is an orthographic projection.
     */
    public static float[][] rotateVertices(float[][] vertices) {
        float radX = -0.25f;
        float radY = 0.25f;
        float cosX = (float) Math.cos(radX);
        float sinX = (float) Math.sin(radX);
        float cosY = (float) Math.cos(radY);
        float sinY = (float) Math.sin(radY);
        float[][] rotated = new float[vertices.length][3];
        for (int i = 0; i < vertices.length; i++) {
            float x = vertices[i][0];
            float y = vertices[i][1];
            float z = vertices[i][2];
            float x1 = (x * cosX) + (z * sinX);
            float z1 = (-x * sinX) + (z * cosX);
            float y1 = (y * cosY) - (z1 * sinY);
            float z2 = (y * sinY) + (z1 * cosY);
            rotated[i][0] = x1;
            rotated[i][1] = y1;
            rotated[i][2] = z2;
        }
        return rotated;
    }

    /**
     * Starts from the chosen mode's normal, tilts it about the x axis, then yaws it about the y
     * axis. For example, mode 0 with a 90° tilt turns (0,1,0) into (0,0,1).
     */
    private float[] getPlaneNormal() {
        float[] normal;
        switch (planeMode) {
            case 1:
                normal = new float[]{1f, 0f, 0f};
                break;
            case 2:
                normal = normalize(new float[]{1f, 0f, 1f});
                break;
            default:
                normal = new float[]{0f, 1f, 0f};
                break;
        }
        double tiltRad = Math.toRadians(tiltDegrees);
        float tiltedY = (normal[1] * (float) Math.cos(tiltRad)) - (normal[2] * (float) Math.sin(tiltRad));
        float tiltedZ = (normal[1] * (float) Math.sin(tiltRad)) + (normal[2] * (float) Math.cos(tiltRad));
        normal = normalize(new float[]{normal[0], tiltedY, tiltedZ});
        double yawRad = Math.toRadians(rotationDegrees);
        float yawX = (normal[0] * (float) Math.cos(yawRad)) + (normal[2] * (float) Math.sin(yawRad));
        float yawZ = (-normal[0] * (float) Math.sin(yawRad)) + (normal[2] * (float) Math.cos(yawRad));
        return normalize(new float[]{yawX, normal[1], yawZ});
    }

    /**
     * Treats points as equal when every coordinate is within 0.001. A vertex lying on the plane is
     * reported by each edge that meets it, and this removes the repeats. The stored point is a
     * copy.
     */
    public static void addUniquePoint(ArrayList<float[]> points, float[] point) {
        for (float[] existing : points) {
            if (Math.abs(existing[0] - point[0]) < 0.001f
                    && Math.abs(existing[1] - point[1]) < 0.001f
                    && Math.abs(existing[2] - point[2]) < 0.001f) {
                return;
            }
        }
        points.add(new float[]{point[0], point[1], point[2]});
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // The model's unit coordinates are scaled to 28% of the smaller side. The centre is raised
        // 4 dp to make room for the label below.
        float half = Math.min(width, height) * 0.28f;
        float centerX = width / 2f;
        float centerY = (height / 2f) - dp(4f);

        float[][] rotated = rotateVertices(VERTICES);
        for (int[] edge : EDGES) {
            float[] start = rotated[edge[0]];
            float[] end = rotated[edge[1]];
            // Screen y grows downward, so model y is subtracted.
            canvas.drawLine(
                    centerX + (start[0] * half),
                    centerY - (start[1] * half),
                    centerX + (end[0] * half),
                    centerY - (end[1] * half),
                    edgePaint
            );
        }

        float[] normal = getPlaneNormal();
        float visualOffset = offset;
        switch (planeMode) {
            case 2:
                visualOffset = offset * 1.35f;
                break;
            default:
                break;
        }
        float planeOffset = visualOffset;
        ArrayList<float[]> intersections = new ArrayList<>();
        for (int[] edge : EDGES) {
            float[] start = VERTICES[edge[0]];
            float[] end = VERTICES[edge[1]];
            float startValue = dot(normal, start) - planeOffset;
            float endValue = dot(normal, end) - planeOffset;
            if (Math.abs(startValue) < 0.0001f) {
                addUniquePoint(intersections, start);
            }
            if (Math.abs(endValue) < 0.0001f) {
                addUniquePoint(intersections, end);
            }
            // A sign change means the edge crosses the plane. With 0.5 and -1.5, t = 0.5/2 = 0.25
            // of the way from start to end.
            if ((startValue * endValue) < 0f) {
                float t = startValue / (startValue - endValue);
                float[] hit = new float[]{
                        start[0] + (t * (end[0] - start[0])),
                        start[1] + (t * (end[1] - start[1])),
                        start[2] + (t * (end[2] - start[2]))
                };
                addUniquePoint(intersections, hit);
            }
        }

        // Fewer than three points, where the plane misses the prism or only touches an edge or
        // vertex, means there is no area to fill.
        if (intersections.size() >= 3) {
            float[] center = new float[]{0f, 0f, 0f};
            for (float[] point : intersections) {
                center[0] += point[0];
                center[1] += point[1];
                center[2] += point[2];
            }
            center[0] /= intersections.size();
            center[1] /= intersections.size();
            center[2] /= intersections.size();

            // The helper axis is chosen away from the normal so the cross product does not shrink
            // toward zero. axisU and axisV then form a unit basis within the plane.
            float[] axis1 = Math.abs(normal[1]) < 0.9f ? new float[]{0f, 1f, 0f} : new float[]{1f, 0f, 0f};
            float[] axisU = normalize(cross(normal, axis1));
            float[] axisV = cross(normal, axisU);
            // Order the section points by angle around their centre within the plane
            Collections.sort(intersections, new Comparator<float[]>() {
                @Override
                public int compare(float[] a, float[] b) {
                    float ax = a[0] - center[0];
                    float ay = a[1] - center[1];
                    float az = a[2] - center[2];
                    float bx = b[0] - center[0];
                    float by = b[1] - center[1];
                    float bz = b[2] - center[2];
                    float angleA = (float) Math.atan2(
                            (ax * axisV[0]) + (ay * axisV[1]) + (az * axisV[2]),
                            (ax * axisU[0]) + (ay * axisU[1]) + (az * axisU[2])
                    );
                    float angleB = (float) Math.atan2(
                            (bx * axisV[0]) + (by * axisV[1]) + (bz * axisV[2]),
                            (bx * axisU[0]) + (by * axisU[1]) + (bz * axisU[2])
                    );
                    return Float.compare(angleA, angleB);
                }
            });
        }

        if (intersections.size() >= 3) {
            // The same rotation as the wireframe places the section inside the drawn edges.
            float[][] polygon = rotateVertices(intersections.toArray(new float[0][]));
            Path planePath = new Path();
            for (int i = 0; i < polygon.length; i++) {
                float x = centerX + (polygon[i][0] * half);
                float y = centerY - (polygon[i][1] * half);
                if (i == 0) {
                    planePath.moveTo(x, y);
                } else {
                    planePath.lineTo(x, y);
                }
            }
            planePath.close();
            canvas.drawPath(planePath, fillPaint);
            canvas.drawPath(planePath, outlinePaint);
        }

        // The label is centred horizontally, 9 dp tall, with its baseline 4 dp above the bottom
        // edge.
        if (label != null && !label.isEmpty()) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(dp(9f));
            textPaint.setColor(0xff333333);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, centerX, height - dp(4f), textPaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Forces a redraw whenever the selection changes.
        super.setSelected(selected);
        invalidate();
    }
}
