/*
 * Draws a wireframe cone and the polygon where a cutting plane meets it, both projected
 * orthographically onto the view. The cone is a 48-point base ring at y = -1 plus an apex at y =
 * 1. The plane comes from sectionMode, sectionOffset and the two section rotations. computeOutline
 * intersects that plane with the static mesh edges and sorts the crossings into a loop, and onDraw
 * turns the cone and that loop by rotationAngle and tiltAngle before drawing. Dragging turns the
 * view, pinching scales it and tapping flips the rotating flag; every section setter clamps its
 * value, calls notifySectionChanged and then invalidates.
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

public class ConeSectionView extends View {
    /**
     * This interface has no methods, and notifySectionChanged casts the stored listener to
     * SectionChangeListener, so any other implementation throws ClassCastException there.
     */
    public interface OnSectionChangedListener {}

    public static final int SECTION_HORIZONTAL = 0;
    public static final int SECTION_VERTICAL = 1;
    public static final int SECTION_DIAGONAL = 2;

    public static final int ROTATE_MAX_DEGREES = 90;
    public static final int ROTATE_MIN_DEGREES = -90;
    /**
     * Range for sectionOffset, the plane's signed distance from the origin along its unit normal;
     * the cone spans y from -1 to 1.
     */
    public static final float OFFSET_MIN = -1.0f;
    public static final float OFFSET_MAX = 1.0f;

    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Vertices of the cone mesh built in the static block; index 48 is the apex, which onDraw
     * reads as northPoleIdx.
     */
    public static final float[][] SPHERE_VERTICES;
    public static final int[][] SPHERE_EDGES;

    // Cone mesh: 48 vertices on the base circle (y = -1) plus the apex (y = 1);
    // edges are the base ring followed by the base-to-apex lines.
    static {
        // onDraw repeats this count as its own local N and expects the apex at index N, so both
        // must change together.
        int N = 48;
        SPHERE_VERTICES = new float[N + 1][3];
        for (int i = 0; i < N; i++) {
            double ang = 2 * Math.PI * i / N;
            SPHERE_VERTICES[i][0] = (float)Math.cos(ang);
            SPHERE_VERTICES[i][1] = -1.0f;
            SPHERE_VERTICES[i][2] = (float)Math.sin(ang);
        }
        SPHERE_VERTICES[N][0] = 0;
        SPHERE_VERTICES[N][1] = 1.0f;
        SPHERE_VERTICES[N][2] = 0;
        SPHERE_EDGES = new int[N * 2][2];
        for (int i = 0; i < N; i++) {
            SPHERE_EDGES[i][0] = i;
            SPHERE_EDGES[i][1] = (i + 1) % N;
            SPHERE_EDGES[i + N][0] = i;
            SPHERE_EDGES[i + N][1] = N;
        }
    }

    public OnSectionChangedListener sectionChangedListener;
    public int sectionMode = SECTION_HORIZONTAL;
    public float sectionOffset = 0.0f;
    public float sectionRotateX = 0.0f;
    public float sectionRotateY = 0.0f;

    /**
     * Both are in radians: rotationAngle turns the cone about its vertical axis and tiltAngle tips
     * it about the horizontal axis; applyDrag keeps tilt within plus or minus 1.2.
     */
    public float rotationAngle = -0.25f;
    public float tiltAngle = 0.25f;
    public float scaleFactor = 1.0f;
    public boolean rotating = false;
    public boolean showRotatingBorder = true;
    public boolean toggleRotatingOnTap = true;

    /**
     * lastTouch holds the previous event's position for drag deltas, down holds where the gesture
     * began for the tap threshold, and startPinchDistance with startScale anchor a pinch.
     */
    public float lastTouchX, lastTouchY;
    public float downX, downY;
    public float startPinchDistance;
    public float startScale = 1.0f;
    public boolean moved;
    public boolean multiTouch;

    public static float dotProduct(float[] a, float[] b) {
        return a[0]*b[0] + a[1]*b[1] + a[2]*b[2];
    }

    public static float[] normalize(float[] v) {
        float mag = (float)Math.sqrt(dotProduct(v, v));
        // A zero vector comes back as zero instead of being divided by zero, which would give
        // NaNs.
        if (mag == 0) return new float[]{0, 0, 0};
        return new float[]{v[0]/mag, v[1]/mag, v[2]/mag};
    }

    public static float[] crossProduct(float[] a, float[] b) {
        return new float[]{
                a[1]*b[2] - a[2]*b[1],
                a[2]*b[0] - a[0]*b[2],
                a[0]*b[1] - a[1]*b[0]
        };
    }

    /**
     * Skips p when a stored point is within 0.001 of it on every axis, because a vertex lying on
     * the plane is reached from several edges; the stored point is a new array, so later changes
     * to p do not alter the list.
     */
    public static void addUniquePoint(ArrayList<float[]> points, float[] p) {
        for (float[] existing : points) {
            if (Math.abs(existing[0] - p[0]) < 0.001f && Math.abs(existing[1] - p[1]) < 0.001f && Math.abs(existing[2] - p[2]) < 0.001f) {
                return;
            }
        }
        points.add(new float[]{p[0], p[1], p[2]});
    }

    /**
     * Starts from a fixed normal per mode (the y axis for horizontal, the x axis for vertical, x
     * plus z for diagonal), rotates it about x by sectionRotateX and then about y by
     * sectionRotateY, and returns a unit vector. Example: horizontal mode with sectionRotateX = 90
     * gives y = 1·cos 90 = 0 and z = 1·sin 90 = 1, so the normal is (0, 0, 1) before the y
     * rotation.
     */
    private float[] getSectionNormal() {
        float[] baseNormal;
        switch (sectionMode) {
            case SECTION_VERTICAL: baseNormal = new float[]{1, 0, 0}; break;
            case SECTION_DIAGONAL: baseNormal = normalize(new float[]{1, 0, 1}); break;
            default: baseNormal = new float[]{0, 1, 0}; break;
        }
        double radX = Math.toRadians(sectionRotateX);
        float cosX = (float)Math.cos(radX);
        float sinX = (float)Math.sin(radX);
        float[] n = baseNormal;
        float y = n[1] * cosX - n[2] * sinX;
        float z = n[1] * sinX + n[2] * cosX;
        n = new float[]{n[0], y, z};
        n = normalize(n);

        double radY = Math.toRadians(sectionRotateY);
        float cosY = (float)Math.cos(radY);
        float sinY = (float)Math.sin(radY);
        float x = n[0] * cosY + n[2] * sinY;
        z = -n[0] * sinY + n[2] * cosY;
        n = new float[]{x, n[1], z};
        return normalize(n);
    }

    /**
     * Returns the angle of point around center, measured in the plane spanned by axisU and axisV,
     * in the range -π to π from atan2.
     */
    public static float projectedAngle(ConeSectionView v, float[] point, float[] center, float[] axisU, float[] axisV) {
        float x = dotProduct(new float[]{point[0] - center[0], point[1] - center[1], point[2] - center[2]}, axisU);
        float y = dotProduct(new float[]{point[0] - center[0], point[1] - center[1], point[2] - center[2]}, axisV);
        return (float)Math.atan2(y, x);
    }

    /**
     * Takes the signed distance normal·p − d at both ends of each mesh edge and collects the
     * deduplicated crossings, ordered by angle around their centroid. Fewer than three points come
     * back unsorted, and onDraw then draws no section. Example: horizontal mode at offset 0 gives
     * -1 for every base vertex and +1 for the apex. Each of the 48 side edges crosses with t = -1
     * / (-1 - 1) = 0.5, and the ring edges give no crossings, which leaves 48 points at
     * mid-height.
     */
    public final ArrayList<float[]> computeOutline() {
        float[] normal = getSectionNormal();
        float offset = sectionOffset;
        // Only diagonal mode stretches the offset: offset 1 places that plane at distance 1.35
        // from the origin.
        float scale = (sectionMode == SECTION_DIAGONAL) ? 1.35f : 1.0f;
        float d = offset * scale;
        ArrayList<float[]> intersectionPoints = new ArrayList<>();

        for (int[] edge : SPHERE_EDGES) {
            float[] v1 = SPHERE_VERTICES[edge[0]];
            float[] v2 = SPHERE_VERTICES[edge[1]];
            float dot1 = dotProduct(normal, v1) - d;
            float dot2 = dotProduct(normal, v2) - d;
            // Endpoints lying on the plane are added directly, because the strict sign test below
            // misses a distance of exactly zero.
            if (Math.abs(dot1) < 0.0001f) addUniquePoint(intersectionPoints, v1);
            if (Math.abs(dot2) < 0.0001f) addUniquePoint(intersectionPoints, v2);
            // Opposite signs mean the edge crosses the plane. t is the fraction of the way from v1
            // toward v2 where the distance reaches zero; for example, dot1 = 0.5 and dot2 = -1.5
            // give t = 0.25.
            if (dot1 * dot2 < 0) {
                float t = dot1 / (dot1 - dot2);
                float[] intersection = {
                        MathStringUtil.mapLinear(v2[0], v1[0], t, v1[0]),
                        MathStringUtil.mapLinear(v2[1], v1[1], t, v1[1]),
                        MathStringUtil.mapLinear(v2[2], v1[2], t, v1[2])
                };
                addUniquePoint(intersectionPoints, intersection);
            }
        }

        if (intersectionPoints.size() < 3) return intersectionPoints;

        float[] center = new float[3];
        for (float[] p : intersectionPoints) {
            center[0] += p[0];
            center[1] += p[1];
            center[2] += p[2];
        }
        center[0] /= intersectionPoints.size();
        center[1] /= intersectionPoints.size();
        center[2] /= intersectionPoints.size();

        // The helper axis must not be nearly parallel to the normal, or the cross product would
        // vanish. So the y axis is used unless the normal's y component is 0.9 or more in size,
        // and then the x axis; axisU and axisV then form a perpendicular basis inside the plane.
        float[] helper = (Math.abs(normal[1]) < 0.9f) ? new float[]{0, 1, 0} : new float[]{1, 0, 0};
        float[] axisU = normalize(crossProduct(normal, helper));
        float[] axisV = crossProduct(normal, axisU);

        // Ordering by angle around the centroid turns the unordered crossings into a loop that
        // onDraw can join point to point.
        Collections.sort(intersectionPoints, new Comparator<float[]>() {
            @Override
            public int compare(float[] a, float[] b) {
                float angleA = projectedAngle(ConeSectionView.this, a, center, axisU, axisV);
                float angleB = projectedAngle(ConeSectionView.this, b, center, axisU, axisV);
                return Float.compare(angleA, angleB);
            }
        });
        return intersectionPoints;
    }

    /**
     * Runs the owner of the stored listener only when a listener is set. Setters call this before
     * invalidate, so the owner runs on every set, even when clamping left the value unchanged.
     */
    public final void notifySectionChanged() {
        if (sectionChangedListener != null) {
            getOutlinePointCount();
            SectionSeekBarSync owner = ((SectionChangeListener)sectionChangedListener).owner;
            Context context = FloatingBallService.context;
            owner.run();
        }
    }

    /**
     * Sets up four paints with widths given in dp: outline for the wireframe, a translucent fill
     * and a red stroke for the section, and a border shown while rotating.
     */
    public ConeSectionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        setFocusable(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(dp(1.4f));
        outlinePaint.setColor(context.getColor(R.color.blackGary_lightGray));
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x55FF8A80);

        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(dp(2.2f));
        highlightPaint.setColor(0xFFFF5252);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(3f));
        borderPaint.setColor(0xAA888888);
    }

    public final float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    /**
     * Turns p about the y axis by rotationAngle, then about the x axis by tiltAngle, and returns a
     * new array. onDraw drops the resulting z, so this is the whole view transform; with both
     * angles at 0, the point comes back unchanged.
     */
    public final float[] rotatePoint(float[] p) {
        float cosY = (float)Math.cos(rotationAngle);
        float sinY = (float)Math.sin(rotationAngle);
        float cosX = (float)Math.cos(tiltAngle);
        float sinX = (float)Math.sin(tiltAngle);
        float x = p[0];
        float y = p[1];
        float z = p[2];
        float x1 = x * cosY + z * sinY;
        float z1 = -x * sinY + z * cosY;
        float y1 = y * cosX - z1 * sinX;
        float z2 = y * sinX + z1 * cosX;
        return new float[]{x1, y1, z2};
    }

    /**
     * Drawing order is the base ring, two side lines to the apex, the section polygon, then the
     * border. Screen y is cy minus the rotated y because canvas y grows downward. The radius is
     * 28% of the smaller side times scaleFactor, and the centre sits 6 dp below the middle.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float maxR = Math.min(w, h) * 0.28f;
        float radius = maxR * scaleFactor;
        float cx = w / 2f;
        float cy = h / 2f + dp(6);
        int N = 48;

        for (int i = 0; i < N; i++) {
            int a = i;
            int b = (i + 1) % N;
            float[] p1 = rotatePoint(SPHERE_VERTICES[a]);
            float[] p2 = rotatePoint(SPHERE_VERTICES[b]);
            float x1 = cx + p1[0] * radius;
            float y1 = cy - p1[1] * radius;
            float x2 = cx + p2[0] * radius;
            float y2 = cy - p2[1] * radius;
            canvas.drawLine(x1, y1, x2, y2, outlinePaint);
        }

        // The side surface is drawn as only two lines, from whichever base vertices end up
        // leftmost and rightmost after rotation to the apex.
        int northPoleIdx = N;
        float[] north = rotatePoint(SPHERE_VERTICES[northPoleIdx]);
        float minX = Float.MAX_VALUE;
        int leftIdx = 0;
        float maxX = Float.MIN_VALUE;
        int rightIdx = 0;
        for (int i = 0; i < N; i++) {
            float[] rotated = rotatePoint(SPHERE_VERTICES[i]);
            if (rotated[0] < minX) {
                minX = rotated[0];
                leftIdx = i;
            }
            if (rotated[0] > maxX) {
                maxX = rotated[0];
                rightIdx = i;
            }
        }

        float[] leftRotated = rotatePoint(SPHERE_VERTICES[leftIdx]);
        float leftLineStartX = cx + leftRotated[0] * radius;
        float leftLineStartY = cy - leftRotated[1] * radius;
        float leftLineEndX = cx + north[0] * radius;
        float leftLineEndY = cy - north[1] * radius;
        canvas.drawLine(leftLineStartX, leftLineStartY, leftLineEndX, leftLineEndY, outlinePaint);

        float[] rightRotated = rotatePoint(SPHERE_VERTICES[rightIdx]);
        float rightLineStartX = cx + rightRotated[0] * radius;
        float rightLineStartY = cy - rightRotated[1] * radius;
        canvas.drawLine(rightLineStartX, rightLineStartY, leftLineEndX, leftLineEndY, outlinePaint);

        // The section is computed in unrotated cone coordinates and passed through the same
        // transform as the mesh, so it stays attached to the cone as the view turns.
        ArrayList<float[]> outline = computeOutline();
        if (outline.size() >= 3) {
            float[][] proj = new float[outline.size()][3];
            for (int i = 0; i < outline.size(); i++) {
                proj[i] = rotatePoint(outline.get(i));
            }
            Path path = new Path();
            for (int i = 0; i < proj.length; i++) {
                float px = cx + proj[i][0] * radius;
                float py = cy - proj[i][1] * radius;
                if (i == 0) path.moveTo(px, py);
                else path.lineTo(px, py);
            }
            path.close();
            // The fill goes first so the highlight stroke sits on top of it.
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, highlightPaint);
        }

        if (rotating && showRotatingBorder) {
            RectF r = new RectF(dp(4), dp(4), w - dp(4), h - dp(4));
            canvas.drawRoundRect(r, dp(8), dp(8), borderPaint);
        }
    }

    /**
     * Every event is consumed. One finger turns the cone through applyDrag, and two fingers scale
     * it. A release with no movement and no second finger flips rotating when toggleRotatingOnTap
     * is set.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                multiTouch = false;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger also sets moved, so lifting it can never count as a tap.
                if (event.getPointerCount() >= 2) {
                    multiTouch = true;
                    moved = true;
                    startPinchDistance = pointerDistance(event);
                    startScale = scaleFactor;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() >= 2) {
                    float d = pointerDistance(event);
                    if (startPinchDistance > 0) {
                        // Example: fingers 200 px apart at the start and 300 px apart now, with
                        // startScale 1, ask for 1.5, which lies inside the 0.65 to 1.8 clamp.
                        setScaleFactor(startScale * d / startPinchDistance);
                    }
                    return true;
                } else {
                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;
                    // Each delta is measured from the previous event, but moved turns true once
                    // the finger is over 5 px from the down position on either axis.
                    if (Math.abs(event.getX() - downX) > 5 || Math.abs(event.getY() - downY) > 5) moved = true;
                    if (event.getPointerCount() == 1 && moved) applyDrag(dx, dy);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    return true;
                }
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the finger being lifted, so a count above two
                // keeps the pinch going. The last position is reset to a finger that stays down,
                // so the next one-finger move does not jump by the gap between fingers.
                multiTouch = event.getPointerCount() > 2;
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(remaining);
                lastTouchY = event.getY(remaining);
                return true;
            case MotionEvent.ACTION_UP:
                if (toggleRotatingOnTap && !moved && !multiTouch) {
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
        return true;
    }

    public static float pointerDistance(MotionEvent ev) {
        if (ev.getPointerCount() < 2) return 0;
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Each pixel of drag turns the view by 0.01 radians, so 100 px is one radian. Rotation wraps
     * at 2π and keeps the sign of the remainder, so it can stay negative; tilt is clamped to plus
     * or minus 1.2 radians.
     */
    public final void applyDrag(float dx, float dy) {
        float rotSpeed = 0.01f;
        rotationAngle = (rotationAngle + dx * rotSpeed) % (float)(2 * Math.PI);
        tiltAngle = Math.max(-1.2f, Math.min(1.2f, tiltAngle + dy * rotSpeed));
        invalidate();
    }

    // Public API methods
    public void setSectionMode(int mode) {
        // An out-of-range mode is clamped to the nearest constant rather than rejected, so 5
        // becomes SECTION_DIAGONAL.
        sectionMode = Math.max(SECTION_HORIZONTAL, Math.min(SECTION_DIAGONAL, mode));
        notifySectionChanged();
        invalidate();
    }

    public int getSectionMode() {
        return sectionMode;
    }

    public void setSectionOffset(float offset) {
        this.sectionOffset = Math.max(OFFSET_MIN, Math.min(OFFSET_MAX, offset));
        notifySectionChanged();
        invalidate();
    }

    public float getSectionOffset() {
        return sectionOffset;
    }

    public void setSectionRotateX(float degrees) {
        this.sectionRotateX = Math.max(ROTATE_MIN_DEGREES, Math.min(ROTATE_MAX_DEGREES, degrees));
        notifySectionChanged();
        invalidate();
    }

    public float getSectionRotateX() {
        return sectionRotateX;
    }

    public void setSectionRotateY(float degrees) {
        this.sectionRotateY = Math.max(ROTATE_MIN_DEGREES, Math.min(ROTATE_MAX_DEGREES, degrees));
        notifySectionChanged();
        invalidate();
    }

    public float getSectionRotateY() {
        return sectionRotateY;
    }

    public void setSectionChangedListener(OnSectionChangedListener listener) {
        this.sectionChangedListener = listener;
    }

    /**
     * Recomputes the whole outline on each call; a horizontal cut through the middle gives 48.
     */
    public int getOutlinePointCount() {
        return computeOutline().size();
    }

    public void setRotating(boolean r) {
        rotating = r;
        invalidate();
    }

    /**
     * Pinch gestures also pass through this clamp, so 0.65 and 1.8 bound every scale change.
     */
    public void setScaleFactor(float s) {
        scaleFactor = Math.max(0.65f, Math.min(1.8f, s));
        invalidate();
    }

    public void setShowRotatingBorder(boolean show) {
        showRotatingBorder = show;
        invalidate();
    }

    /**
     * The flag is read only on ACTION_UP, so clearing it stops taps from flipping rotating but
     * leaves the current state as it is.
     */
    public void setToggleRotatingOnTap(boolean toggle) {
        toggleRotatingOnTap = toggle;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }
}
