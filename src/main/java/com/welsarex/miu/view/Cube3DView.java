/*
 * Draws a cube of six blue-shaded faces on a transparent canvas and redraws itself every animation
 * frame. Each onDraw turns the eight corners of a unit cube by rotation about the Y axis, then by
 * tilt about the X axis. It then orders the faces by their mean turned z, shades each face from
 * its turned normal, and fills the flat projection of each quad. The rotation and tilt fields are
 * read afresh on every frame, so a change shows on the next one. setRotating and
 * setShowRotatingBorder together decide whether a rounded grey frame is drawn around the view.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 纯绘制 3D 魔方组件，使用 Canvas 投影绘制，通过旋转计算实现旋转效果。
 * 6个面使用不同的蓝色。
 */
public class Cube3DView extends View {

    // 正方体顶点: (x, y, z)
    public static final float[][] VERTICES = {
        {-1, -1, -1}, { 1, -1, -1}, { 1,  1, -1}, {-1,  1, -1},  // 背面: 0-3 左下角开始
        {-1, -1,  1}, { 1, -1,  1}, { 1,  1,  1}, {-1,  1,  1}   // 正面: 4-7
    };

    // 6个面的顶点索引
    public static final int[][] FACES = {
        {0, 1, 2, 3},  // 背面
        {5, 4, 7, 6},  // 正面
        {4, 0, 3, 7},  // 左面
        {1, 5, 6, 2},  // 右面
        {3, 2, 6, 7},  // 顶面
        {4, 5, 1, 0}   // 底面
    };

    // 各面法线（用于光照）
    public static final float[][] FACE_NORMALS = {
        {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}, {0, 1, 0}, {0, -1, 0}
    };

    // 各面基准颜色 RGB (不同的深蓝色)
    public static final int[] RED_LEVELS = {60, 80, 50, 70, 90, 45};   // 面0-5 R
    public static final int[] GREEN_LEVELS = {120, 140, 100, 130, 150, 95}; // 面0-5 G
    public static final int[] BLUE_LEVELS = {220, 230, 200, 225, 235, 195}; // 面0-5 B

    /**
     * fillPaint gets a new colour for each face inside onDraw. strokePaint gives every face a
     * faint dark outline, and borderPaint is used only for the outer frame.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public float rotation = 0f; // 绕 Y 轴旋转弧度
    public float tilt = 0.3f;   // 绕 X 轴倾斜弧度
    /**
     * The frame is drawn only while both this and showRotatingBorder are true.
     */
    public boolean isRotating = false; // 是否正在旋转（用于显示边框）
    public boolean showRotatingBorder = true; // 是否显示旋转时的边框

