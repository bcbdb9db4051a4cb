/*
 * Draws a small orthographic preview of a truncated cone, or frustum, and fills the polygon where
 * a slicing plane cuts it. The static block builds the ring vertices and edges once. On each draw,
 * the model is turned by the fixed rotation in rotateVertex and scaled to the view. The plane
 * comes from pitch, yaw and sliceOffset; its crossings with every edge are collected, ordered by
 * angle and filled. These public fields are read only in onDraw, and in this class only
 * setSelected calls invalidate, so a caller that changes them must request the redraw itself.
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

public class TruncatedConePresetPreviewView extends View {
    // Frustum vertices: 24 on the bottom ring (radius 1, y = -1), 24 on the top ring (radius 0.5, y = 1)
    public static final float[][] vertices = new float[48][3];
    // Edges: bottom ring, top ring, then the vertical edges joining them
    public static final int[][] edges = new int[72][2];
    static {
        for (int i=0; i<24; i++) {
            // Each step is 2π/24, or 15 degrees, so i = 6 gives the point at 90 degrees, (0, -1,
            // 1) on the bottom ring.
            double angle = i * 2 * Math.PI / 24;
            float x = (float) Math.cos(angle);
            float z = (float) Math.sin(angle);
            vertices[i] = new float[]{x, -1.0f, z};
            // The top vertex uses the same angle at half the radius, so vertex i+24 sits directly
            // above vertex i, which the vertical edges and the silhouette lines rely on.
            vertices[i+24] = new float[]{x*0.5f, 1.0f, z*0.5f};
        }
        for (int i=0; i<24; i++) {
            // The modulo closes each ring: for i = 23 the edge runs from vertex 23 back to vertex
            // 0, and on top from 47 to 24.
            edges[i] = new int[]{i, (i+1)%24};
            edges[i+24] = new int[]{i+24, (i+1)%24+24};
            edges[i+48] = new int[]{i, i+24};
        }
    }

    public final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * This is d in the plane n·p = d; since the normal is unit length, it is the plane's signed
     * distance from the origin in model units.
     */
    public float sliceOffset = 0f;
    /**
     * Pitch and yaw are in degrees and are converted to radians in getPlaneNormal.
     */
    public float pitch = 0f;
    public float yaw = 0f;
    public String label = "";

    public TruncatedConePresetPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(dpToPx(0.8f));
        edgePaint.setColor(0xAA333333);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x55FF8A80);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(dpToPx(1f));
        outlinePaint.setColor(0xFFFF5252);

        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(dpToPx(2f));
        highlightPaint.setColor(0xFF42A5F5);
    }

    /**
     * Neighbouring edges that share a vertex on the plane, or nearly on it, yield the same point;
     * a 0.001 tolerance on each axis keeps one copy. The copy stored is a new array.
     */
    public static void addUniquePoint(ArrayList<float[]> list, float[] p) {
        for (float[] e : list) {
            if (Math.abs(e[0]-p[0]) < 0.001f && Math.abs(e[1]-p[1]) < 0.001f && Math.abs(e[2]-p[2]) < 0.001f) return;
        }
        list.add(new float[]{p[0], p[1], p[2]});
    }

    public static float[] cross(float[] a, float[] b) {
        return new float[]{a[1]*b[2]-a[2]*b[1], a[2]*b[0]-a[0]*b[2], a[0]*b[1]-a[1]*b[0]};
    }

    public static float dot(float[] a, float[] b) {
        return a[0]*b[0] + a[1]*b[1] + a[2]*b[2];
    }

    public static float[] normalize(float[] v) {
        float len = (float) Math.sqrt(dot(v, v));
        // Returns a zero vector instead of dividing by zero, which would give NaN components.
        if (len == 0) return new float[]{0,0,0};
        return new float[]{v[0]/len, v[1]/len, v[2]/len};
    }

    // Fixed view rotation: turn about the y axis by -0.25 rad, then tilt about the x axis by 0.25 rad
    public static float[] rotateVertex(float[] v) {
        float ay = -0.25f;
        float cy = (float) Math.cos(ay);
        float sy = (float) Math.sin(ay);
        float ax = 0.25f;
        float cx = (float) Math.cos(ax);
        float sx = (float) Math.sin(ax);
        float x = v[0], y = v[1], z = v[2];
        float z1 = z * cy + -x * sy;
        float x1 = z * sy + x * cy;
        // The third component is kept, but onDraw reads only x and y, giving an orthographic
        // projection.
        return new float[]{x1, y * cx - z1 * sx, z1 * cx + y * sx};
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Requests a redraw so the view repaints when its selected state is set.
        invalidate();
    }

    // Slicing plane normal: the y axis tilted by pitch about x, then turned by yaw about y
    private float[] getPlaneNormal() {
        float[] v = {0f, 1f, 0f};
        double pr = Math.toRadians(pitch);
        float cp = (float) Math.cos(pr), sp = (float) Math.sin(pr);
        // Rotating (0, 1, 0) about x by pitch gives (0, cos p, sin p). Pitch 0 gives the up axis,
        // so the plane is horizontal whatever the yaw.
        float[] tilted = normalize(new float[]{v[0], v[1] * cp - v[2] * sp, v[1] * sp + v[2] * cp});
        float x1 = tilted[0];
        float y1 = tilted[1];
        float z1 = tilted[2];
        
        double yr = Math.toRadians(yaw);
        float cy = (float) Math.cos(yr), sy = (float) Math.sin(yr);
        // This turns the vector about y. With pitch 90 and yaw 90, (0, 0, 1) becomes (1, 0, 0), a
        // vertical plane facing x.
        float x2 = x1 * cy + z1 * sy;
        float z2 = -x1 * sy + z1 * cy;
        
        return normalize(new float[]{x2, y1, z2});
    }

    public final float dpToPx(float dp) {
        // At density 2, 4 dp becomes 8 px.
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Model coordinates lie within about ±1, so the shape spans roughly 56% of the shorter
        // side.
        float size = Math.min(w, h) * 0.28f;
        float cx = w / 2f;
        // The centre is raised by 4 dp, which leaves room for the label drawn near the bottom.
        float cy = h / 2f - dpToPx(4f);

        for (int i = 0; i < 24; i++) {
            int next = (i + 1) % 24;
            float[] p1 = rotateVertex(vertices[i]);
            float[] p2 = rotateVertex(vertices[next]);
            // Screen y subtracts the model y because canvas y grows downward.
            canvas.drawLine(cx + p1[0]*size, cy - p1[1]*size, cx + p2[0]*size, cy - p2[1]*size, edgePaint);
            
            float[] p3 = rotateVertex(vertices[i+24]);
            float[] p4 = rotateVertex(vertices[next+24]);
            canvas.drawLine(cx + p3[0]*size, cy - p3[1]*size, cx + p4[0]*size, cy - p4[1]*size, edgePaint);
        }

        // Silhouette edges: the leftmost and rightmost bottom vertices joined to the top ring
        int leftIdx = 0, rightIdx = 0;
        // These track the rotated x extremes of the bottom ring only.
        float leftX = Float.MAX_VALUE, rightX = Float.MIN_VALUE;
        for (int i = 0; i < 24; i++) {
            float[] p = rotateVertex(vertices[i]);
            if (p[0] < leftX) { leftX = p[0]; leftIdx = i; }
            if (p[0] > rightX) { rightX = p[0]; rightIdx = i; }
        }
        
        float[] lt = rotateVertex(vertices[leftIdx]);
        float[] lb = rotateVertex(vertices[leftIdx+24]);
        // Because vertex i+24 lies at the same angle as vertex i, this line follows the slanted
        // side at the left silhouette.
        canvas.drawLine(cx + lt[0]*size, cy - lt[1]*size, cx + lb[0]*size, cy - lb[1]*size, edgePaint);
        
        float[] rt = rotateVertex(vertices[rightIdx]);
        float[] rb = rotateVertex(vertices[rightIdx+24]);
        canvas.drawLine(cx + rt[0]*size, cy - rt[1]*size, cx + rb[0]*size, cy - rb[1]*size, edgePaint);

        // Intersect the slicing plane with every edge of the frustum
        float[] norm = getPlaneNormal();
        float d = this.sliceOffset * 1.0f;
        ArrayList<float[]> quad = new ArrayList<>();
        for (int[] edge : edges) {
            float[] a = vertices[edge[0]];
            float[] b = vertices[edge[1]];
            // These are signed distances of the endpoints from the plane, in unrotated model
            // space.
            float da = dot(norm, a) - d;
            float db = dot(norm, b) - d;
            
            // Endpoints lying on the plane are taken as they are, because the strict sign test
            // below skips them.
            if (Math.abs(da) < 0.0001f) addUniquePoint(quad, a);
            if (Math.abs(db) < 0.0001f) addUniquePoint(quad, b);
            
            if (da * db < 0) {
                // When the signs differ, t falls between 0 and 1. For da = 0.5 and db = -1.5, t =
                // 0.25, a quarter of the way from a to b.
                float t = da / (da - db);
                float px = (b[0] - a[0]) * t + a[0];
                float py = (b[1] - a[1]) * t + a[1];
                float pz = (b[2] - a[2]) * t + a[2];
                addUniquePoint(quad, new float[]{px, py, pz});
            }
        }

        // Order the section points by angle around their centroid within the plane
        if (quad.size() >= 3) {
            float[] center = new float[3];
            for (float[] p : quad) { center[0]+=p[0]; center[1]+=p[1]; center[2]+=p[2]; }
            center[0]/= quad.size(); center[1]/= quad.size(); center[2]/= quad.size();
            
            // The helper axis changes when the normal is close to y, so the cross product never
            // nears zero length.
            float[] u = normalize(cross(norm, Math.abs(norm[1]) < 0.9f ?
                    new float[]{0,1,0} : new float[]{1,0,0}));
            // Since norm and u are unit length and perpendicular, v is unit length too, and u, v
            // span the plane.
            float[] v = cross(norm, u);
            
            final float[] finalCenter = center;
            final float[] finalU = u;
            final float[] finalV = v;
            Collections.sort(quad, new Comparator<float[]>() {
                @Override public int compare(float[] s1, float[] s2) {
                    // atan2 returns angles in (-π, π], so an ascending sort walks once around the
                    // centroid.
                    float a1 = (float) Math.atan2(dot(new float[]{s1[0]-finalCenter[0], s1[1]-finalCenter[1], s1[2]-finalCenter[2]}, finalV),
                                                  dot(new float[]{s1[0]-finalCenter[0], s1[1]-finalCenter[1], s1[2]-finalCenter[2]}, finalU));
                    float a2 = (float) Math.atan2(dot(new float[]{s2[0]-finalCenter[0], s2[1]-finalCenter[1], s2[2]-finalCenter[2]}, finalV),
                                                  dot(new float[]{s2[0]-finalCenter[0], s2[1]-finalCenter[1], s2[2]-finalCenter[2]}, finalU));
                    return Float.compare(a1, a2);
                }
            });
        }

        // With fewer than three points the plane misses the solid or only touches it, and nothing
        // is filled.
        if (quad.size() >= 3) {
            Path p = new Path();
            for (int i=0; i<quad.size(); i++) {
                // The points are rotated only now, so the section sits on the drawn frustum.
                float[] r = rotateVertex(quad.get(i));
                float tx = cx + r[0]*size;
                float ty = cy - r[1]*size;
                if (i == 0) p.moveTo(tx, ty);
                else p.lineTo(tx, ty);
            }
            p.close();
            canvas.drawPath(p, fillPaint);
            // The outline is drawn after the fill, so it lies on top.
            canvas.drawPath(p, outlinePaint);
        }

        if (label != null && !label.isEmpty()) {
            Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
            tp.setTextSize(dpToPx(9f));
            tp.setColor(0xFF333333);
            tp.setTextAlign(Paint.Align.CENTER);
            // The text is centred on cx, with its baseline 4 dp above the bottom edge.
            canvas.drawText(label, cx, h - dpToPx(4f), tp);
        }
    }
}
