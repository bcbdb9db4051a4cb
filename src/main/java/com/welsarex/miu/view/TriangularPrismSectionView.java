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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.MathStringUtil;
import unnamed.SectionChangeListener;

/**
 * 三棱柱截面预览视图
 * 通过法向量和偏移量定义平面，求平面与 9 条棱的交点得到截面多边形
 */
public class TriangularPrismSectionView extends View {

    public static final int SECTION_HORIZONTAL = 0;
    public static final int SECTION_VERTICAL = 1;
    public static final int SECTION_DIAGONAL = 2;
    public static final float OFFSET_MIN = -1f;
    public static final float OFFSET_MAX = 1f;
    public static final int ROTATE_MIN_DEGREES = -90;
    public static final int ROTATE_MAX_DEGREES = 90;

    // === 三棱柱顶点与棱 (与 TriangularPrismPresetPreviewView 相同) ===
    public static final float[][] vertices = TriangularPrismPresetPreviewView.VERTICES;
    public static final int[][] edges = TriangularPrismPresetPreviewView.EDGES;

    // === Paint ===
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // === 截面参数 ===
    public int sectionMode = SECTION_HORIZONTAL;
    public float sectionOffset = 0f;
    public float sectionRotateX = 0f;
    public float sectionRotateY = 0f;

    // === 视角 ===
    public float spinAngle = -0.25f;
    public float tiltAngle = 0.25f;

    // === 拖拽 ===
    public float lastTouchX, lastTouchY;
    public boolean dragged;
    public boolean multiTouch;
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

