/*
 * Draws a horizontal alpha slider: a checkerboard under a gradient that fades from transparent to
 * the current colour, with a round thumb placed by alphaValue. Touch down and move map the
 * finger's x to 0..255 and, when the value changes, write it into the colour picker reached
 * through the listener and ask that picker to refresh. onDraw lays out trackRect first, and
 * updateGradient depends on that rectangle, so the gradient is rebuilt on every draw.
 * setAlphaValue and setTrackColor change state from code without notifying the listener.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.R;

import unnamed.ColorPickerListener;

public class BrowserAlphaTrack extends View {

    /**
     * Declares no methods; onTouchEvent casts the listener to ColorPickerListener and reads its
     * picker field, so any listener set here must be that type.
     */
    public interface OnAlphaChangeListener {
    }

    public final Paint checkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF trackRect = new RectF();
    public final Path trackPath = new Path();
    public final Matrix shaderMatrix = new Matrix();
    /**
     * May be null when decoding fails, in which case a flat grey fill stands in for the pattern.
     */
    public final Bitmap checkerboard;
    public OnAlphaChangeListener alphaChangeListener;
    public int trackColor = 0xFFFF3B30; // opaque color base
    /**
     * Always kept within 0..255 by both the setter and the touch mapping.
     */
    public int alphaValue = 0xFF;       // 0-255

    public BrowserAlphaTrack(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        checkerboard = BitmapFactory.decodeResource(getResources(), R.drawable.checkerboard);
        if (checkerboard != null) {
            checkerPaint.setShader(new BitmapShader(checkerboard, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            checkerPaint.setColor(0xFFD0D0D0);
        }

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        thumbColorPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    public final void updateGradient() {
        // trackRect is empty until the first onDraw, so calls made before layout leave the shader
        // unchanged.
        if (trackRect.width() <= 0)
            return;
        // LEFT = transparent (0x00), RIGHT = fully opaque (alpha=0xFF)
        int leftColor = 0x00000000;                        // fully transparent RGB
        int rightColor = trackColor;  // fully opaque (make sure alpha bits are set)
        LinearGradient gradient = new LinearGradient(
                trackRect.left, 0, trackRect.right, 0,
                leftColor,
                rightColor,
                Shader.TileMode.CLAMP);
        trackPaint.setShader(gradient);
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float h = getHeight();
        float w = getWidth();
        if (h <= 0 || w <= 0)
            return;

        float density = getResources().getDisplayMetrics().density;
        float pad = 2f * density;
        // Half the inner height, so both ends of the track are semicircles.
        float radius = (h - 2 * pad) / 2f;

        trackRect.set(pad, pad, w - pad, h - pad);
        trackPath.reset();
        trackPath.addRoundRect(trackRect, radius, radius, Path.Direction.CW);

        // The clip confines the checkerboard and gradient to the rounded track; restore removes it
        // before the thumb, which may reach outside.
        canvas.save();
        canvas.clipPath(trackPath);

        // Draw checkerboard background
        if (checkerboard != null && checkerboard.getHeight() > 0) {
            Shader s = checkerPaint.getShader();
            if (s instanceof BitmapShader) {
                // Makes one bitmap tile twice the track height, e.g. a 40px track and a 16px
                // bitmap give scale 5.
                float scale = (trackRect.height() * 2f) / checkerboard.getHeight();
                shaderMatrix.reset();
                shaderMatrix.setScale(scale, scale);
                ((BitmapShader) s).setLocalMatrix(shaderMatrix);
            }
        }
        canvas.drawRect(trackRect, checkerPaint);

        // Draw gradient track (transparent -> opaque)
        updateGradient();
        // Drawn over the checkerboard so low alpha lets the pattern show through.
        canvas.drawRect(trackRect, trackPaint);

        canvas.restore();

        // Draw slider thumb
        float thumbRadius = radius * 0.92f;
        // The thumb travels between left + thumbRadius and right - thumbRadius, so it stays inside
        // the track at 0 and at 255.
        float thumbCenterX = trackRect.left + thumbRadius
                + (trackRect.width() - 2 * thumbRadius) * (alphaValue / 255f);
        float thumbCenterY = trackRect.centerY();

        canvas.drawCircle(thumbCenterX, thumbCenterY, thumbRadius, thumbPaint);
        // The inner dot shows the colour at full opacity whatever the current alpha.
        int opaqueColor = (trackColor & 0x00FFFFFF) | 0xFF000000;
        thumbColorPaint.setColor(opaqueColor);
        canvas.drawCircle(thumbCenterX, thumbCenterY, thumbRadius * 0.38f, thumbColorPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only down and move set the value; up, cancel and others go to the base class for click
        // handling.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN
                && event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }

        float density = getResources().getDisplayMetrics().density;
        float pad = 2f * density;
        float radius = (getHeight() - 2 * pad) / 2f;
        // Example: width 300, height 44, density 2 gives pad 4, radius 18, travel 22..278 (256px);
        // x = 150 gives ratio 0.5 and value 128.
        float travelLeft = pad + radius;
        float travelRight = getWidth() - pad - radius;
        float trackWidth = travelRight - travelLeft;

        if (trackWidth <= 0)
            return true;

        float ratio = (event.getX() - travelLeft) / trackWidth;
        ratio = Math.max(0f, Math.min(1f, ratio));
        int newValue = Math.round(ratio * 255f);

        // The picker is notified only on a real change, so small moves within one step cause no
        // redundant updates.
        if (newValue != alphaValue) {
            alphaValue = newValue;
            invalidate();
            if (alphaChangeListener != null) {
                BrowserColorPicker picker = ((ColorPickerListener) alphaChangeListener).picker;
                picker.alpha = alphaValue;
                picker.updatePreview();
                picker.updateInputs();
                picker.notifyColorChanged();
            }
        }
        return true;
    }

    public void setAlphaValue(int value) {
        // Clamped to 0..255 with a redraw, but the listener is not called.
        alphaValue = Math.max(0, Math.min(0xFF, value));
        invalidate();
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener listener) {
        this.alphaChangeListener = listener;
    }

    public void setTrackColor(int color) {
        // Forces the alpha byte to 0xFF so the gradient's right end and the thumb dot are opaque.
        this.trackColor = color | 0xFF000000; // ensure alpha channel is full
        updateGradient();
        invalidate();
    }
}
