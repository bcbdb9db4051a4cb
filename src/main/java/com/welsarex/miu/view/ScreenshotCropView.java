/*
 * Draws a full-view crop selector: the view is dimmed everywhere except a clear rectangle with a
 * border and eight square handles, and two round buttons (cancel and crop) sit near the bottom. A
 * touch that goes down on a button is tracked as a press until the finger lifts. Any other down
 * picks a drag mode: resize via the nearest handle, move when inside the rectangle, or draw a new
 * rectangle. Moves rebuild cropRect from startRect and the down point through dragCrop, clamped to
 * viewRect. onDraw and onSizeChanged both refresh viewRect, and the button layout, hit testing and
 * clamping all depend on it. A confirmed crop is reported in window coordinates through listener.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import unnamed.KeyActionListener;

public class ScreenshotCropView extends View {
    public static final int DEFAULT_MODE = 0;
    public interface Callback {
        void onCancel();
        void onCropped(RectF cropRect);
    }

    public final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept in view-local coordinates. An empty or tiny rectangle means there is no usable
     * selection.
     */
    public final RectF cropRect = new RectF();
    /**
     * Snapshot taken at touch-down. Move and resize are computed from it plus the total
     * displacement since down, not step by step, so clamping at an edge is never carried into
     * later steps.
     */
    public final RectF startRect = new RectF();
    /**
     * The view's own bounds, used to clamp drags and to lay out the buttons.
     */
    public final RectF viewRect = new RectF();
    public final float density;
    /**
     * Handles are drawn as 10dp squares (5dp half-size) but can be grabbed from up to 18dp away.
     */
    public final float handleRadius;
    public final float handleTouchRadius;
    public final float buttonRadius;
    public final float buttonSpacing;
    public final float bottomInset;
    /**
     * A selection counts only when both sides exceed 2dp. The same value is used as the border
     * stroke width.
     */
    public final float minSize;

    // 0:none, 1:new-rect, 2:move, 3:resize-handle
    public int dragMode = DEFAULT_MODE;
    /**
     * -1 means no handle. Values 0–7 follow getHandlePoint's order.
     */
    public int handleIndex = -1;
    // 1:cancel-btn, 2:crop-btn
    public int touchMode = 0;
    public float downX;
    public float downY;
    public Callback listener;

    public ScreenshotCropView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        handleRadius = 10 * density / 2f;
        handleTouchRadius = 18 * density;
        buttonRadius = 44 * density / 2f;
        buttonSpacing = 28 * density;
        bottomInset = 28 * density;
        minSize = 2 * density;
        dimPaint.setColor(0x80000000);
        // CLEAR erases pixels, which is how the selection is punched out of the dim layer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(minSize);
        handlePaint.setColor(Color.WHITE);
        glyphPaint.setColor(Color.WHITE);
        glyphPaint.setStyle(Paint.Style.STROKE);
        glyphPaint.setStrokeWidth(2.5f * density);
        glyphPaint.setStrokeCap(Paint.Cap.ROUND);

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(new KeyActionListener(this, 1));
    }

    /**
     * Shrinks rect to fit within bounds, then slides it inside without changing its size. With
     * bounds 0..100, a rect at 90 that is 30 wide becomes left = max(0, min(90, 100 − 30)) = 70,
     * giving 70..100. The max with 1 keeps a zero-size rect at least one unit from the far edge.
     */
    public static void fitRectInside(RectF rect, RectF bounds) {
        float width = Math.min(rect.width(), bounds.width());
        float height = Math.min(rect.height(), bounds.height());
        float left = Math.max(bounds.left, Math.min(rect.left, bounds.right - Math.max(width, 1f)));
        float top = Math.max(bounds.top, Math.min(rect.top, bounds.bottom - Math.max(height, 1f)));
        rect.set(left, top, left + width, top + height);
    }

    /**
     * Handle order: 0 top-left, 1 top-center, 2 top-right, 3 left-middle, 4 right-middle, 5
     * bottom-left, 6 bottom-center, and any other index bottom-right. dragCrop's switch relies on
     * this numbering.
     */
    public static float[] getHandlePoint(RectF rect, int index) {
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        switch (index) {
            case 0:
                return new float[]{left, top};
            case 1:
                return new float[]{centerX, top};
            case 2:
                return new float[]{right, top};
            case 3:
                return new float[]{left, centerY};
            case 4:
                return new float[]{right, centerY};
            case 5:
                return new float[]{left, bottom};
            case 6:
                return new float[]{centerX, bottom};
            default:
                return new float[]{right, bottom};
        }
    }

    public final void drawActionButtons(Canvas canvas) {
        // This layout math is repeated in hitTestAction, and the two must stay identical. At
        // density 3 on a 1080px width, the radius is 66 and the offset is 14·3 + 66 = 108, so the
        // centers sit at x 432 and 648, 150px above the bottom.
        float centerY = viewRect.height() - bottomInset - buttonRadius;
        float buttonOffset = buttonSpacing / 2f + buttonRadius;
        float cancelX = viewRect.width() / 2f - buttonOffset;
        float cropX = viewRect.width() / 2f + buttonOffset;

        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setColor(0x8C000000);
        buttonPaint.setAlpha(255);
        canvas.drawCircle(cancelX, centerY, buttonRadius, buttonPaint);

        buttonPaint.setColor(0xFF0A84FF);
        // Without a valid selection the crop button is drawn at alpha 102 of 255 to look disabled;
        // onTouchEvent also ignores a crop press then.
        buttonPaint.setAlpha(hasValidSelection() ? 255 : 102);
        canvas.drawCircle(cropX, centerY, buttonRadius, buttonPaint);
        buttonPaint.setAlpha(255);

        // Cross on the cancel button, check mark on the crop button
        float iconSize = 8 * density;
        canvas.drawLine(cancelX - iconSize, centerY - iconSize, cancelX + iconSize, centerY + iconSize, glyphPaint);
        canvas.drawLine(cancelX + iconSize, centerY - iconSize, cancelX - iconSize, centerY + iconSize, glyphPaint);

        // The check mark is two strokes that meet at (cropX − 2dp, centerY + 7dp).
        canvas.drawLine(cropX - 9 * density, centerY, cropX - 2 * density, 7 * density + centerY, glyphPaint);
        canvas.drawLine(cropX - 2 * density, 7 * density + centerY, 10 * density + cropX, centerY - 7 * density, glyphPaint);
    }

    public final boolean hasValidSelection() {
        // The comparison is strict, so a side of exactly minSize, or an empty rect, does not
        // count.
        return cropRect.width() > minSize && cropRect.height() > minSize;
    }

    /**
     * Returns 1 for the cancel circle, 2 for the crop circle and 0 otherwise. It uses the same
     * geometry as drawActionButtons.
     */
    public final int hitTestAction(float x, float y) {
        float centerY = viewRect.height() - bottomInset - buttonRadius;
        float buttonOffset = buttonSpacing / 2f + buttonRadius;
        float cancelX = viewRect.width() / 2f - buttonOffset;
        float cropX = viewRect.width() / 2f + buttonOffset;
        float cancelDistance = (float) Math.hypot(x - cancelX, y - centerY);
        if(cancelDistance <= buttonRadius) {
            return 1;
        }
        float cropDistance = (float) Math.hypot(x - cropX, y - centerY);
        if(cropDistance <= buttonRadius) {
            return 2;
        }
        return 0;
    }

    public final void dragCrop(float x, float y) {
        RectF bounds = viewRect;
        // The finger is clamped to the view, so the rectangle follows along an edge even when the
        // finger leaves it.
        float px = Math.max(bounds.left, Math.min(x, bounds.right));
        float py = Math.max(bounds.top, Math.min(y, bounds.bottom));
        // A new rectangle spans the down point and the clamped point; min and max normalize any
        // drag direction.
        if(dragMode == 1) {
            cropRect.set(Math.min(downX, px),
                    Math.min(downY, py),
                    Math.max(downX, px),
                    Math.max(downY, py));
        } else if(dragMode == 2) {
            // A move shifts the start rectangle by the whole displacement, and fitRectInside then
            // slides it back against an edge without shrinking it.
            cropRect.set(startRect);
            cropRect.offset(px - downX, py - downY);
            fitRectInside(cropRect, bounds);
        } else if(dragMode == 3) {
            float left = startRect.left;
            float top = startRect.top;
            float right = startRect.right;
            float bottom = startRect.bottom;
            // Each handle changes only its own edges; the others keep their startRect values.
            switch (handleIndex) {
                case 4:
                    right = px;
                    break;
                case 0:
                    left = px;
                    top = py;
                    break;
                case 5:
                    left = px;
                    bottom = py;
                    break;
                case 6:
                    bottom = py;
                    break;
                case 1:
                    top = py;
                    break;
                case 3:
                    left = px;
                    break;
                case 2:
                    top = py;
                    right = px;
                    break;
                default:
                    right = px;
                    bottom = py;
                    break;
            }
            // The min/max lets a handle cross the opposite edge and flip the rectangle. Dragging
            // the left edge from 100 to 300 while the right edge is at 200 gives 200..300.
            cropRect.set(Math.min(left, right),
                    Math.min(top, bottom),
                    Math.max(left, right),
                    Math.max(top, bottom));
            fitRectInside(cropRect, bounds);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Refreshed on every frame so the layout and clamping match the current size.
        viewRect.set(0, 0, viewWidth, viewHeight);
        if(viewWidth > 0 && viewHeight > 0) {
            // With no selection, the whole view is dimmed evenly.
            if(!hasValidSelection()) {
                canvas.drawRect(0, 0, viewWidth, viewHeight, dimPaint);
            } else {
                // Drawing the dim in an offscreen layer means CLEAR erases only that dim.
                // restoreToCount then composites the layer with its hole over the content below.
                int saveCount = canvas.saveLayer(0, 0, viewWidth, viewHeight, null);
                canvas.drawRect(0, 0, viewWidth, viewHeight, dimPaint);
                // The hole is clipped to the view, and skipped if nothing of it is left.
                float left = Math.max(0, cropRect.left);
                float top = Math.max(0, cropRect.top);
                float right = Math.min(viewWidth, cropRect.right);
                float bottom = Math.min(viewHeight, cropRect.bottom);
                if(right > left && bottom > top) {
                    canvas.drawRect(left, top, right, bottom, clearPaint);
                }
                canvas.restoreToCount(saveCount);
            }
        }
        // Without a valid selection only the buttons are drawn: no border or handles.
        if(!hasValidSelection()) {
            drawActionButtons(canvas);
            return;
        }
        canvas.drawRect(cropRect, borderPaint);
        for(int i = 0; i < 8; i++) {
            float[] point = getHandlePoint(cropRect, i);
            canvas.drawRect(point[0] - handleRadius,
                    point[1] - handleRadius,
                    point[0] + handleRadius,
                    point[1] + handleRadius,
                    handlePaint);
        }
        drawActionButtons(canvas);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // An existing selection is pulled back inside the new bounds, for example after a rotation
        // shrinks the view.
        viewRect.set(0, 0, width, height);
        if(!cropRect.isEmpty()) {
            fitRectInside(cropRect, viewRect);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Button hits are checked first, so a press on a button never starts a drag;
                // touchMode holds the pressed button until the finger lifts.
                touchMode = hitTestAction(x, y);
                if(touchMode != 0) {
                    return true;
                }
                startRect.set(cropRect);
                handleIndex = -1;
                // Handles can be grabbed only on a valid selection. The threshold shrinks to each
                // closer distance, so the nearest handle within 18dp wins, and an equal distance
                // goes to the later index.
                if(hasValidSelection()) {
                    float nearest = handleTouchRadius;
                    for(int i = 0; i < 8; i++) {
                        float[] point = getHandlePoint(cropRect, i);
                        float distance = (float) Math.hypot(x - point[0], y - point[1]);
                        if(distance <= nearest) {
                            nearest = distance;
                            handleIndex = i;
                        }
                    }
                }
                // Priority on touch-down: a handle resizes, a point inside moves, and anything
                // else discards the old rectangle and starts a new one.
                if(handleIndex >= 0) {
                    dragMode = 3;
                } else if(cropRect.contains(x, y)) {
                    dragMode = 2;
                } else {
                    dragMode = 1;
                    cropRect.setEmpty();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // While a button is held, finger movement changes nothing.
                if(touchMode != 0) {
                    return true;
                }
                dragCrop(x, y);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if(touchMode != 0) {
                    int pressedButton = touchMode;
                    touchMode = 0;
                    // A button fires only if the finger lifts over the same button it went down
                    // on. Crop also needs a valid selection, and nothing happens without a
                    // listener.
                    if(hitTestAction(x, y) == pressedButton && listener != null) {
                        if(pressedButton == 1) {
                            listener.onCancel();
                        } else if(hasValidSelection()) {
                            RectF screenCrop = new RectF();
                            int[] loc = new int[2];
                            // Adding the view's offset in its window turns the local rectangle
                            // into window coordinates.
                            getLocationInWindow(loc);
                            screenCrop.set(cropRect.left + loc[0], cropRect.top + loc[1],
                                    cropRect.right + loc[0], cropRect.bottom + loc[1]);
                            listener.onCropped(screenCrop);
                        }
                    }
                    return true;
                }
                // The lift point is applied before the drag ends, so the final position is not
                // lost.
                dragCrop(x, y);
                dragMode = 0;
                invalidate();
                return true;
            }
            // Cancel clears both modes without applying the last point; cropRect keeps its state
            // from the last move.
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                touchMode = 0;
                return true;
        }
        return true;
    }
}