    public Cube3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 使用软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setColor(0x33000000);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(3));
        borderPaint.setColor(0xAA888888); // 灰色边框，半透明

        // 抗锯齿
        borderPaint.setAntiAlias(true);
        // Starts the redraw loop: onDraw posts another invalidation at its end, so drawing repeats
        // once per display frame.
        postInvalidateOnAnimation();
    }

    /**
     * Scales by the display density; at density 2, the 3 dp border width becomes 6 px.
     */
    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // CLEAR replaces pixels instead of blending them, so the previous frame is wiped to full
        // transparency.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        float w = getWidth();
        float h = getHeight();
        // One cube unit maps to 22% of the shorter side, so an unturned edge of 2 units covers
        // 44%. On a 400x300 view, size is 66 px and the centre is 200,150.
        float size = Math.min(w, h) * 0.22f;
        float cx = w / 2f;
        float cy = h / 2f;

        // 旋转矩阵 - 倾斜+旋转
        float cosR = (float) Math.cos(rotation);
        float sinR = (float) Math.sin(rotation);
        float cosT = (float) Math.cos(tilt);
        float sinT = (float) Math.sin(tilt);

        // 计算旋转后的顶点
        float[] rotX = new float[8];
        float[] rotY = new float[8];
        float[] rotZ = new float[8];

        // Example: corner 6 (1,1,1) at rotation 0 and tilt 0.3 gives x1=1, y1=1, z1=1. Then rotY =
        // 0.9553 - 0.2955 = 0.6598 and rotZ = 0.2955 + 0.9553 = 1.2508.
        for (int i = 0; i < 8; i++) {
            float x = VERTICES[i][0];
            float y = VERTICES[i][1];
            float z = VERTICES[i][2];

            // 绕 Y 轴旋转
            float x1 = x * cosR + z * sinR;
            float y1 = y;
            float z1 = -x * sinR + z * cosR;

            // 绕 X 轴倾斜
            rotX[i] = x1;
            rotY[i] = y1 * cosT - z1 * sinT;
            rotZ[i] = y1 * sinT + z1 * cosT;
        }

        // 计算面的深度（用于排序）
        int[] faceOrder = {0, 1, 2, 3, 4, 5};
        // A face's depth is the mean turned z of its four corners.
        float[] faceDepth = new float[6];
        for (int f = 0; f < 6; f++) {
            int[] face = FACES[f];
            faceDepth[f] = (rotZ[face[0]] + rotZ[face[1]] + rotZ[face[2]] + rotZ[face[3]]) / 4f;
        }

        // 按深度排序（从远到近）
        for (int i = 0; i < 5; i++) {
            for (int j = i + 1; j < 6; j++) {
                if (faceDepth[faceOrder[i]] > faceDepth[faceOrder[j]]) {
                    int temp = faceOrder[i];
                    faceOrder[i] = faceOrder[j];
                    faceOrder[j] = temp;
                }
            }
        }

        // 绘制每个面
        for (int fIdx : faceOrder) {
            int[] face = FACES[fIdx];
            float[] normal = FACE_NORMALS[fIdx];

            // 计算面的法线（旋转后）
            float ny = normal[1];
            float nz = normal[2] * cosR - normal[0] * sinR;

            float ny1 = ny * cosT - nz * sinT;
            float nz1 = ny * sinT + nz * cosT;
            ny = ny1;
            nz = nz1;

            // 简单光照计算
            float light = nz * 0.4f + ny * 0.6f + 0.3f;
            // Only negative light is clamped. Light above 1 can push a channel past 255, which the
            // min calls below cap.
            light = Math.max(0, light);

            // 颜色
            int r = Math.min(255, (int) (RED_LEVELS[fIdx] * light));
            int g = Math.min(255, (int) (GREEN_LEVELS[fIdx] * light));
            int b = Math.min(255, (int) (BLUE_LEVELS[fIdx] * light));
            int color = Color.rgb(r, g, b);
            fillPaint.setColor(color);

            // 构建路径
            Path path = new Path();
            float[] proj0 = project(rotX[face[0]], rotY[face[0]], rotZ[face[0]], cx, cy, size);
            path.moveTo(proj0[0], proj0[1]);

            for (int i = 1; i < 4; i++) {
                float[] proj = project(rotX[face[i]], rotY[face[i]], rotZ[face[i]], cx, cy, size);
                path.lineTo(proj[0], proj[1]);
            }
            path.close();

            // 填充
            canvas.drawPath(path, fillPaint);
            // 边框
            canvas.drawPath(path, strokePaint);
        }

        // 当正在旋转时，在外围绘制边框
        if (isRotating && showRotatingBorder) {
            // The frame is inset 4 dp on each side and has 8 dp corners. At density 2, a 200x200
            // view gives a rect of 8,8 to 192,192.
            RectF borderRect = new RectF(
                dpToPx(4),
                dpToPx(4),
                w - dpToPx(4),
                h - dpToPx(4)
            );
            // 绘制圆角矩形边框
            canvas.drawRoundRect(borderRect, dpToPx(8), dpToPx(8), borderPaint);
        }

        // 持续触发重绘
        postInvalidateOnAnimation();
    }

    /**
     * Flat projection: z is dropped, and y is negated because canvas y grows downward. With size
     * 66 and centre 200,150, the turned corner (1, 0.6598) lands at 266, 106.5.
     */
    private float[] project(float x, float y, float z, float cx, float cy, float size) {
        // 简单正交投影
        return new float[]{cx + x * size, cy - y * size};
    }

    /**
     * 设置是否正在旋转
     */
    public void setRotating(boolean rotating) {
        // Invalidating makes the frame appear or vanish on the next draw, without waiting on other
        // changes.
        this.isRotating = rotating;
        invalidate();
    }

    /**
     * 设置是否显示旋转边框
     */
    public void setShowRotatingBorder(boolean show) {
        this.showRotatingBorder = show;
        invalidate();
    }
}