    public OnSectionChangedListener sectionChangedListener;

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public TriangularPrismSectionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        setFocusable(true);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dpToPx(1.4f));
        gridPaint.setColor(context.getColor(R.color.blackGary_lightGray));
        gridPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x55FF8A80);

        sectionPaint.setStyle(Paint.Style.STROKE);
        sectionPaint.setStrokeWidth(dpToPx(2.2f));
        sectionPaint.setColor(0xFFFF5252);
        sectionPaint.setStrokeJoin(Paint.Join.ROUND);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(3f));
        borderPaint.setColor(0xAA888888);
    }

    // ===== 截面计算 =====

    /** 截面法向量：按模式取基准方向，再绕 X 轴、Y 轴旋转 */
    public final float[] planeNormal() {
        float[] normal;
        switch (sectionMode) {
            case SECTION_VERTICAL:
                normal = new float[]{1, 0, 0};
                break;
            case SECTION_DIAGONAL:
                normal = CylinderSectionView.normalize(new float[]{1, 0, 1});
                break;
            default:
                normal = new float[]{0, 1, 0};
                break;
        }
        double rxRad = Math.toRadians(sectionRotateX);
        double ryRad = Math.toRadians(sectionRotateY);
        float cosX = (float) Math.cos(rxRad), sinX = (float) Math.sin(rxRad);
        float cosY = (float) Math.cos(ryRad), sinY = (float) Math.sin(ryRad);
        normal = CylinderSectionView.normalize(new float[]{
            normal[0],
            normal[1] * cosX - normal[2] * sinX,
            normal[1] * sinX + normal[2] * cosX
        });
        return CylinderSectionView.normalize(new float[]{
            normal[0] * cosY + normal[2] * sinY,
            normal[1],
            -normal[0] * sinY + normal[2] * cosY
        });
    }

    /**
     * 计算截面交线：求所有棱与平面 n·p = d 的交点并按极角排序。斜截面的偏移量按 1.35 倍放大。
     */
    public final ArrayList<float[]> computeOutline() {
        float[] normal = planeNormal();
        float ld = sectionMode == SECTION_DIAGONAL ? sectionOffset * 1.35f : sectionOffset;
        float[][] verts = vertices;

        ArrayList<float[]> rawPoints = new ArrayList<>();
        for (int[] edge : edges) {
            float[] p1 = verts[edge[0]];
            float[] p2 = verts[edge[1]];
            float d1 = CylinderSectionView.dot(normal, p1) - ld;
            float d2 = CylinderSectionView.dot(normal, p2) - ld;
            if (Math.abs(d1) < 0.0001f) CylinderSectionView.addUniquePoint(rawPoints, p1);
            if (Math.abs(d2) < 0.0001f) CylinderSectionView.addUniquePoint(rawPoints, p2);
            if (d1 * d2 < 0) {
                float t = d1 / (d1 - d2);
                CylinderSectionView.addUniquePoint(rawPoints, new float[]{
                    MathStringUtil.mapLinear(p2[0], p1[0], t, p1[0]),
                    MathStringUtil.mapLinear(p2[1], p1[1], t, p1[1]),
                    MathStringUtil.mapLinear(p2[2], p1[2], t, p1[2])
                });
            }
        }
        if (rawPoints.size() < 3) return rawPoints;

        final float[] center = new float[]{0, 0, 0};
        for (float[] p : rawPoints) {
            center[0] += p[0]; center[1] += p[1]; center[2] += p[2];
        }
        center[0] /= rawPoints.size();
        center[1] /= rawPoints.size();
        center[2] /= rawPoints.size();

        float[] up = Math.abs(normal[1]) < 0.9f ? new float[]{0, 1, 0} : new float[]{1, 0, 0};
        final float[] axisU = CylinderSectionView.normalize(CylinderSectionView.cross(normal, up));
        final float[] axisV = CylinderSectionView.cross(normal, axisU);
        Collections.sort(rawPoints, new Comparator<float[]>() {
            @Override
            public int compare(float[] p1, float[] p2) {
                return Float.compare(CylinderSectionView.sortKey(p1, center, axisU, axisV),
                        CylinderSectionView.sortKey(p2, center, axisU, axisV));
            }
        });
        return rawPoints;
    }

    /** 绕Y轴旋转 + 绕X轴旋转 */
    public final float[] transformPoint(float[] p) {
        float cosR = (float) Math.cos(spinAngle);
        float sinR = (float) Math.sin(spinAngle);
        float cosT = (float) Math.cos(tiltAngle);
        float sinT = (float) Math.sin(tiltAngle);
        float x2 = p[0] * cosR + p[2] * sinR;
        float z2 = -p[0] * sinR + p[2] * cosR;
        return new float[]{x2, p[1] * cosT - z2 * sinT, p[1] * sinT + z2 * cosT};
    }

    // ===== 绘制 =====

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f + dpToPx(6);
        float scale = Math.min(w, h) * 0.28f * scaleFactor;

        float[][] verts = vertices;
        for (int[] edge : edges) {
            float[] a = transformPoint(verts[edge[0]]);
            float[] b = transformPoint(verts[edge[1]]);
            canvas.drawLine(a[0] * scale + cx, cy - a[1] * scale, b[0] * scale + cx, cy - b[1] * scale, gridPaint);
        }

        ArrayList<float[]> outline = computeOutline();
        if (outline.size() >= 3) {
            Path fillPath = new Path();
            for (int i = 0; i < outline.size(); i++) {
                float[] p = transformPoint(outline.get(i));
                float sx = p[0] * scale + cx;
                float sy = cy - p[1] * scale;
                if (i == 0) fillPath.moveTo(sx, sy);
                else fillPath.lineTo(sx, sy);
            }
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);
            canvas.drawPath(fillPath, sectionPaint);
        }

        if (rotating && showRotatingBorder) {
            float inset = dpToPx(4);
            canvas.drawRoundRect(new RectF(inset, inset, w - inset, h - inset), dpToPx(8), dpToPx(8), borderPaint);
        }
    }

    public final void notifySectionChanged() {
        if (sectionChangedListener != null) {
            ((SectionChangeListener) sectionChangedListener).owner.run();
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

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scale) {
        scaleFactor = Math.max(0.65f, Math.min(1.8f, scale));
        invalidate();
    }

    // ===== 视角旋转 =====

    public final void applyDrag(float dx, float dy) {
        spinAngle = (spinAngle + dx * 0.01f) % (float) (2 * Math.PI);
        tiltAngle = Math.max(-1.2f, Math.min(1.2f, tiltAngle + dy * 0.01f));
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                dragged = false;
                multiTouch = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    multiTouch = true;
                    dragged = true;
                    pinchStartDistance = CylinderSectionView.pointerDistance(event);
                    startScale = scaleFactor;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() >= 2) {
                    float distance = CylinderSectionView.pointerDistance(event);
                    if (pinchStartDistance > 0f) setScaleFactor(startScale * distance / pinchStartDistance);
                    return true;
                }
                float mdx = event.getX() - lastTouchX;
                float mdy = event.getY() - lastTouchY;
                if (Math.abs(mdx) > 5 || Math.abs(mdy) > 5) dragged = true;
                if (event.getPointerCount() == 1 && dragged) applyDrag(mdx, mdy);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch = event.getPointerCount() > 2;
                lastTouchX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastTouchY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                return true;
            case MotionEvent.ACTION_UP:
                if (toggleRotatingOnTap && !dragged && !multiTouch) rotating = !rotating;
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

    // ===== 截面信息 =====

    public int getOutlinePointCount() {
        return computeOutline().size();
    }

    // ===== 公开设置 =====

    public int getSectionMode() { return sectionMode; }

    public void setSectionMode(int mode) {
        sectionMode = Math.max(SECTION_HORIZONTAL, Math.min(SECTION_DIAGONAL, mode));
        notifySectionChanged();
        invalidate();
    }

    public float getSectionOffset() { return sectionOffset; }

    public void setSectionOffset(float offset) {
        sectionOffset = Math.max(OFFSET_MIN, Math.min(OFFSET_MAX, offset));
        notifySectionChanged();
        invalidate();
    }

    public float getSectionRotateX() { return sectionRotateX; }

    public void setSectionRotateX(float degrees) {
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
