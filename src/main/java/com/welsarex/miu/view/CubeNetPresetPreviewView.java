/*
 * Draws a set of grid cells as touching, black-outlined squares, scaled to fit the view and
 * centred on their own bounding box, so a net shape fills the preview wherever it sits on its
 * grid. In each entry the first value is the row and the second the column. onDraw reads the
 * public fields every time it runs.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class CubeNetPresetPreviewView extends View {

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The empty default draws nothing.
     */
    public int[][] cells = new int[0][2];
    public int fillColor = Color.WHITE;
    /**
     * When true, cells in the second row of the bounding box are filled white instead of
     * fillColor.
     */
    public boolean highlightSecondRow;

    public CubeNetPresetPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.4f * getResources().getDisplayMetrics().density);
        strokePaint.setColor(Color.BLACK);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cells.length == 0) {
            return;
        }

        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The X bounds track the row value cell[0], and the Y bounds track the column cell[1].
        // Null or short entries are skipped; if none remain, nothing is drawn.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (int[] cell : cells) {
            if (cell == null || cell.length < 2) {
                continue;
            }
            minX = Math.min(minX, cell[0]);
            maxX = Math.max(maxX, cell[0]);
            minY = Math.min(minY, cell[1]);
            maxY = Math.max(maxY, cell[1]);
        }
        if (minX == Integer.MAX_VALUE) {
            return;
        }

        float contentWidth = getWidth() - 6f * metrics.density;
        float contentHeight = getHeight() - 6f * metrics.density;
        float spanX = maxX - minX + 1;
        float spanY = maxY - minY + 1;
        // 行跨度对应高度，列跨度对应宽度
        float cellSize = Math.min(contentWidth / spanY, contentHeight / spanX);
        float startX = (getWidth() - spanY * cellSize) / 2f;
        float startY = (getHeight() - spanX * cellSize) / 2f;

        for (int[] cell : cells) {
            if (cell == null || cell.length < 2) {
                continue;
            }
            float left = startX + (cell[1] - minY) * cellSize;
            float top = startY + (cell[0] - minX) * cellSize;
            RectF rect = new RectF(left, top, left + cellSize, top + cellSize);
            fillPaint.setStyle(Paint.Style.FILL);
            // The row is taken relative to minX, so "second row" means the bounding box's second
            // row, whatever the absolute row number.
            fillPaint.setColor(
                highlightSecondRow && (cell[0] - minX) == 1
                    ? Color.WHITE
                    : fillColor
            );
            canvas.drawRect(rect, fillPaint);
            canvas.drawRect(rect, strokePaint);
        }
    }
}
