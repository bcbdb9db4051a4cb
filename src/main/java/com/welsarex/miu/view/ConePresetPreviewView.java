/*
 * Draws a small preview of a unit cone seen from a fixed angle, with the region where a cutting
 * plane meets it filled in, plus an optional label. tiltDegrees and spinDegrees set the plane's
 * normal, and cutOffset sets its distance from the origin along that normal. onDraw rebuilds
 * everything from those fields and the static mesh on each pass, so callers set the public fields
 * and then need a redraw; only setSelected invalidates by itself. Mesh edges that cross the plane
 * give points, which are deduplicated, sorted by angle around their centroid, projected with the
 * same fixed rotation as the wireframe, and drawn as a filled polygon.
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

import unnamed.MathStringUtil;

public class ConePresetPreviewView extends View {
    
    public final Paint wireframePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // Base cone edges
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // Filled intersection region
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // Outline of intersection region

    /**
     * Signed distance of the plane from the origin in cone units, where the cone spans y = -1 to
     * 1. With tilt 0, an offset of 0 gives the plane y = 0, which cuts each side edge at its
     * midpoint.
     */
    public float cutOffset = 0f;
    public float tiltDegrees = 0f;
    public float spinDegrees = 0f;
    public String label = "";

    // Cone mesh: N base circle vertices + apex
    private static final int N = 24;
    /**
     * Indices 0..N-1 are the base circle of radius 1 at y = -1, and index N is the apex at (0, 1,
     * 0).
     */
    public static final float[][] circleVertices = new float[N+1][3];
    /**
     * The first N entries join neighbouring base vertices; the next N join each base vertex to the
     * apex.
     */
    public static final int[][] edgeIndices = new int[N*2][2];

    static {
        for (int i = 0; i < N; i++) {
            double angle = 2.0 * Math.PI * i / N;
            circleVertices[i] = new float[]{(float) Math.cos(angle), -1f, (float) Math.sin(angle)};
        }
        circleVertices[N] = new float[]{0f, 1f, 0f}; // Top point

        // Circle edges (N)
        for (int i = 0; i < N; i++) {
            // The modulo closes the ring: edge 23 joins vertex 23 back to vertex 0.
            edgeIndices[i] = new int[]{i, (i + 1) % N};
        }
        // Bottom to top edges (N)
        for (int i = 0; i < N; i++) {
            edgeIndices[i + N] = new int[]{i, N};
        }
    }

    public ConePresetPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Configured here but never used for drawing
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        wireframePaint.setStyle(Paint.Style.STROKE);
        wireframePaint.setStrokeWidth(dp(0.8f));
        wireframePaint.setColor(0xAA333333);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x55FF8A80); // Translucent fill

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(dp(1.0f));
        outlinePaint.setColor(0xFFFF5252); // Red outline

        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(dp(2.0f));
        shadowPaint.setColor(0xFF42A5F5);
    }

    public final float dp(float value) {
        // Converts dp to pixels using the display density.
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static float[] cross(float[] a, float[] b) {
        return new float[]{
                a[1] * b[2] - a[2] * b[1],
                a[2] * b[0] - a[0] * b[2],
                a[0] * b[1] - a[1] * b[0]
        };
    }

    public static float[] normalize(float[] v) {
        float mag = (float) Math.sqrt(dot(v, v));
        // A zero vector would divide by zero and give NaN, so it returns zeros instead.
        if (mag == 0f) return new float[]{0, 0, 0};
        return new float[]{v[0] / mag, v[1] / mag, v[2] / mag};
    }

    /**
     * Rotates (0, 1, 0) about X by tiltDegrees, giving (0, cos t, sin t), then about Y by
     * spinDegrees. Tilt 90 with spin 0 gives (0, 0, 1), a vertical plane z = cutOffset; adding
     * spin 90 turns it to (1, 0, 0).
     */
    private float[] getPlaneNormal() {
        // Base normal: pointing up along +Y
        float[] base = {0, 1, 0};
        
        // 1. Tilt deviation around X-axis
        double radTilt = Math.toRadians(tiltDegrees);
        float cosT = (float) Math.cos(radTilt);
        float sinT = (float) Math.sin(radTilt);
        float[] tiltNormal = normalize(new float[]{
            base[0],
            base[1] * cosT - base[2] * sinT,
            base[1] * sinT + base[2] * cosT
        });
        
        // 2. Rotation around Y-axis
        double radSpin = Math.toRadians(spinDegrees);
        float cosS = (float) Math.cos(radSpin);
        float sinS = (float) Math.sin(radSpin);
        
        float[] finalNormal = {
            tiltNormal[0] * cosS + tiltNormal[2] * sinS,
            tiltNormal[1],
            -tiltNormal[0] * sinS + tiltNormal[2] * cosS
        };
        
        return normalize(finalNormal);
    }

    /**
     * A fixed view rotation of -0.25 rad about Y and then 0.25 rad about X, used only for the
     * screen projection. The plane cut is worked out in unrotated model space, and z is dropped
     * when drawing, so the projection is orthographic.
     */
    public static float[] rotate(float[] v) {
        // Fixed view angles in radians
        float angleY = 0.25f;
        float angleX = 0.25f;

        float cosY = (float) Math.cos(-angleY);
        float sinY = (float) Math.sin(-angleY);
        float cosX = (float) Math.cos(angleX);
        float sinX = (float) Math.sin(angleX);

        // Rotate around Y-axis
        float x1 = v[0] * cosY + v[2] * sinY;
        float y1 = v[1];
        float z1 = -v[0] * sinY + v[2] * cosY;

        // Rotate around X-axis
        float x2 = x1;
        float y2 = y1 * cosX - z1 * sinX;
        float z2 = y1 * sinX + z1 * cosX;

        return new float[]{x2, y2, z2};
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // One model unit maps to 28% of the shorter side. The centre sits 4dp above the middle,
        // leaving room for the label near the bottom.
        float scale = Math.min(w, h) * 0.28f;
        float cx = w / 2f;
        float cy = h / 2f - dp(4f);

        // 1. Draw cone wireframe
        for (int i = 0; i < N; i++) {
            int j = (i + 1) % N;
            float[] a_raw = circleVertices[i];
            float[] b_raw = circleVertices[j];
            float[] a = rotate(a_raw);
            float[] b = rotate(b_raw);
            
            float x1 = cx + a[0] * scale;
            // Screen y grows downward, so model y is subtracted.
            float y1 = cy - a[1] * scale;
            float x2 = cx + b[0] * scale;
            float y2 = cy - b[1] * scale;
            canvas.drawLine(x1, y1, x2, y2, wireframePaint);
        }

        // Top vertex
        float[] topPoint = rotate(circleVertices[N]);

        // Draw two edges connecting base circle to top apex (leftmost and rightmost points)
        int leftIdx = 0, rightIdx = 0;
        float minX = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        // Only two of the N side edges are drawn: those from the base vertices with the smallest
        // and largest projected x, which outline the cone's sides. On ties the first index wins
        // because the tests are strict.
        for (int i = 0; i < N; i++) {
            float[] temp = rotate(circleVertices[i]);
            if (temp[0] < minX) {
                minX = temp[0];
                leftIdx = i;
            }
            if (temp[0] > maxX) {
                maxX = temp[0];
                rightIdx = i;
            }
        }
        
        // Draw two main ribs from base to apex
        float[] leftRaw = circleVertices[leftIdx];
        float[] leftProj = rotate(leftRaw);
        canvas.drawLine(cx + leftProj[0] * scale, cy - leftProj[1] * scale, 
                        cx + topPoint[0] * scale, cy - topPoint[1] * scale, wireframePaint);
        
        float[] rightRaw = circleVertices[rightIdx];
        float[] rightProj = rotate(rightRaw);
        canvas.drawLine(cx + rightProj[0] * scale, cy - rightProj[1] * scale, 
                        cx + topPoint[0] * scale, cy - topPoint[1] * scale, wireframePaint);

        // 2. Plane-cone intersection
        float[] planeNormal = getPlaneNormal();

        float planeCenterOffset = cutOffset * 1.0f;

        ArrayList<float[]> intersectionPoints = new ArrayList<>();

        // Check edges of cone
        for (int[] edge : edgeIndices) {
            float[] a = circleVertices[edge[0]];
            float[] b = circleVertices[edge[1]];

            // Signed distance of each endpoint from the plane, positive on the side the normal
            // points to.
            float distA = dot(planeNormal, a) - planeCenterOffset;
            float distB = dot(planeNormal, b) - planeCenterOffset;

            // A vertex lying on the plane belongs to several edges, so addUniquePoint keeps it
            // only once.
            if (Math.abs(distA) < 0.0001f) addUniquePoint(intersectionPoints, a);
            if (Math.abs(distB) < 0.0001f) addUniquePoint(intersectionPoints, b);

            // The product is negative only when the endpoints lie strictly on opposite sides. t is
            // the fraction of the way from a to b where the distance reaches zero: distA = 0.5 and
            // distB = -1.5 give t = 0.25.
            if (distA * distB < 0f) {
                float t = distA / (distA - distB);
                float[] point = {
                        MathStringUtil.mapLinear(b[0], a[0], t, a[0]),
                        MathStringUtil.mapLinear(b[1], a[1], t, a[1]),
                        MathStringUtil.mapLinear(b[2], a[2], t, a[2])
                };
                addUniquePoint(intersectionPoints, point);
            }
        }

        // 3. Sort intersection points in circular order
        if (intersectionPoints.size() >= 3) {
            float[] centroid = new float[3];
            for (float[] p : intersectionPoints) {
                centroid[0] += p[0];
                centroid[1] += p[1];
                centroid[2] += p[2];
            }
            centroid[0] /= intersectionPoints.size();
            centroid[1] /= intersectionPoints.size();
            centroid[2] /= intersectionPoints.size();

            float[] tempRef;
            // The reference axis must not be nearly parallel to the normal, or the cross product
            // would come out close to zero. Y is used unless the normal is mostly vertical.
            if (Math.abs(planeNormal[1]) < 0.9f) {
                tempRef = new float[]{0, 1, 0};
            } else {
                tempRef = new float[]{1, 0, 0};
            }
            // axisU and axisV are perpendicular unit axes within the plane. Projecting onto them
            // gives 2D coordinates whose atan2 angle, in (-π, π], orders the points around the
            // centroid.
            final float[] axisU = normalize(cross(planeNormal, tempRef));
            final float[] axisV = cross(planeNormal, axisU);

            // Angles are recomputed on each comparison. The cut points lie on the boundary of a
            // convex solid, so sorting by angle gives an outline that does not cross itself.
            Collections.sort(intersectionPoints, new Comparator<float[]>() {
                @Override
                public int compare(float[] p1, float[] p2) {
                    float x1 = p1[0] - centroid[0], y1 = p1[1] - centroid[1], z1 = p1[2] - centroid[2];
                    float u1 = x1 * axisU[0] + y1 * axisU[1] + z1 * axisU[2];
                    float v1 = x1 * axisV[0] + y1 * axisV[1] + z1 * axisV[2];
                    float angle1 = (float) Math.atan2(v1, u1);

                    float x2 = p2[0] - centroid[0], y2 = p2[1] - centroid[1], z2 = p2[2] - centroid[2];
                    float u2 = x2 * axisU[0] + y2 * axisU[1] + z2 * axisU[2];
                    float v2 = x2 * axisV[0] + y2 * axisV[1] + z2 * axisV[2];
                    float angle2 = (float) Math.atan2(v2, u2);

                    return Float.compare(angle1, angle2);
                }
            });
        }

        // 4. Draw intersection fill/outline
        if (intersectionPoints.size() >= 3) {
            Path filledPath = new Path();
            for (int i = 0; i < intersectionPoints.size(); i++) {
                float[] p_raw = intersectionPoints.get(i);
                // Points are projected only after sorting, so their order comes from model space.
                float[] p = rotate(p_raw);
                float px = cx + p[0] * scale;
                float py = cy - p[1] * scale;
                if (i == 0) filledPath.moveTo(px, py);
                else filledPath.lineTo(px, py);
            }
            filledPath.close();

            // The fill goes first so the outline is drawn on top of it.
            canvas.drawPath(filledPath, fillPaint);
            canvas.drawPath(filledPath, outlinePaint);
        }

        // 5. Label text
        if (label != null && !label.isEmpty()) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(dp(9f));
            textPaint.setColor(0xFF333333);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, cx, h - dp(4f), textPaint);
        }
    }

    /**
     * Points closer than 0.001 on every axis count as duplicates. Each kept point is stored as a
     * new array, so later changes to p do not touch the list.
     */
    public static void addUniquePoint(ArrayList<float[]> list, float[] p) {
        for (float[] other : list) {
            if (Math.abs(other[0] - p[0]) < 0.001f && Math.abs(other[1] - p[1]) < 0.001f && Math.abs(other[2] - p[2]) < 0.001f) {
                return;
            }
        }
        list.add(new float[]{p[0], p[1], p[2]});
    }
}
