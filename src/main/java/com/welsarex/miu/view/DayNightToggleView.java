/*
 * Draws a sun-to-moon icon driven by animationProgress. At 0 it shows a disc with eight short
 * rays; as the value grows, the rays turn by up to 45 degrees and shrink while the disc swells and
 * a growing offset circle is cut from it to leave a crescent. onSizeChanged derives the geometry
 * from the shorter side, and setAnimationProgress stores the value and redraws.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 日月切换控件 — 弯月图标
 */
public class DayNightToggleView extends View {

    public interface OnToggleListener { }

    public final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public float centerX, centerY;
    public float radius;
    public float rayLength;
    public float rayWidth;

    public boolean toggled = false;
    public float animationProgress = 0f;

    public DayNightToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bodyPaint.setColor(Color.BLACK);
        bodyPaint.setStyle(Paint.Style.FILL);

        rayPaint.setColor(Color.BLACK);
        rayPaint.setStyle(Paint.Style.FILL);

        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // E.g. a 100×80 view gives radius 16, ray length 12 and width 6.4; before the first layout
        // these stay 0 and nothing visible is drawn.
        centerX = w / 2f;
        centerY = h / 2f;
        // 半径占较短边 20%，射线长度占 15%
        radius = Math.min(w, h) * 0.2f;
        rayLength = Math.min(w, h) * 0.15f;
        rayWidth = Math.min(w, h) * 0.08f;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // === 光线 ===
        for (int i = 0; i < 8; i++) {
            // Each ray is a rect along +x starting 2 px past the radius, rotated about the centre
            // by i×45° plus progress×45°; save/restore keeps the rotations from piling up.
            float r = rayLength;
            float ratio = animationProgress;
            float angle = (float) (i * 2 * Math.PI / 8);

            canvas.save();
            canvas.rotate((float) Math.toDegrees(ratio * (float) Math.PI / 4f + angle), centerX, centerY);

            float endX = centerX + radius + 2;
            float endY = centerY;
            // At progress 0.5 a 12 px ray becomes 6 px, and at 1 it vanishes.
            float actualRay = r * (1 - ratio);

            float left = endX;
            float top = endY - rayWidth / 2f;
            float right = endX + actualRay;
            float bottom = endY + rayWidth / 2f;

            canvas.drawRect(left, top, right, bottom, rayPaint);
            canvas.restore();
        }

        // === 月身 ===
        canvas.save();

        canvas.clipRect(0, 0, getWidth(), getHeight());

        // The disc grows to 1.45× at progress 1, e.g. radius 16 becomes 23.2.
        float scale = 1f + animationProgress * 0.45f;
        float scaledRadius = radius * scale;

        Path moonPath = new Path();
        moonPath.addCircle(centerX, centerY, scaledRadius, Path.Direction.CW);

        // 弯月新月切割：偏移量随 progress 缩放
        float offsetR = scaledRadius * 0.85f * animationProgress;
        float offsetX = offsetR;
        float offsetY = -offsetR * 0.5f;

        Path innerCircle = new Path();
        innerCircle.addCircle(centerX + offsetX, centerY + offsetY, scaledRadius * 0.85f * animationProgress, Path.Direction.CCW);

        moonPath.op(innerCircle, Path.Op.DIFFERENCE);

        canvas.drawPath(moonPath, bodyPaint);

        canvas.restore();
    }

    public void setAnimationProgress(float progress) {
        // Not clamped, so values outside 0..1 carry straight into the size and ray formulas.
        this.animationProgress = progress;
        invalidate();
    }

    public float getAnimationProgress() { return animationProgress; }

    public void setOnToggleListener(OnToggleListener listener) { }
}
