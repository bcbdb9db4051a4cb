/*
 * Draws a wireframe preview of a unit cylinder and the polygon where a cutting plane slices it.
 * The static block builds 48 vertices, with the bottom ring at y=-1 and the top ring at y=1, and
 * 72 edges. onDraw passes every point through the fixed rotate transform, drops z, scales and
 * centres it on screen. The plane's normal comes from tiltAngle and then spinAngle, and
 * planeOffset moves the plane along that normal. Edge crossings are deduplicated, ordered with
 * AngleComparator, then filled and outlined. The public fields are only read in onDraw, so
 * changing them does not redraw the view by itself.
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

public class CylinderPresetPreviewView extends View {
    /**
     * Segments per ring. onDraw uses a literal 24 as the top-ring index offset, so the two must
     * stay equal.
     */
    private static final int SIDES = 24;
    /**
     * Fraction of the shorter view side used per model unit: a 200x100 view gives 28 px per unit.
     */
    private static final float CAPSULE_SCALE = 0.28f;

    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Signed distance of the plane from the model origin along its normal. With zero tilt, values
     * outside -1..1 miss the cylinder and nothing is filled.
     */
    public float planeOffset = 0f;
    /**
     * Degrees, turned about the X axis first in getPlaneNormal.
     */
    public float tiltAngle = 0f;
    /**
     * Degrees, turned about the Y axis after the tilt.
     */
    public float spinAngle = 0f;
    public String label = "";

    public CylinderPresetPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(0.8f));
        strokePaint.setColor(0xAA333333);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x55FF8A80);

        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(dpToPx(1f));
        rimPaint.setColor(0xFFFF5252);

        Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(dpToPx(2f));
        axisPaint.setColor(0xFF42A5F5);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();
        float scale = Math.min(w, h) * CAPSULE_SCALE;
        float cx = w / 2f;
        // Raised 4 dp so the cylinder clears the label, which is drawn 4 dp above the bottom edge.
        float cy = h / 2f - dpToPx(4f);

        // bottom and top rings
        for (int im = 0; im < SIDES; im++) {
            // Wraps the last segment back to vertex 0.
            int ip = (im + 1) % SIDES;
            float[] bottom = rotate(vertices[im]);
            float[] bottom2 = rotate(vertices[ip]);
            // Screen y is flipped because canvas y grows downward; rotated z is ignored, giving an
            // orthographic projection.
            canvas.drawLine(cx + scale * bottom[0], cy - scale * bottom[1], cx + scale * bottom2[0],
                    cy - scale * bottom2[1], strokePaint);

            float[] top = rotate(vertices[im + 24]);
            float[] top2 = rotate(vertices[ip + 24]);
            canvas.drawLine(cx + scale * top[0], cy - scale * top[1], cx + scale * top2[0], cy - scale * top2[1],
                    strokePaint);
        }

        // side silhouette lines at the leftmost and rightmost projected vertices
        int ppi = 0, pni = 0;
        float pps = Float.MAX_VALUE, pns = Float.MIN_VALUE;
        // Finds the bottom-ring vertices with the smallest and largest projected x; the vertical
        // edges through them form the outline of the sides.
        for (int pi = 0; pi < SIDES; pi++) {
            float[] plane = rotate(vertices[pi]);
            float ps = plane[0];
            if (ps < pps) {
                pps = ps;
                ppi = pi;
            }
            if (ps > pns) {
                pns = ps;
                pni = pi;
            }
        }
        float[] ppv = rotate(vertices[ppi]);
        float[] ppvu = rotate(vertices[ppi + 24]);
        canvas.drawLine(cx + scale * ppv[0], cy - scale * ppv[1], cx + scale * ppvu[0], cy - scale * ppvu[1],
                strokePaint);
        float[] pnv = rotate(vertices[pni]);
        float[] pnvu = rotate(vertices[pni + 24]);
        canvas.drawLine(cx + scale * pnv[0], cy - scale * pnv[1], cx + scale * pnvu[0], cy - scale * pnvu[1],
                strokePaint);


        // Unit normal n; the plane is every point with dot(n, point) = pd.
        float[] planeEquation = getPlaneNormal();

        float maxDist = 1.0f;
        float pd = planeOffset * maxDist;

        // find intersection points of the cylinder's edges with the cutting plane
        java.util.ArrayList<float[]> pointList = new java.util.ArrayList<>();
        for (int[] edge : edges) {
            float[] a = vertices[edge[0]];
            float[] b = vertices[edge[1]];
            // Signed distances of both edge ends from the plane; opposite signs mean the edge
            // crosses it.
            float da = dot(planeEquation, a) - pd;
            float db = dot(planeEquation, b) - pd;
            // A vertex lying on the plane is shared by three edges, so it would be added up to
            // three times without the dedupe.
            if (Math.abs(da) < 0.0001f) {
                addUniquePoint(pointList, a);
            }
            if (Math.abs(db) < 0.0001f) {
                addUniquePoint(pointList, b);
            }
            if (da * db < 0f) {
                // Linear interpolation to the zero crossing: da=0.5 and db=-1.5 give t=0.25.
                float t = da / (da - db);
                float[] p = new float[]{
                        a[0] + t * (b[0] - a[0]),
                        a[1] + t * (b[1] - a[1]),
                        a[2] + t * (b[2] - a[2])
                };
                addUniquePoint(pointList, p);
            }
        }

        // Compute centroid and sort points by angle around it
        if (pointList.size() >= 3) {
            // The slice of a convex solid is convex, so the vertex average lies inside it and
            // angles around it give the boundary order.
            float[] centroid = new float[]{0f, 0f, 0f};
            for (float[] pointL : pointList) {
                centroid[0] += pointL[0];
                centroid[1] += pointL[1];
                centroid[2] += pointL[2];
            }
            centroid[0] /= pointList.size();
            centroid[1] /= pointList.size();
            centroid[2] /= pointList.size();

            // build basis perpendicular to planeEquation
            float[] up = Math.abs(planeEquation[1]) < 0.9f ? new float[]{0, 1, 0} : new float[]{1, 0, 0};
            float[] axisU = normalize(cross(planeEquation, up));
            // Already unit length, because n and axisU are orthogonal unit vectors.
            float[] axisV = cross(planeEquation, axisU);

            Collections.sort(pointList, new AngleComparator(centroid, axisU, axisV));
        }

        // Draw rim polygon and fill
        if (pointList.size() >= 3) {
            Path path = new Path();
            for (int i = 0; i < pointList.size(); i++) {
                // Sorting happens in model space; each point is rotated only here, for drawing.
                float[] p = rotate(pointList.get(i));
                float sx = cx + scale * p[0];
                float sy = cy - scale * p[1];
                if (i == 0) path.moveTo(sx, sy);
                else path.lineTo(sx, sy);
            }
            path.close();
            // Fill first so the rim stroke lies on top.
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, rimPaint);
        }

        // label
        if (label != null && !label.isEmpty()) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(dpToPx(9f));
            textPaint.setColor(0xFF333333);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, w / 2f, h - dpToPx(4f), textPaint);
        }
    }

    /**
     * Starts from +Y, rotates about X by tiltAngle, then about Y by spinAngle. Tilt 90 gives
     * (0,0,1), and adding spin 90 gives (1,0,0).
     */
    private float[] getPlaneNormal() {
        float[] n = new float[]{0, 1, 0};
        double tiltRad = Math.toRadians(tiltAngle);
        float ct = (float) Math.cos(tiltRad), st = (float) Math.sin(tiltRad);
        n = normalize(new float[]{n[0], n[1] * ct - n[2] * st, n[1] * st + n[2] * ct});
        double spinRad = Math.toRadians(spinAngle);
        float cs = (float) Math.cos(spinRad), ss = (float) Math.sin(spinRad);
        n = normalize(new float[]{n[0] * cs + n[2] * ss, n[1], n[0] * -ss + n[2] * cs});
        return n;
    }

    /**
     * Linear scan with a 0.001 tolerance per coordinate. It stores a new array, so later changes
     * to p do not alter the list.
     */
    public static void addUniquePoint(java.util.ArrayList<float[]> list, float[] p) {
        for (float[] q : list) {
            if (Math.abs(q[0] - p[0]) < 0.001f && Math.abs(q[1] - p[1]) < 0.001f && Math.abs(q[2] - p[2]) < 0.001f) {
                return;
            }
        }
        list.add(new float[]{p[0], p[1], p[2]});
    }

    /**
     * Indices 0..SIDES-1 form the bottom ring and SIDES..2*SIDES-1 the top ring; vertex i lies
     * directly below vertex i+SIDES.
     */
    public static final float[][] vertices;
    public static final int[][] edges;

    static {
        vertices = new float[SIDES * 2][3];
        for (int i = 0; i < SIDES; i++) {
            double a = (2.0 * Math.PI * i) / SIDES;
            float x = (float) Math.cos(a);
            float z = (float) Math.sin(a);
            vertices[i] = new float[]{x, -1f, z};
            vertices[i + SIDES] = new float[]{x, 1f, z};
        }

        // edges: bottom ring, top ring, vertical sides
        edges = new int[SIDES + SIDES + SIDES][2];
        for (int im = 0; im < SIDES; im++) {
            int ip = (im + 1) % SIDES;
            edges[im] = new int[]{im, ip};
            edges[im + SIDES] = new int[]{im + SIDES, ip + SIDES};
            edges[im + SIDES + SIDES] = new int[]{im, im + SIDES};
        }
    }

    // fixed view rotation: around Y by -0.25 rad, then around X by 0.25 rad
    public static float[] rotate(float[] p) {
        // Returns a new array; onDraw uses only x and y of the result.
        float cy = (float) Math.cos(-0.25), sy = (float) Math.sin(-0.25);
        float cx = (float) Math.cos(0.25), sx = (float) Math.sin(0.25);
        float x = p[0], y = p[1], z = p[2];
        // z1 is z after the Y rotation, and the X rotation then mixes it with y.
        float z1 = z * cy + -x * sy;
        return new float[]{z * sy + x * cy, y * cx - z1 * sx, z1 * cx + y * sx};
    }

    public static float[] cross(float[] a, float[] b) {
        return new float[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    public static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static float[] normalize(float[] v) {
        float len = (float) Math.sqrt(dot(v, v));
        // A zero vector comes back as zeros instead of dividing by zero.
        if (len == 0f) return new float[]{0, 0, 0};
        return new float[]{v[0] / len, v[1] / len, v[2] / len};
    }

    public final float dpToPx(float dp) {
        // At density 2.0, 4 dp is 8 px.
        return dp * getResources().getDisplayMetrics().density;
    }
}
