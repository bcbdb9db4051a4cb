package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The radial quick menu of the locked ball: a half ring (150°) around the ball, split into up to
 * five slices, each with a tool icon. The slice under the finger is filled with the selected
 * colour, and a small indicator marks it. The ring opens to the left when the ball sits on the
 * right half of the screen.
 */
public class LockedQuickMenuView extends View {
    public float innerRadiusPx;
    public float outerRadiusPx;
    public float labelScale = 0.68f;
    public float labelSizePx;
    public Drawable backgroundDrawable;
    public Drawable selectedDrawable;
    public boolean expandToLeft;
    public int indicatorColor = Color.parseColor("#fa9faf");
    public int selectedFillColor = Color.parseColor("#fa9faf");
    public float iconSizePx;
    public int hoverIndex = -1;
    public float rotationOffsetDeg;
    public final List<Drawable> icons = new ArrayList<>();
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path slicePath = new Path();
    public final RectF outerRect = new RectF();
    public final RectF innerRect = new RectF();

    public LockedQuickMenuView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        this.innerRadiusPx = 34f * density;
        this.outerRadiusPx = 96f * density;
        this.labelSizePx = 12f * density;
        this.iconSizePx = 22f * density;
        this.ringPaint.setStyle(Paint.Style.FILL);
        this.ringPaint.setColor(Color.argb(220, 40, 40, 40));
        this.fillPaint.setStyle(Paint.Style.FILL);
    }

    public float getOuterRadiusPx() {
        return this.outerRadiusPx;
    }

    public void setExpandToLeft(boolean expandToLeft) {
        this.expandToLeft = expandToLeft;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setSelectedFillColor(int color) {
        this.selectedFillColor = color;
        invalidate();
    }

    public void setIconSizePx(float size) {
        this.iconSizePx = size;
        invalidate();
    }

    public void setIcons(List<Drawable> drawables) {
        this.icons.clear();
        if (drawables != null) {
            this.icons.addAll(drawables);
        }
        invalidate();
    }

    public void setHoverIndex(int index) {
        if (this.hoverIndex != index) {
            this.hoverIndex = index;
            invalidate();
        }
    }

    public void setRotationOffsetDeg(float deg) {
        this.rotationOffsetDeg = deg;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (this.outerRadiusPx * 2f);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int count = Math.max(1, Math.min(5, this.icons.size()));
        float arc = 150f;
        float center = this.expandToLeft ? 180f : 0f;
        float start = center - arc / 2f + this.rotationOffsetDeg;
        float slice = arc / count;
        this.outerRect.set(cx - this.outerRadiusPx, cy - this.outerRadiusPx, cx + this.outerRadiusPx, cy + this.outerRadiusPx);
        this.innerRect.set(cx - this.innerRadiusPx, cy - this.innerRadiusPx, cx + this.innerRadiusPx, cy + this.innerRadiusPx);
        for (int i = 0; i < count; i++) {
            float sliceStart = start + i * slice;
            this.slicePath.reset();
            this.slicePath.arcTo(this.outerRect, sliceStart + 1f, slice - 2f, true);
            this.slicePath.arcTo(this.innerRect, sliceStart + slice - 1f, -(slice - 2f));
            this.slicePath.close();
            Drawable bg = i == this.hoverIndex ? this.selectedDrawable : this.backgroundDrawable;
            if (i == this.hoverIndex) {
                this.fillPaint.setColor(this.selectedFillColor);
                canvas.drawPath(this.slicePath, this.fillPaint);
            } else if (bg == null) {
                canvas.drawPath(this.slicePath, this.ringPaint);
            } else {
                canvas.save();
                canvas.clipPath(this.slicePath);
                bg.setBounds((int) this.outerRect.left, (int) this.outerRect.top, (int) this.outerRect.right, (int) this.outerRect.bottom);
                bg.draw(canvas);
                canvas.restore();
            }
            double mid = Math.toRadians(sliceStart + slice / 2f);
            float r = (this.innerRadiusPx + this.outerRadiusPx) / 2f;
            float ix = cx + (float) (Math.cos(mid) * r);
            float iy = cy + (float) (Math.sin(mid) * r);
            if (i < this.icons.size() && this.icons.get(i) != null) {
                int half = (int) (this.iconSizePx / 2f);
                Drawable icon = this.icons.get(i);
                icon.setBounds((int) ix - half, (int) iy - half, (int) ix + half, (int) iy + half);
                icon.draw(canvas);
            }
            if (i == this.hoverIndex) {
                this.fillPaint.setColor(this.indicatorColor);
                float ir = this.outerRadiusPx - this.labelSizePx * this.labelScale / 2f;
                canvas.drawCircle(cx + (float) (Math.cos(mid) * ir), cy + (float) (Math.sin(mid) * ir), this.labelSizePx * this.labelScale / 3f, this.fillPaint);
            }
        }
    }
}
