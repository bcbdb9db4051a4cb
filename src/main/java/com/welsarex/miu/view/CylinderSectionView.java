/*
 * Draws a wireframe unit cylinder in orthographic projection and overlays the polygon where a
 * cutting plane crosses it. The plane starts from a base normal chosen by sectionMode, is turned
 * by sectionRotateX and then sectionRotateY, and is shifted by sectionOffset. computeOutline
 * intersects that plane with every precomputed edge, drops near-duplicate hits and sorts them
 * around their centroid. onDraw then projects both the cylinder and the polygon through
 * transformPoint. One finger rotates the view, a pinch changes scaleFactor, and a tap flips the
 * rotating flag that shows a border; every section setter clamps its value, calls
 * notifySectionChanged and invalidates.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.MathStringUtil;
import unnamed.SectionChangeListener;
import unnamed.SectionSeekBarSync;

/**
 * 圆柱体截面预览视图
 * 通过法向量和偏移量定义平面，计算与圆柱的交线
 */
public class CylinderSectionView extends View {

    // === 分段数 ===
    private static final int SEGMENTS = 48;
    public static final int SECTION_HORIZONTAL = 0;
    public static final int SECTION_VERTICAL = 1;
    public static final int SECTION_DIAGONAL = 2;
    public static final float OFFSET_MIN = -1f;
    public static final float OFFSET_MAX = 1f;
    public static final int ROTATE_MIN_DEGREES = -90;
    public static final int ROTATE_MAX_DEGREES = 90;

    // === 圆柱单位顶点 (下面 + 上面) ===
    public static final float[][] vertices;
    static {
        // Vertices 0..47 form the bottom rim at y = -1 and 48..95 the top rim at y = 1, so vertex
        // i and i + SEGMENTS lie directly above one another; the angle steps by 7.5 degrees and
        // the radius is 1.
        vertices = new float[SEGMENTS * 2][3];
        for (int i = 0; i < SEGMENTS; i++) {
            double angle = 2 * Math.PI * i / SEGMENTS;
            float cx = (float) Math.cos(angle);
            float cz = (float) Math.sin(angle);
            vertices[i] = new float[]{cx, -1, cz};             // 下面
            vertices[i + SEGMENTS] = new float[]{cx, 1, cz};    // 上面
        }
    }

    // === 边列表 (棱) ===
    public static final int[][] edges;
    static {
        // Three bands of 48 edges: the bottom ring, the top ring (the modulo closes each ring back
        // to its first vertex), and the vertical sides joining i to i + SEGMENTS; computeOutline
        // tests all 144 of them.
        edges = new int[SEGMENTS * 3][2];
        for (int i = 0; i < SEGMENTS; i++) {
            edges[i] = new int[]{i, (i + 1) % SEGMENTS};
            edges[i + SEGMENTS] = new int[]{i + SEGMENTS, (i + 1) % SEGMENTS + SEGMENTS};
            edges[i + SEGMENTS * 2] = new int[]{i, i + SEGMENTS};
        }
    }

    // === Paint ===
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // === 截面参数 ===
    public int sectionMode = SECTION_HORIZONTAL;
    /**
     * Kept in [OFFSET_MIN, OFFSET_MAX] by setSectionOffset; it is the plane's distance from the
     * origin along the unit normal, scaled up for the diagonal mode.
     */
    public float sectionOffset = 0f;
    /**
     * Degrees, kept in [-90, 90] by the setters and converted to radians only inside
     * computeOutline.
     */
    public float sectionRotateX = 0f;
    public float sectionRotateY = 0f;

    // === 视角 ===
    public float rotationAngle = -0.25f;
    public float tiltAngle = 0.25f;

    // === 拖拽 ===
    public float lastTouchX, lastTouchY;
    /**
     * Set when a single move event shifts more than 5 px or when a second finger lands; a tap
     * toggles rotation only while it stays false.
     */
    public boolean dragged;
    public boolean multiTouch;
    /**
     * Finger spacing and scaleFactor are captured at ACTION_POINTER_DOWN; the pinch scale is
     * startScale times the current spacing divided by this value.
     */
    public float pinchStartDistance;

    // === 缩放 ===
    public float scaleFactor = 1f;
    public float startScale = 1f;

    // === 旋转边框 ===
    public boolean rotating = false;
    public boolean showRotatingBorder = true;
    public boolean toggleRotatingOnTap = true;

    /** 截面信息回调 */
    public interface OnSectionChangedListener {
    }

