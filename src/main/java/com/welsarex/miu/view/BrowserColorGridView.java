/*
 * Draws a 7-row by 11-column grid of square colour cells and keeps one cell marked as the
 * selection with a white ring and centre dot. Every cell's colour comes from cellColor, so
 * drawing, touch picking and reverse lookup all agree on it. The first ten columns take their hue
 * from HUE_ANGLES and the last column is a grey ramp. setSelectedColor maps an arbitrary colour
 * back to the closest cell. onTouchEvent picks the cell under the finger and writes its opaque
 * colour into the picker reached through the listener. Both paths store the ring position in
 * selectedX and selectedY, which onDraw reads.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ColorPickerListener;

/**
 * 紧凑 HSV「色相 × 明度」选色面板。
 *
 * <p>采用 7 行 × 11 列共 77 格：<strong>前 10 列为 10 个基础色相</strong>，每色相一列（
 * 红 → 橙 → 黄 → 黄绿 → 中绿 → 青 → 天蓝 → 蓝 → 紫 → 品红），<strong>最后一列为纯白 → 纯黑无色相</strong>
 * 灰阶。每列 7 行由上而下逐步加深，确保同一色相从亮到暗的完整渐变，而非将暗区全部堆在最后一列。
 *
 * <p>选中项以白色圆环标记，便于在色块上拖动挑选。
 */
public class BrowserColorGridView extends View {

    /**
     * Declares no methods; onTouchEvent casts the stored listener to ColorPickerListener to reach
     * its picker.
     */
    public interface Listener {}

    private static final int GRID_ROWS = 7;
    private static final float STROKE_WIDTH_DP = 2.5f;
    /**
     * Ring radius as a share of the cell side; the centre dot is drawn at 0.38 of that radius.
     */
    private static final float SELECTION_RADIUS_FRACTION = 0.38f;

    /**
     * 10 个色相（HSV 色相角 0~360）：红、橙、黄、黄绿、中绿、青、天蓝、蓝、紫、品红。
     */
    public static final float[] HUE_ANGLES = {
            0f,     // 红
            25f,    // 橙
            40f,    // 黄
            55f,    // 黄绿（带绿偏）
            92f,    // 中绿
            125f,   // 青（更接近绿）
            185f,   // 天蓝
            215f,   // 蓝
            265f,   // 紫
            325f    // 品红
    };

    /** 色相列数（最后一列单独为灰阶）。 */
    public static final int HUE_COUNT = HUE_ANGLES.length;
    /**
     * Ten hue columns plus one grey column, which sits at index HUE_COUNT (10).
     */
    public static final int COLUMN_COUNT = HUE_COUNT + 1;

    /**
     * 每列 7 行的明度曲线（非线性），由浅到深。
     */
    public static final float[] LIGHTNESS_STEPS = {
            0.00f,
            0.125f,
            0.25f,
            0.4375f,
            0.625f,
            0.75f,
            0.875f
    };

    /**
     * cellPaint is recoloured for each cell in onDraw; strokePaint and dotPaint are set to white
     * in the constructor and draw the selection ring and dot.
     */
    public final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Listener listener;
    public int selectedColor = 0xFFFF3B30;
    public int selectedColumn;
    public int selectedRow = 3;
    /**
     * A negative selectedX makes onDraw skip the ring, so nothing is marked until a touch or a
     * setSelectedColor call made after the view has a width.
     */
    public float selectedX = -1;
    public float selectedY = -1;

