/*
 * Renders a wireframe truncated cone and the polygon where a user-controlled plane cuts it, and
 * lets touch gestures turn, tilt and zoom the view. A static block builds the cone's vertex and
 * edge tables once. computeOutline intersects every edge with the plane set by sectionMode,
 * sectionOffset and the two section rotations, then orders the hits into a polygon. onDraw
 * projects both the cone and that polygon through transformPoint, which applies rotationAngle and
 * tiltAngle and drops depth. The section setters clamp their input, call notifySectionChanged and
 * redraw, while onTouchEvent and rotate change the view angles and scaleFactor.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.MathStringUtil;
import unnamed.SectionChangeListener;
import unnamed.SectionSeekBarSync;

public class TruncatedConeSectionView extends View {
    public static final int SECTION_HORIZONTAL = 0;
    public static final int SECTION_VERTICAL = 1;
    public static final int SECTION_DIAGONAL = 2;
    public static final int ROTATE_MIN_DEGREES = -90;
    public static final int ROTATE_MAX_DEGREES = 90;

    public static final float OFFSET_MIN = -1f;
    public static final float OFFSET_MAX = 1f;

    /**
     * Number of points per ring: vertex indices 0..SIDES-1 form the radius-1 ring at y = -1 and
     * SIDES..2*SIDES-1 the radius-0.5 ring at y = 1, so indices i and i + SIDES share the same
     * angle.
     */
    private static final int SIDES = 48;
    public static final float[][] coneVertices;
    /**
     * Each entry holds two indices into coneVertices: entries 0..47 join neighbours on the y = -1
     * ring, 48..95 join neighbours on the y = 1 ring, and 96..143 join each lower vertex to the
     * upper vertex at the same angle.
     */
    public static final int[][] coneEdges;

    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int sectionMode = SECTION_HORIZONTAL;
    /**
     * Signed distance of the section plane from the model origin along the plane normal, kept in
     * -1..1 by its setter; in diagonal mode computeOutline multiplies it by 1.35.
     */
    public float sectionOffset = 0f;
    /**
     * Degrees, clamped to -90..90, that turn the section plane's normal about the X axis and then
     * about the Y axis before the cone edges are intersected.
     */
    public float sectionRotateX = 0f;
    public float sectionRotateY = 0f;

    /**
     * View rotation about the vertical axis in radians, changed by horizontal drags and wrapped by
     * rotate; tiltAngle is the rotation about the horizontal axis, clamped to -1.2..1.2.
     */
    public float rotationAngle = -0.25f;
    public float tiltAngle = 0.25f;
    public float scaleFactor = 1f;
    /**
     * In this class it only affects drawing: when it and showRotatingBorder are both set, onDraw
     * adds a rounded grey border, and a tap toggles it.
     */
    public boolean rotating = false;

    public boolean showRotatingBorder = true;
    public boolean toggleRotatingOnTap = true;

    /**
     * touchX and touchY hold the previous event position used for per-move deltas, while downX and
     * downY keep the ACTION_DOWN position used for the 5 px drag threshold.
     */
    public float touchX;
    public float touchY;
    public float downX;
    public float downY;
    /**
     * initialPinchSpan and initialScale are captured when a second finger lands, so each pinch
     * move scales relative to the start of the gesture instead of compounding.
     */
    public float initialPinchSpan;
    public float initialScale = 1f;
    public boolean moved;
    public boolean pinching;

    public OnSectionChangedListener sectionChangedListener;

    // Builds a truncated cone: a bottom ring of radius 1 at y = -1, a top ring of
    // radius 0.5 at y = 1, and edges for both rings plus the side lines.
    static {
        coneVertices = new float[SIDES * 2][3];

        for (int i = 0; i < SIDES; i++) {
            double angle = (Math.PI * 2d * i) / SIDES;
            float x = (float) Math.cos(angle);
            float z = (float) Math.sin(angle);

            coneVertices[i] = new float[]{x, -1f, z};
            coneVertices[i + SIDES] = new float[]{x * 0.5f, 1f, z * 0.5f};
        }

        coneEdges = new int[SIDES * 3][2];

        for (int i = 0; i < SIDES; i++) {
            // Wraps the last ring point back to index 0 so each ring closes.
            int next = (i + 1) % SIDES;

            coneEdges[i] = new int[]{i, next};
            coneEdges[i + SIDES] = new int[]{
                    i + SIDES,
                    next + SIDES
            };
            coneEdges[i + SIDES * 2] = new int[]{
                    i,
                    i + SIDES
            };
        }
    }

    public TruncatedConeSectionView(Context context,
                                    @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        setFocusable(true);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(dp(1.4f));
        outlinePaint.setColor(
                context.getColor(R.color.blackGary_lightGray)
        );
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint.setStyle(Paint.Style.FILL);
        // The 0x55 alpha keeps the cone lines visible through the section polygon.
        fillPaint.setColor(0x55FF8A80);

        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(dp(2.2f));
        highlightPaint.setColor(0xFFFF5252);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(3f));
        borderPaint.setColor(0xAA888888);
    }
    public interface OnSectionChangedListener {
    }


    public void setSectionChangedListener(OnSectionChangedListener listener) {
        sectionChangedListener = listener;
    }

    public int getSectionMode() {
        return sectionMode;
    }

    public float getSectionOffset() {
        return sectionOffset;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public float getSectionRotateX() {
        return sectionRotateX;
    }

    public float getSectionRotateY() {
        return sectionRotateY;
    }

    /**
     * Runs a full computeOutline on each call, so the count reflects the current plane settings; a
     * count below 3 means onDraw draws no polygon.
     */
    public int getOutlinePointCount() {
        return computeOutline().size();
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
        invalidate();
    }

    public void setShowRotatingBorder(boolean showRotatingBorder) {
        this.showRotatingBorder = showRotatingBorder;
        invalidate();
    }

    public void setToggleRotatingOnTap(boolean toggleRotatingOnTap) {
        this.toggleRotatingOnTap = toggleRotatingOnTap;
    }

    /**
     * Out-of-range modes are clamped, so any value above 2 selects the diagonal section and any
     * negative value the horizontal one.
     */
    public void setSectionMode(int mode) {
        sectionMode = Math.max(
                SECTION_HORIZONTAL,
                Math.min(SECTION_DIAGONAL, mode)
        );
        notifySectionChanged();
        invalidate();
    }

    public void setSectionOffset(float offset) {
        sectionOffset = Math.max(OFFSET_MIN, Math.min(OFFSET_MAX, offset));
        notifySectionChanged();
        invalidate();
    }

    public void setSectionRotateX(float rotate) {
        sectionRotateX = Math.max(
                ROTATE_MIN_DEGREES,
                Math.min(ROTATE_MAX_DEGREES, rotate)
        );
        notifySectionChanged();
        invalidate();
    }

    public void setSectionRotateY(float rotate) {
        sectionRotateY = Math.max(
                ROTATE_MIN_DEGREES,
                Math.min(ROTATE_MAX_DEGREES, rotate)
        );
        notifySectionChanged();
        invalidate();
    }

    /**
     * Limits zoom to 0.65..1.8; unlike the section setters it does not notify the listener.
     */
    public void setScaleFactor(float scale) {
        scaleFactor = Math.max(
                0.65f,
                Math.min(1.8f, scale)
        );
        invalidate();
    }

    /**
     * With a listener set, that listener must be a SectionChangeListener, because it is cast to
     * that type to reach its owner, whose run() is then called synchronously; with no listener
     * nothing happens.
     */
    public final void notifySectionChanged() {
        if (sectionChangedListener != null) {
            getOutlinePointCount();
            SectionSeekBarSync owner = ((SectionChangeListener) sectionChangedListener).owner;
            Context context = FloatingBallService.context;
            owner.run();
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Pixels per model unit; e.g. a 400 x 300 view at scaleFactor 1 gives 300 * 0.28 = 84 px,
        // so the cone's 2-unit height spans 168 px before tilt.
        float radius = Math.min(w, h) * 0.28f * scaleFactor;
        float cx = w / 2f;
        // The centre is shifted 6 dp down; model y is subtracted below because screen y grows
        // downward.
        float cy = h / 2f + dp(6f);

        // The projection is orthographic: only the transformed x and y are used and z is
        // discarded, so back edges are drawn the same as front ones.
        for (int i = 0; i < SIDES; i++) {
            int next = (i + 1) % SIDES;
            // Indices below SIDES belong to the radius-1 ring at model y = -1; the pair offset by
            // SIDES below is the radius-0.5 ring at y = 1.
            float[] topA = getRotatedVertex(i);
            float[] topB = getRotatedVertex(next);

            canvas.drawLine(
                    cx + topA[0] * radius,
                    cy - topA[1] * radius,
                    cx + topB[0] * radius,
                    cy - topB[1] * radius,
                    outlinePaint
            );

            float[] bottomA = getRotatedVertex(i + SIDES);
            float[] bottomB = getRotatedVertex(next + SIDES);

            canvas.drawLine(
                    cx + bottomA[0] * radius,
                    cy - bottomA[1] * radius,
                    cx + bottomB[0] * radius,
                    cy - bottomB[1] * radius,
                    outlinePaint
            );
        }

        // Finds the leftmost and rightmost radius-1 ring points after the view rotation, comparing
        // only x, so a tie keeps the first index found.
        int minIndex = 0;
        int maxIndex = 0;

        float minX = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;

        for (int i = 0; i < SIDES; i++) {
            float[] v = getRotatedVertex(i);

            if (v[0] < minX) {
                minX = v[0];
                minIndex = i;
            }

            if (v[0] > maxX) {
                maxX = v[0];
                maxIndex = i;
            }
        }

        // Silhouette side lines at the leftmost and rightmost ring points
        float[] left = getRotatedVertex(minIndex);
        // Each side line ends at the upper-ring vertex with the same angle index, so it is one of
        // the cone's side edges.
        float[] leftBottom = getRotatedVertex(minIndex + SIDES);

        canvas.drawLine(
                cx + left[0] * radius,
                cy - left[1] * radius,
                cx + leftBottom[0] * radius,
                cy - leftBottom[1] * radius,
                outlinePaint
        );

        float[] right = getRotatedVertex(maxIndex);
        float[] rightBottom = getRotatedVertex(maxIndex + SIDES);

        canvas.drawLine(
                cx + right[0] * radius,
                cy - right[1] * radius,
                cx + rightBottom[0] * radius,
                cy - rightBottom[1] * radius,
                outlinePaint
        );

        // The outline is computed in model space and then passed through the same view transform
        // as the cone, so the section turns with the cone when the user drags.
        ArrayList<float[]> outline = computeOutline();

        // Fewer than three points cannot enclose an area, so a plane that misses the cone or only
        // grazes it draws nothing.
        if (outline.size() >= 3) {
            float[][] rotated = new float[outline.size()][3];

            for (int i = 0; i < outline.size(); i++) {
                rotated[i] = transformPoint(outline.get(i));
            }

            Path path = new Path();

            for (int i = 0; i < rotated.length; i++) {
                float px = cx + rotated[i][0] * radius;
                float py = cy - rotated[i][1] * radius;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }

            // Closing joins the last sorted point back to the first, and the same path is then
            // filled and stroked.
            path.close();

            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, highlightPaint);
        }

        // The border is inset 4 dp on every side, so its 3 dp stroke, centred on the rectangle,
        // stays inside the view.
        if (rotating && showRotatingBorder) {
            RectF borderRect = new RectF(
                    dp(4f),
                    dp(4f),
                    w - dp(4f),
                    h - dp(4f)
            );

            canvas.drawRoundRect(
                    borderRect,
                    dp(8f),
                    dp(8f),
                    borderPaint
            );
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true claims the gesture so the later move and up events reach this view;
            // both the previous-event and down positions start at the touch point.
            case MotionEvent.ACTION_DOWN:
                moved = false;
                pinching = false;
                touchX = event.getX();
                touchY = event.getY();
                downX = event.getX();
                downY = event.getY();
                return true;

            // A second finger switches to pinch mode and marks the gesture as moved, so lifting
            // cannot count as a tap.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    pinching = true;
                    moved = true;
                    initialPinchSpan = pinchSpan(event);
                    initialScale = scaleFactor;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float span = pinchSpan(event);

                    // The guard skips a zero starting span; e.g. initialScale 1 with the span
                    // going from 200 to 300 px requests 1.5, which setScaleFactor keeps inside
                    // 0.65..1.8.
                    if (initialPinchSpan > 0f) {
                        setScaleFactor(initialScale * span / initialPinchSpan);
                    }

                    return true;
                }

                float deltaX = event.getX() - touchX;
                float deltaY = event.getY() - touchY;

                // Deltas are measured from the previous event, but a drag starts once the finger
                // is over 5 px from the down position. Once set, moved stays true until the next
                // ACTION_DOWN.
                if (Math.abs(event.getX() - downX) > 5f || Math.abs(event.getY() - downY) > 5f) {
                    moved = true;
                }

                // Rotation happens only for a single finger past the threshold, using the delta
                // from the previous event; the stored position is updated in every case so the
                // next delta starts here.
                if (event.getPointerCount() == 1 && moved) {
                    rotate(deltaX, deltaY);
                }

                touchX = event.getX();
                touchY = event.getY();
                return true;

            case MotionEvent.ACTION_UP:
                // A tap is an up with no movement past 5 px and no second finger; it flips
                // rotating, and invalidate redraws the border change.
                if (toggleRotatingOnTap && !moved && !pinching) {
                    rotating = !rotating;
                }

                pinching = false;
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still includes the finger being lifted, so more than two means
                // at least two remain and the pinch continues.
                pinching = event.getPointerCount() > 2;
                // When the pointer at index 0 lifts, index 1 is used, otherwise index 0; anchoring
                // touchX and touchY to the remaining finger stops the next drag delta from
                // jumping.
                int remainingIndex = event.getActionIndex() == 0 ? 1 : 0;
                touchX = event.getX(remainingIndex);
                touchY = event.getY(remainingIndex);
                return true;

            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                invalidate();
                return true;
        }

        return true;
    }

    /**
     * 0.01 radian per pixel, so a 100 px horizontal drag turns the cone by 1 radian; Java's
     * remainder keeps rotationAngle within (-2π, 2π) with the sign of the sum.
     */
    public final void rotate(float deltaX, float deltaY) {
        rotationAngle = (rotationAngle + deltaX * 0.01f)
                % (float) (Math.PI * 2f);

        tiltAngle = Math.max(
                -1.2f,
                Math.min(1.2f, tiltAngle + deltaY * 0.01f)
        );

        invalidate();
    }

    private float[] getRotatedVertex(int index) {
        return transformPoint(coneVertices[index]);
    }

    // Rotates around the Y axis by rotationAngle, then around the X axis by tiltAngle
    public final float[] transformPoint(float[] p) {
        float cosY = (float) Math.cos(rotationAngle);
        float sinY = (float) Math.sin(rotationAngle);
        float cosX = (float) Math.cos(tiltAngle);
        float sinX = (float) Math.sin(tiltAngle);

        // The Y rotation mixes only x and z; e.g. p = (1, 0, 0) with rotationAngle π/2 gives x = 0
        // and z = -1.
        float x = p[0] * cosY + p[2] * sinY;
        float z = -p[0] * sinY + p[2] * cosY;
        // The tilt uses the already rotated z, and y must be computed from that z before z is
        // overwritten on the next line.
        float y = p[1] * cosX - z * sinX;
        z = p[1] * sinX + z * cosX;

        return new float[]{x, y, z};
    }

    // Intersects the section plane with the cone edges and returns the
    // intersection points ordered by angle around their center.
    public final ArrayList<float[]> computeOutline() {
        float[] normal;
        float offset = sectionOffset;

        // Horizontal mode uses the Y axis as normal, so the plane cuts across the cone's axis;
        // vertical uses the X axis, and diagonal a normal halfway between X and Z.
        if (sectionMode == SECTION_HORIZONTAL) {
            normal = new float[]{0f, 1f, 0f};
        } else if (sectionMode == SECTION_VERTICAL) {
            normal = new float[]{1f, 0f, 0f};
        } else {
            normal = normalize(new float[]{1f, 0f, 1f});
            // The same -1..1 offset therefore reaches up to 1.35 units along the diagonal normal.
            offset *= 1.35f;
        }

        // Turns the normal about X by sectionRotateX degrees and then about Y by sectionRotateY;
        // each step is renormalized to absorb float rounding.
        float cosX = (float) Math.cos(Math.toRadians(sectionRotateX));
        float sinX = (float) Math.sin(Math.toRadians(sectionRotateX));

        float nx = normal[0];
        float ny = normal[1] * cosX - normal[2] * sinX;
        float nz = normal[1] * sinX + normal[2] * cosX;

        normal = normalize(new float[]{nx, ny, nz});

        float cosY = (float) Math.cos(Math.toRadians(sectionRotateY));
        float sinY = (float) Math.sin(Math.toRadians(sectionRotateY));

        nx = normal[0] * cosY + normal[2] * sinY;
        ny = normal[1];
        nz = normal[0] * -sinY + normal[2] * cosY;

        normal = normalize(new float[]{nx, ny, nz});

        ArrayList<float[]> points = new ArrayList<>();

        for (int[] edge : coneEdges) {
            float[] a = coneVertices[edge[0]];
            float[] b = coneVertices[edge[1]];

            // Signed distances of the edge ends from the plane dot(normal, p) = offset; e.g.
            // horizontal mode at offset 0 gives -1 for every lower-ring vertex and 1 for every
            // upper one.
            float distanceA = dot(normal, a) - offset;
            float distanceB = dot(normal, b) - offset;

            // Vertices lying on the plane are taken directly; e.g. horizontal mode at offset 1
            // puts every upper-ring vertex on the plane, and since each vertex belongs to three
            // edges, addUniquePoint keeps one copy, giving 48 points.
            if (Math.abs(distanceA) < 0.0001f) {
                addUniquePoint(points, a);
            }

            if (Math.abs(distanceB) < 0.0001f) {
                addUniquePoint(points, b);
            }

            // A negative product means the ends lie on opposite sides of the plane; ratio is the
            // fraction of the way from a to b where the distance reaches zero, always strictly
            // between 0 and 1 here, e.g. distances -1 and 1 give 0.5.
            if (distanceA * distanceB < 0f) {
                float ratio = distanceA / (distanceA - distanceB);

                addUniquePoint(points, new float[]{
                        MathStringUtil.mapLinear(
                                b[0],
                                a[0],
                                ratio,
                                a[0]
                        ),
                        MathStringUtil.mapLinear(
                                b[1],
                                a[1],
                                ratio,
                                a[1]
                        ),
                        MathStringUtil.mapLinear(
                                b[2],
                                a[2],
                                ratio,
                                a[2]
                        )
                });
            }
        }

        // Fewer than three points are returned unsorted, since onDraw ignores them.
        if (points.size() < 3) {
            return points;
        }

        // The centroid of the hits lies inside the convex section, so sorting by angle around it
        // visits the points in turn around the outline.
        float[] center = new float[3];

        for (float[] p : points) {
            center[0] += p[0];
            center[1] += p[1];
            center[2] += p[2];
        }

        center[0] /= points.size();
        center[1] /= points.size();
        center[2] /= points.size();

        // The reference axis must not be nearly parallel to the normal, or the cross product would
        // shrink towards zero; switching to X when |normal.y| is 0.9 or more keeps u well defined.
        float[] reference = Math.abs(normal[1]) < 0.9f
                ? new float[]{0f, 1f, 0f}
                : new float[]{1f, 0f, 0f};

        float[] u = normalize(cross(normal, reference));
        // u and v are perpendicular unit vectors lying in the plane, giving 2D coordinates for
        // atan2.
        float[] v = cross(normal, u);

        Collections.sort(points, new Comparator<float[]>() {
            @Override
            public int compare(float[] pA, float[] pB) {
                // Both angles are recomputed on every comparison; points end up in ascending atan2
                // order.
                float angleA = angleOf(pA, center, u, v);
                float angleB = angleOf(pB, center, u, v);

                return Float.compare(angleA, angleB);
            }
        });

        return points;
    }

    /**
     * Points closer than 0.001 on every axis count as the same; a new array is stored rather than
     * the caller's, and each call scans the whole list.
     */
    public static void addUniquePoint(ArrayList<float[]> points,
                                      float[] point) {
        for (float[] existing : points) {
            if (Math.abs(existing[0] - point[0]) < 0.001f
                    && Math.abs(existing[1] - point[1]) < 0.001f
                    && Math.abs(existing[2] - point[2]) < 0.001f) {
                return;
            }
        }

        points.add(new float[]{point[0], point[1], point[2]});
    }

    /**
     * Returns the angle of point about center measured in the u-v plane, in the -π..π range of
     * atan2.
     */
    private static float angleOf(float[] point,
                                 float[] center,
                                 float[] u,
                                 float[] v) {
        float dx = point[0] - center[0];
        float dy = point[1] - center[1];
        float dz = point[2] - center[2];

        return (float) Math.atan2(
                dx * v[0] + dy * v[1] + dz * v[2],
                dx * u[0] + dy * u[1] + dz * u[2]
        );
    }

    public static float[] cross(float[] a, float[] b) {
        return new float[]{
                a[1] * b[2] - a[2] * b[1],
                a[2] * b[0] - a[0] * b[2],
                a[0] * b[1] - a[1] * b[0]
        };
    }

    public static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static float[] normalize(float[] v) {
        float length = (float) Math.sqrt(dot(v, v));

        // A zero vector has no direction, so zeros are returned instead of dividing by zero.
        if (length == 0f) {
            return new float[]{0f, 0f, 0f};
        }

        return new float[]{
                v[0] / length,
                v[1] / length,
                v[2] / length
        };
    }

    public static float pinchSpan(MotionEvent event) {
        // With fewer than two pointers the span is 0, which the ACTION_MOVE guard treats as no
        // usable pinch start.
        if (event.getPointerCount() < 2) {
            return 0f;
        }

        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Converts density-independent pixels to pixels, e.g. 4 dp is 12 px at density 3.
     */
    public final float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