    /**
     * Read only by notifySectionChanged, which requires it to be a SectionChangeListener instance.
     */
    public OnSectionChangedListener sectionChangedListener;

    /**
     * Converts dp to pixels with the display density, e.g. 4 dp at density 2.75 gives 11 px.
     */
    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public CylinderSectionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        setFocusable(true);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(0x00FFFFFF);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dpToPx(1.4f));
        gridPaint.setColor(context.getColor(R.color.blackGary_lightGray));
        gridPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x55FF8A80); // 半透明浅红色截面填充

        sectionPaint.setStyle(Paint.Style.STROKE);
        sectionPaint.setStrokeWidth(dpToPx(2.2f));
        sectionPaint.setColor(0xFFFF5252); // 亮红色截面线
        sectionPaint.setStrokeJoin(Paint.Join.ROUND);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(3f));
        borderPaint.setColor(0xAA888888);
    }

    // ===== 截面计算 =====

    /**
     * 计算截面交线：求所有棱边与平面的交点，并按极角排序
     */
    public final ArrayList<float[]> computeOutline() {
        // Base normals: vertical mode uses the X axis, diagonal uses (1,0,1)/√2 ≈ (0.707, 0,
        // 0.707), and any other mode value falls back to horizontal with the Y axis.
        float[] normal;
        float offset = sectionOffset;

        switch (sectionMode) {
            case SECTION_VERTICAL:
                normal = new float[]{1, 0, 0};
                break;
            case SECTION_DIAGONAL: {
                float[] dn = {1, 0, 1};
                normal = normalize(dn);
                break;
            }
            default:
                normal = new float[]{0, 1, 0};
                break;
        }

        // 应用旋转变换（绕X轴和Y轴旋转法向量）
        double rxRad = Math.toRadians(sectionRotateX);
        double ryRad = Math.toRadians(sectionRotateY);
        float cosX = (float) Math.cos(rxRad), sinX = (float) Math.sin(rxRad);
        float cosY = (float) Math.cos(ryRad), sinY = (float) Math.sin(ryRad);
        // 先绕X轴旋转（俯仰角）
        float a0 = normal[0], a1 = normal[1], a2 = normal[2];
        // Rotating about X keeps the x component; e.g. the horizontal normal (0,1,0) with
        // sectionRotateX = 90 becomes (0,0,1), a plane facing the Z axis. Normalizing keeps the
        // normal at unit length, so dot products stay true distances.
        normal = normalize(new float[]{
            a0,
            a1 * cosX - a2 * sinX,
            a1 * sinX + a2 * cosX
        });
        // 再绕Y轴旋转（水平角）
        float b0 = normal[0], b2 = normal[2];
        // Rotating about Y keeps y; x and z are saved in b0/b2 before normal is replaced, so both
        // new components use the pre-rotation values.
        normal = normalize(new float[]{
            b0 * cosY + b2 * sinY,
            normal[1],
            b0 * (-sinY) + b2 * cosY
        });

        // 斜截面的偏移量按 1.35 倍放大
        float effectiveOffset = offset;
        if (sectionMode == SECTION_DIAGONAL) {
            // Without extra rotation, the diagonal normal's dot product with any vertex is at most
            // (cos + sin)/√2 ≤ 1. Offsets above about 0.74 therefore push ld past 1, and the
            // outline comes back empty.
            effectiveOffset *= 1.35f;
        }
        float ld = effectiveOffset; // 平面方程: n·p = ld

        ArrayList<float[]> rawPoints = new ArrayList<>();
        for (int[] edge : edges) {
            float[] p1 = vertices[edge[0]];
            float[] p2 = vertices[edge[1]];
            // Signed distance of each endpoint from the plane; opposite signs mean the edge
            // crosses it.
            float d1 = dot(normal, p1) - ld;
            float d2 = dot(normal, p2) - ld;

            // 端点恰好在平面上时直接纳入
            if (Math.abs(d1) < 0.0001f) addUniquePoint(rawPoints, p1);
            if (Math.abs(d2) < 0.0001f) addUniquePoint(rawPoints, p2);

            // 严格过平面时内插求交
            if (d1 * d2 < 0) {
                // t is the fraction along p1→p2 where the distance reaches zero; because the signs
                // differ it lies strictly between 0 and 1, e.g. d1 = 0.5 and d2 = -1.5 give t =
                // 0.25. Each coordinate is then passed with t to MathStringUtil.mapLinear.
                float t = d1 / (d1 - d2);
                addUniquePoint(rawPoints, new float[]{
                    MathStringUtil.mapLinear(p2[0], p1[0], t, p1[0]),
                    MathStringUtil.mapLinear(p2[1], p1[1], t, p1[1]),
                    MathStringUtil.mapLinear(p2[2], p1[2], t, p1[2])
                });
            }
        }

        // Fewer than three points means the plane misses or only grazes the cylinder; these are
        // returned unsorted, and onDraw skips them.
        if (rawPoints.size() < 3) return rawPoints;

        // 计算质心
        float[] center = new float[]{0, 0, 0};
        for (float[] p : rawPoints) {
            center[0] += p[0]; center[1] += p[1]; center[2] += p[2];
        }
        center[0] /= rawPoints.size();
        center[1] /= rawPoints.size();
        center[2] /= rawPoints.size();

        // 构建截面坐标系并按极角排序
        float[] up = Math.abs(normal[1]) < 0.9f ? new float[]{0, 1, 0} : new float[]{1, 0, 0};
        float[] axisU = normalize(cross(normal, up));
        // The cross product of two perpendicular unit vectors is already unit length, so axisV
        // needs no normalize.
        float[] axisV = cross(normal, axisU);

        // Sorting by angle, from -π up to π, puts the points in a single loop order that Path can
        // close without self-crossing.
        Collections.sort(rawPoints, new Comparator<float[]>() {
            @Override
            public int compare(float[] p1, float[] p2) {
                float a1 = sortKey(p1, center, axisU, axisV);
                float a2 = sortKey(p2, center, axisU, axisV);
                return Float.compare(a1, a2);
            }
        });

        return rawPoints;
    }

    /** 靠近重复点的交点去重 */
    public static void addUniquePoint(ArrayList<float[]> points, float[] p) {
        // Linear scan per insert with a 0.001 tolerance on each axis independently; storing a
        // fresh array keeps the list from sharing arrays with vertices.
        for (float[] existing : points) {
            if (Math.abs(existing[0] - p[0]) < 0.001f
                && Math.abs(existing[1] - p[1]) < 0.001f
                && Math.abs(existing[2] - p[2]) < 0.001f) return;
        }
        points.add(new float[]{p[0], p[1], p[2]});
    }

    /**
     * Projects the offset from the centroid onto the in-plane axes and returns its atan2 angle in
     * (-π, π]; e.g. a point straight along +axisV from the centre gets π/2.
     */
    public static float sortKey(float[] p, float[] c, float[] u, float[] v) {
        float ddu = (p[0]-c[0])*u[0] + (p[1]-c[1])*u[1] + (p[2]-c[2])*u[2];
        float ddv = (p[0]-c[0])*v[0] + (p[1]-c[1])*v[1] + (p[2]-c[2])*v[2];
        return (float) Math.atan2(ddv, ddu);
    }

    // ===== 数学工具 =====

    public static float[] cross(float[] a, float[] b) {
        return new float[]{
            a[1]*b[2] - a[2]*b[1],
            a[2]*b[0] - a[0]*b[2],
            a[0]*b[1] - a[1]*b[0]
        };
    }

    public static float dot(float[] a, float[] b) {
        return a[0]*b[0] + a[1]*b[1] + a[2]*b[2];
    }

    /**
     * A zero vector returns zeros instead of dividing by zero into NaN.
     */
    public static float[] normalize(float[] v) {
        float mag = (float) Math.sqrt(dot(v, v));
        if (mag == 0) return new float[]{0, 0, 0};
        return new float[]{v[0]/mag, v[1]/mag, v[2]/mag};
    }

    public static float pointerDistance(MotionEvent event) {
        // Returns 0 with fewer than two pointers; the pinch code then skips scaling because it
        // needs a positive start distance.
        if (event.getPointerCount() < 2) return 0f;
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** 绕Y轴旋转 + 绕X轴旋转 */
    public final float[] transformPoint(float[] p) {
        // Turns about Y first, then tilts about X using the already-turned z2, so reversing the
        // order would give a different view. Callers use only [0] and [1], an orthographic
        // projection; with both angles 0 the point comes back unchanged.
        float cosR = (float) Math.cos(rotationAngle);
        float sinR = (float) Math.sin(rotationAngle);
        float cosT = (float) Math.cos(tiltAngle);
        float sinT = (float) Math.sin(tiltAngle);
        float x1 = p[0], y1 = p[1], z1 = p[2];

        float x2 = x1 * cosR + z1 * sinR;
        float z2 = -x1 * sinR + z1 * cosR;
        float y2 = y1 * cosT - z2 * sinT;
        float z3 = y1 * sinT + z2 * cosT;

        return new float[]{x2, y2, z3};
    }

    // ===== 绘制 =====

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        // The centre is nudged 6 dp down, and the scale maps the unit radius to 28% of the shorter
        // side times scaleFactor; e.g. a 400×300 px view at scaleFactor 1 gives 84 px per unit.
        float cy = h / 2f + dpToPx(6);
        float scale = Math.min(w, h) * 0.28f * scaleFactor;

        // 上下面轮廓
        for (int i = 0; i < SEGMENTS; i++) {
            // The modulo wraps 47 back to 0 so each rim closes.
            int next = (i + 1) % SEGMENTS;

            float[] step1Points = transformPoint(vertices[i]);
            float[] step2Points = transformPoint(vertices[next]);
            // Screen y is cy minus the projected y because canvas y grows downward.
            canvas.drawLine(
                step1Points[0] * scale + cx, cy - step1Points[1] * scale,
                step2Points[0] * scale + cx, cy - step2Points[1] * scale,
                gridPaint
            );

            float[] upperTransform = transformPoint(vertices[i + SEGMENTS]);
            float[] lowerTransform = transformPoint(vertices[next + SEGMENTS]);
            canvas.drawLine(
                upperTransform[0] * scale + cx, cy - upperTransform[1] * scale,
                lowerTransform[0] * scale + cx, cy - lowerTransform[1] * scale,
                gridPaint
            );
        }

        // 找最左和最右的顶点，画侧面轮廓线
        {
            // Silhouette: the bottom-rim vertices with the smallest and largest projected x mark
            // the apparent left and right sides, and each is joined to the top vertex above it
            // (index + SEGMENTS).
            float minX = Float.MAX_VALUE, maxX = Float.MIN_VALUE;
            int minIdx = 0, maxIdx = 0;
            for (int i = 0; i < SEGMENTS; i++) {
                float[] p = transformPoint(vertices[i]);
                float x = p[0];
                if (x < minX) { minX = x; minIdx = i; }
                if (x > maxX) { maxX = x; maxIdx = i; }
            }
            float[] ps = transformPoint(vertices[minIdx]);
            float[] pe = transformPoint(vertices[minIdx + SEGMENTS]);
            canvas.drawLine(ps[0]*scale+cx, cy-ps[1]*scale, pe[0]*scale+cx, cy-pe[1]*scale, gridPaint);
            float[] pl = transformPoint(vertices[maxIdx]);
            float[] pr = transformPoint(vertices[maxIdx + SEGMENTS]);
            canvas.drawLine(pl[0]*scale+cx, cy-pl[1]*scale, pr[0]*scale+cx, cy-pr[1]*scale, gridPaint);
        }

        // 截面交线
        ArrayList<float[]> outline = computeOutline();
        if (outline.size() >= 3) {
            float[][] sectionDraw = new float[outline.size()][];
            for (int i = 0; i < outline.size(); i++) {
                sectionDraw[i] = transformPoint(outline.get(i));
            }
            Path fillPath = new Path();
            for (int i = 0; i < sectionDraw.length; i++) {
                float sx = sectionDraw[i][0] * scale + cx;
                float sy = cy - sectionDraw[i][1] * scale;
                if (i == 0) fillPath.moveTo(sx, sy);
                else fillPath.lineTo(sx, sy);
            }
            fillPath.close();
            // The same path is filled translucent and then stroked, so the red outline sits on top
            // of the fill.
            canvas.drawPath(fillPath, fillPaint);
            canvas.drawPath(fillPath, sectionPaint);
        }

        if (rotating && showRotatingBorder) {
            float inset = dpToPx(4);
            canvas.drawRoundRect(new RectF(inset, inset, w - inset, h - inset), dpToPx(8), dpToPx(8), borderPaint);
        }
    }

    /**
     * Casts the listener to SectionChangeListener and runs its owner SectionSeekBarSync; any other
     * OnSectionChangedListener implementation throws ClassCastException here. Each section setter
     * calls this before invalidating.
     */
    public final void notifySectionChanged() {
        if (sectionChangedListener != null) {
            getOutlinePointCount();
            SectionSeekBarSync seekBarSync = ((SectionChangeListener) sectionChangedListener).owner;
            Context serviceContext = FloatingBallService.context;
            seekBarSync.run();
        }
    }

    public void setShowRotatingBorder(boolean show) {
        showRotatingBorder = show;
        invalidate();
    }

    public void setToggleRotatingOnTap(boolean enabled) {
        toggleRotatingOnTap = enabled;
    }

    public void setRotating(boolean isRotating) {
        rotating = isRotating;
        invalidate();
    }

    // ===== 缩放 =====

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scale) {
        // Clamped to [0.65, 1.8], e.g. 2.5 becomes 1.8.
        scaleFactor = Math.max(0.65f, Math.min(1.8f, scale));
        invalidate();
    }

    // ===== 视角旋转 =====

    public final void rotateBy(float dx, float dy) {
        // 0.01 rad per pixel, so a 100 px horizontal drag turns about 1 rad; % keeps the sign, so
        // rotationAngle stays within (-2π, 2π).
        rotationAngle += dx * 0.01f;
        tiltAngle += dy * 0.01f;
        rotationAngle = rotationAngle % (float) (2 * Math.PI);
        tiltAngle = Math.max(-1.2f, Math.min(1.2f, tiltAngle));
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer-index bits, so POINTER_DOWN/UP match for any finger.
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                dragged = false;
                multiTouch = false;
                // Returning true on DOWN is what lets the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 至少两指时启用双指交互（缩放）
                if (event.getPointerCount() >= 2) {
                    multiTouch = true;
                    dragged = true;
                    pinchStartDistance = pointerDistance(event);
                    startScale = scaleFactor;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Pinch example: start spacing 200 px, now 300 px, startScale 1.2 gives 1.8 after
                // the setter's clamp.
                if (multiTouch && event.getPointerCount() >= 2) {
                    float distance = pointerDistance(event);
                    if (pinchStartDistance > 0f) {
                        setScaleFactor(startScale * distance / pinchStartDistance);
                    }
                    return true;
                }

                float mdx = event.getX() - lastTouchX;
                float mdy = event.getY() - lastTouchY;
                // lastTouch is updated on every move, so the 5 px threshold applies to the change
                // since the previous event, not since ACTION_DOWN.
                if (Math.abs(mdx) > 5 || Math.abs(mdy) > 5) dragged = true;
                // Only one finger rotates; after a pinch ends with one finger left, dragged stays
                // true, so that finger rotates right away.
                if (event.getPointerCount() == 1 && dragged) rotateBy(mdx, mdy);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still counts the finger being lifted, so > 2 means at least two
                // remain and pinching continues.
                multiTouch = event.getPointerCount() > 2;
                // Re-anchors the last touch to a finger that stays down, so the next single-finger
                // delta does not jump by the gap between fingers.
                int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(keepIndex);
                lastTouchY = event.getY(keepIndex);
                return true;
            case MotionEvent.ACTION_UP:
                // A tap with no drag and no second finger flips rotating; a pinch always sets
                // dragged, so its final UP never toggles.
                if (toggleRotatingOnTap && !dragged && !multiTouch) {
                    rotating = !rotating;
                }
                multiTouch = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                multiTouch = false;
                invalidate();
                return true;
        }
        // Other actions are consumed as well.
        return true;
    }

    // ===== 截面信息 =====

    /** 获取当前截面交点数 */
    public int getOutlinePointCount() {
        // Runs the full intersection again on every call.
        return computeOutline().size();
    }

    // ===== 公开设置 =====

    public int getSectionMode() { return sectionMode; }

    public void setSectionMode(int mode) {
        // Clamped to the three modes, e.g. 5 becomes SECTION_DIAGONAL.
        sectionMode = Math.max(SECTION_HORIZONTAL, Math.min(SECTION_DIAGONAL, mode));
        notifySectionChanged();
        invalidate();
    }

    public float getSectionOffset() { return sectionOffset; }

    public void setSectionOffset(float offset) {
        // E.g. 1.4 becomes 1.
        sectionOffset = Math.max(OFFSET_MIN, Math.min(OFFSET_MAX, offset));
        notifySectionChanged();
        invalidate();
    }

    public float getSectionRotateX() { return sectionRotateX; }

    public void setSectionRotateX(float degrees) {
        // E.g. 120 becomes 90 degrees.
        sectionRotateX = Math.max(ROTATE_MIN_DEGREES, Math.min(ROTATE_MAX_DEGREES, degrees));
        notifySectionChanged();
        invalidate();
    }

    public float getSectionRotateY() { return sectionRotateY; }

    public void setSectionRotateY(float degrees) {
        sectionRotateY = Math.max(ROTATE_MIN_DEGREES, Math.min(ROTATE_MAX_DEGREES, degrees));
        notifySectionChanged();
        invalidate();
    }

    public void setSectionChangedListener(OnSectionChangedListener l) {
        this.sectionChangedListener = l;
    }
}