    public BrowserColorGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        strokePaint.setStyle(Paint.Style.STROKE);
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStrokeWidth(STROKE_WIDTH_DP * density);
        strokePaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        float cellWidth = getWidth() / (float) COLUMN_COUNT;
        // Before layout the width is 0, so no cell position exists: the selection falls back to
        // column 0 and row 3, and the ring stays hidden.
        if (cellWidth <= 0) {
            selectedColumn = 0;
            selectedRow = GRID_ROWS / 2;
            selectedX = selectedY = -1;
            invalidate();
            return;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float hue = hsv[0];
        float saturation = hsv[1];
        // Colours with saturation below 0.08 count as grey and go to the last column, whatever
        // their hue.
        if (saturation < 0.08f) {
            selectedColumn = HUE_COUNT;
        } else {
            selectedColumn = 0;
            float bestDistance = Float.MAX_VALUE;
            for (int column = 0; column < HUE_COUNT; column++) {
                // Hue distance wraps around the circle: for hue 350, column 0 gives 350, folded to
                // 10, and column 9 (325) gives 25, so column 0 wins.
                float distance = Math.abs(hue - HUE_ANGLES[column]) % 360f;
                if (distance > 180f) {
                    distance = 360f - distance;
                }
                if (Math.abs(distance) < bestDistance) {
                    bestDistance = Math.abs(distance);
                    selectedColumn = column;
                }
            }
        }
        float lightness = hsv[2];
        if (selectedColumn == HUE_COUNT) {
            // For grey, bright maps to the top row: V 0.5 gives round(0.5 × 6) = 3.
            selectedRow = Math.round((1f - lightness) * (GRID_ROWS - 1));
        } else {
            // Each row is matched by the V that cellColor actually draws for it, so a colour
            // taken from a cell maps back to that same row.
            int bestRow = 0;
            float bestDistance = Float.MAX_VALUE;
            for (int row = 0; row < GRID_ROWS; row++) {
                float[] cellHsv = new float[3];
                Color.colorToHSV(cellColor(selectedColumn, row), cellHsv);
                float distance = Math.abs(cellHsv[2] - lightness);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestRow = row;
                }
            }
            selectedRow = bestRow;
        }
        // The hue branch always yields 0–6 already; the clamp mainly bounds the grey formula.
        if (selectedRow < 0) selectedRow = 0;
        if (selectedRow >= GRID_ROWS) selectedRow = GRID_ROWS - 1;
        // The ring sits at the centre of the square cell, using the cell width for both axes.
        selectedX = selectedColumn * cellWidth + cellWidth * 0.5f;
        selectedY = selectedRow * cellWidth + cellWidth * 0.5f;
        invalidate();
    }

    /**
     * Rows outside 0–6 are clamped only for the LIGHTNESS_STEPS lookup. For hue columns, a step
     * feeds two piecewise curves: one gives HSV value (V), the other gives saturation.
     */
    public static int cellColor(int column, int row) {
        int clampedRow = Math.max(0, Math.min(row, GRID_ROWS - 1));
        float lightness = LIGHTNESS_STEPS[clampedRow];
        if (column >= HUE_COUNT) {
            // The grey column spreads the raw row evenly from white to black: row 0 gives 255, row
            // 3 gives round(127.5) = 128, and row 6 gives 0.
            int value = Math.round(255f * (1f - row / (float) (GRID_ROWS - 1)));
            return Color.rgb(value, value, value);
        }
        // 0~0.55 亮区缓慢变暗；0.55 以上暗区较快向黑过渡
        float offset;
        float base;
        // Worked values: row 3 (step 0.4375) gives V = 0.98 − 0.07875 ≈ 0.901, and row 6 (step
        // 0.875) gives V = 0.88 − 0.361 ≈ 0.519. The 0.35 floor keeps dark rows from reaching
        // black.
        if (lightness <= 0.55f) {
            offset = 0.18f * lightness;
            base = 0.98f;
        } else {
            offset = (lightness - 0.55f) / 0.45f * 0.5f;
            base = 0.88f;
        }
        float value = Math.max(0.35f, base - offset);
        // 饱和度：亮区低饱和（淡色）→ 暗区高饱和（深色），利于看清从浅到深
        float saturation;
        // Saturation rises from 0.28 at row 0, holds at 0.85 in the middle band, and reaches about
        // 0.908 at row 6.
        if (lightness <= 0.35f) {
            float s = lightness / 0.35f;
            saturation = 0.28f + s * 0.57f;
        } else if (lightness <= 0.70f) {
            saturation = 0.85f;
        } else {
            float s = (lightness - 0.70f) / 0.30f;
            saturation = 0.85f + s * 0.10f;
        }
        saturation = Math.min(1f, Math.max(0f, saturation));
        return Color.HSVToColor(new float[]{HUE_ANGLES[column], saturation, value});
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) COLUMN_COUNT;
        if (cellWidth <= 0f) return;
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int column = 0; column < COLUMN_COUNT; column++) {
                cellPaint.setColor(cellColor(column, row));
                float left = column * cellWidth;
                float top = row * cellWidth;
                // Each rectangle runs half a pixel past its cell, so fractional cell edges leave
                // no unpainted seams between neighbours.
                canvas.drawRect(left, top, left + cellWidth + 0.5f, top + cellWidth + 0.5f, cellPaint);
            }
        }
        if (selectedX >= 0) {
            float radius = cellWidth * SELECTION_RADIUS_FRACTION;
            canvas.drawCircle(selectedX, selectedY, radius, strokePaint);
            canvas.drawCircle(selectedX, selectedY, radius * 0.38f, dotPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float cellWidth = width / (float) COLUMN_COUNT;
        // Height is set to seven cell widths so the cells are square: a width of 330 gives 30-px
        // cells and a height of 210.
        setMeasuredDimension(width, Math.round(cellWidth * (float) GRID_ROWS));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only press and drag change the selection; other actions go to the default handling.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN
                && event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        float cellWidth = getWidth() / (float) COLUMN_COUNT;
        if (cellWidth <= 0f) return true;
        // Coordinates outside the view are clamped to the nearest edge cell, so dragging past the
        // border keeps selecting.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellWidth);
        if (column < 0) column = 0;
        if (column >= COLUMN_COUNT) column = COLUMN_COUNT - 1;
        if (row < 0) row = 0;
        if (row >= GRID_ROWS) row = GRID_ROWS - 1;
        selectedColumn = column;
        selectedRow = row;
        selectedX = column * cellWidth + cellWidth * 0.5f;
        selectedY = row * cellWidth + cellWidth * 0.5f;
        selectedColor = cellColor(column, row);
        invalidate();
        if (listener != null) {
            // 将选中色（补全不透明度）写回选色器并刷新
            BrowserColorPicker picker = ((ColorPickerListener) listener).picker;
            // The alpha byte is forced to 0xFF before the colour is stored. The picker then
            // refreshes its preview and inputs and notifies listeners, in that order.
            picker.currentColor = selectedColor | 0xFF000000;
            picker.updatePreview();
            picker.updateInputs();
            picker.notifyColorChanged();
        }
        // Returning true on press keeps the following move events coming to this view.
        return true;
    }
}
