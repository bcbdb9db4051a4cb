/*
 * Shows a translucent layer over a captured pixel buffer so the user can pick a color by touch.
 * Each down or move stores the finger position in touchX and touchY and redraws. onDraw reads
 * those fields to draw a magnified circular grid of nearby pixels, a swatch of the exact color
 * under the finger and a crosshair. On the first up or cancel, the view samples the color once and
 * latches colorPicked. It then posts a ResultHandoffRunnable carrying itself, the code 26 and that
 * color. After that, every further touch event is consumed and ignored.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.ResultHandoffRunnable;
import unnamed.MathStringUtil;

public class ScreenColorPickOverlay extends View {
    /**
     * A color value of 0 is fully transparent, so applyLabelStyle uses it to clear a label's
     * background.
     */
    public static final int DEFAULT_VALUE = 0;
    public interface Callback {
        void onColorPicked(int color);
    }

    /**
     * May be null; onDraw then draws nothing and a lift delivers a null color.
     */
    public final ScreenColorSampler.PixelBuffer pixelBuffer;
    public final Callback callback;
    /**
     * Cached once so that every dp size in onDraw scales to pixels without another resource
     * lookup.
     */
    public final float density;
    public final Paint pixelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WindowManager windowManager;
    public TextView hintView;
    public float touchX;
    public float touchY;
    /**
     * Latched on the first up or cancel, so only one color is ever handed off per overlay.
     */
    public boolean colorPicked;

    public ScreenColorPickOverlay(Context context, ScreenColorSampler.PixelBuffer pixelBuffer, Callback callback) {
        super(context);
        this.pixelBuffer = pixelBuffer;
        this.callback = callback;
        this.density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(0x1F000000);
        setClickable(true);
        setFocusable(true);
    }
 
    /**
     * Black text filled and stroked at 1.2px, with a 2.5px white shadow, thickens the glyphs and
     * outlines them in white so the label stays readable on both light and dark content.
     */
    public static void applyLabelStyle(TextView textView) {
        textView.setBackgroundColor(DEFAULT_VALUE);
        textView.setTextColor(Color.BLACK);
        textView.setShadowLayer(2.5f, 0, 0, Color.WHITE);
        if(textView.getPaint() != null) {
            textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            textView.getPaint().setStrokeWidth(1.2f);
            textView.getPaint().setColor(Color.BLACK);
        }
    }

    /**
     * Rounds to the nearest pixel: with density 2.75 and 10dp, 27.5 + 0.5 = 28.0 becomes 28.
     */
    public static int dpToPx(float density, int dp){
        return (int) (dp * density + 0.5f);
    }

    /**
     * A view inside a ViewGroup is removed from that parent; otherwise it is removed through
     * windowManager when one is set. Any Throwable from either path is swallowed.
     */
    public final void removeViewSafely(View view) {
        if(view == null) {
            return;
        }
        try {
            if(view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            } else if(windowManager != null) {
                windowManager.removeView(view);
            }
         } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScreenColorSampler.PixelBuffer buffer = pixelBuffer;
        if(buffer == null) {
            return;
        }
        // Magnifier: a circular grid of enlarged pixels around the touch point
        final float diameter = 120 * density;
        final float radius = diameter / 2f;
        final float cell = density * 8;
        final float left = touchX - radius;
        final float top = touchY - radius;

        // The save and circular clip turn the square grid into a disc; restoring afterwards lets
        // the ring, swatch and crosshair draw unclipped.
        canvas.save();
        Path clip = new Path();
        clip.addCircle(touchX, touchY, radius, Path.Direction.CW);
        canvas.clipPath(clip);

        double cellsAcross = diameter / cell;
        // ceil covers a non-integer ratio, so the last partial row and column are still filled up
        // to the clip edge.
        int columns = (int) Math.ceil(cellsAcross);
        int rows = (int) Math.ceil(cellsAcross);
        for(int row = 0; row < rows; row++) {
            for(int column = 0; column < columns; column++) {
                float cellX = column * cell;
                float halfCell = cell / 2f;
                float cellY = row * cell;
                // The center of each cell, relative to the magnifier's top-left, is passed through
                // MathStringUtil.mapInverse with the radius, 8 and the touch coordinate to get the
                // view point that is looked up in the buffer.
                Integer color = buffer.getColorAt(MathStringUtil.mapInverse(cellX + halfCell, radius, 8.0f, touchX),
                        MathStringUtil.mapInverse(cellY + halfCell, radius, 8.0f, touchY));
                // Cells that fall outside the buffer come back null and are painted a neutral
                // grey.
                pixelPaint.setColor(color != null ? color : 0xFF8C8C8C);
                canvas.drawRect(left + cellX, cellY + top, (column + 1) * cell + left, (row + 1) * cell + top, pixelPaint);
            }
        }
        canvas.restore();

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.WHITE);
        // Pulling the circle in by half of its 3dp stroke puts the stroke's outer edge exactly on
        // the clip radius.
        canvas.drawCircle(touchX, touchY, radius - 1.5f * density, ringPaint);

        // Swatch of the color under the touch point, left of the magnifier
        Integer centerColor = buffer.getColorAt(touchX, touchY);
        float sampleRadius = radius * 0.35f;
        // The swatch radius is 35% of the magnifier radius (21dp). A 10dp gap separates its right
        // edge from the magnifier's left edge.
        float sampleX = touchX - radius - sampleRadius - 10 * density;
        float sampleY = touchY;
        
        pixelPaint.setStyle(Paint.Style.FILL);
        pixelPaint.setColor(centerColor != null ? centerColor : 0xFF8C8C8C);
        canvas.drawCircle(sampleX, sampleY, sampleRadius, pixelPaint);

        ringPaint.setStrokeWidth(2.5f * density);
        ringPaint.setColor(Color.WHITE);
        canvas.drawCircle(sampleX, sampleY, sampleRadius - 1.2f * density, ringPaint);

        // The crosshair is drawn twice: first a 3dp translucent dark stroke, then a 1.5dp white
        // stroke on top, so it shows on light and dark pixels alike.
        float crossHalf = 11 * density;
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(0x59000000);
        canvas.drawLine(touchX - crossHalf, touchY, touchX + crossHalf, touchY, ringPaint);
        canvas.drawLine(touchX, touchY - crossHalf, touchX, touchY + crossHalf, ringPaint);
        ringPaint.setStrokeWidth(1.5f * density);
        ringPaint.setColor(Color.WHITE);

        canvas.drawLine(touchX - crossHalf, touchY, touchX + crossHalf, touchY, ringPaint);
        canvas.drawLine(touchX, touchY - crossHalf, touchX, touchY + crossHalf, ringPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if(colorPicked) {
            return true;
        }

        // Coordinates are stored before the switch, so an up or cancel samples the finger's final
        // position.
        touchX = event.getX();
        touchY = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The flag is set before posting, so events that arrive before the runnable runs
                // are already ignored. The color is null when there is no buffer or the point lies
                // outside it.
                colorPicked = true;
                Integer color = pixelBuffer != null ? pixelBuffer.getColorAt(touchX, touchY) : null;
                // Posting defers the handoff until after this touch dispatch has returned.
                post(new ResultHandoffRunnable(this, 26, color));
                return true;
            }
            default:
                // Other actions, such as extra pointers, get View's default handling.
                return super.onTouchEvent(event);
        }
    }
}
