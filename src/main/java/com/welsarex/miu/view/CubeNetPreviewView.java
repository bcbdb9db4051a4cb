/*
 * Draws cells on a 4x4 grid as small rounded squares, coloured by their order in the cells array.
 * The first six drawn take PALETTE in order, and any later ones are grey. Entries are {row,
 * column}, and setCells replaces the array and asks for a redraw.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CubeNetPreviewView extends View {

    public static final int[] PALETTE = {
        0xFFFF5B5B, // 红
        0xFF4A90E2, // 蓝
        0xFF22CFA0, // 绿
        0xFFFFC83D, // 黄
        0xFF8E5BE8, // 紫
        0xFF68717B  // 灰
    };

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Stored as given; null draws nothing.
     */
    public int[][] cells;

    public CubeNetPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1f);
        strokePaint.setColor(0xFF888888);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(0.5f);
        gridPaint.setColor(0xFFCCCCCC);
    }

    public void setCells(int[][] cells) {
        this.cells = cells;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        if (cells == null) {
            return;
        }

        float w = getWidth();
        float h = getHeight();

        int gridSize = 4;
        // Example: 200x160 gives cellSize 40, with startX 20 and startY 0.
        float cellSize = Math.min(w, h) / gridSize;
        float startX = (w - cellSize * gridSize) / 2f;
        float startY = (h - cellSize * gridSize) / 2f;

        // 1-based and advanced only for drawn cells, so skipped out-of-range entries do not use up
        // a colour.
        int colorIndex = 1;

        for (int[] cell : cells) {
            int row = cell[0];
            int col = cell[1];

            if (row < 0 || row >= gridSize || col < 0 || col >= gridSize) {
                continue;
            }

            float left = startX + col * cellSize;
            float top = startY + row * cellSize;
            // The 1 px inset leaves a gap between neighbouring cells.
            RectF rect = new RectF(left + 1, top + 1, left + cellSize - 1, top + cellSize - 1);

            int color = (colorIndex <= 6) ? PALETTE[colorIndex - 1] : 0xFF888888;
            fillPaint.setColor(color);
            canvas.drawRoundRect(rect, 2f, 2f, fillPaint);
            canvas.drawRoundRect(rect, 2f, 2f, strokePaint);

            colorIndex++;
        }
    }
}
