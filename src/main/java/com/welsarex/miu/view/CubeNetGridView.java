/*
 * Shows a 5x5 grid in which the user picks up to six cells, and remembers the order in which they
 * were picked. Each picked cell is filled with a colour chosen by its place in that order and
 * labelled with its 1-based number. The boolean matrix answers whether a cell is picked, while
 * selectionOrder holds the same cells as {row, column} pairs in pick order. Every mutating method
 * keeps the two in step. A tap toggles one cell, while setCellsInOrder, reset and clearSelection
 * replace the whole selection. The listener hears the new count after taps and after
 * setCellsInOrder; after reset or clearSelection it hears only when asked.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class CubeNetGridView extends View {

    public interface OnSelectionChangedListener {
        /**
         * Receives the count of picked cells after a change.
         */
        void onSelectionChanged(int selectedCount);
    }

    private static final int GRID_SIZE = 5;
    /**
     * Indexed by pick order, so the first pick is always the first colour.
     */
    private static final int[] COLOR_LEVELS = {
        0xFFFF5B5B,
        0xFF4A90E2,
        0xFF22CFA0,
        0xFFFFC83D,
        0xFF8E5BE8,
        0xFF68717B
    };

    /**
     * Indexed [row][column], matching how onDraw and onTouchEvent read it.
     */
    public final boolean[][] selected = new boolean[GRID_SIZE][GRID_SIZE];
    /**
     * Each entry is {row, column}; entry i is pick number i+1.
     */
    public final ArrayList<int[]> selectionOrder = new ArrayList<int[]>();

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OnSelectionChangedListener selectionListener;

    public CubeNetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(1.5f));
        strokePaint.setColor(0xFF888888);

        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        // No listener can be set yet, so the notification inside setCellsInOrder reaches no one
        // here.
        setCellsInOrder(new int[][]{
            {0, 1}, {2, 1}, {1, 1}, {1, 0}, {1, 2}, {1, 3}
        });
    }

    /** Back to the net the grid starts with (1-4-1-2); the listener hears of it only if asked. */
    public void reset(boolean notifyListener) {
        // Clears without notifying, so the listener hears at most one change from reset.
        clearSelection(false);
        // Adds the cells directly and skips setCellsInOrder's checks. These six distinct, in-range
        // cells would pass those checks anyway.
        for (int[] cell : new int[][]{{0, 1}, {2, 1}, {1, 1}, {1, 0}, {1, 2}, {1, 3}}) {
            selected[cell[0]][cell[1]] = true;
            selectionOrder.add(cell);
        }
        if (notifyListener) {
            notifySelectionChanged();
        }
        invalidate();
    }

    /**
     * Does not invalidate. The callers that redraw, reset and setCellsInOrder, do so themselves.
     */
    public final void clearSelection(boolean notifyListener) {
        for (int i = 0; i < GRID_SIZE; i++) {
            for (int j = 0; j < GRID_SIZE; j++) {
                selected[i][j] = false;
            }
        }
        selectionOrder.clear();
        if (notifyListener) {
            notifySelectionChanged();
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public int getSelectedCount() {
        return selectionOrder.size();
    }

    public int[][] getSelectedCells() {
        // Copies into fresh arrays, so editing the result leaves the selection unchanged.
        int[][] result = new int[selectionOrder.size()][2];
        for (int i = 0; i < selectionOrder.size(); i++) {
            int[] src = selectionOrder.get(i);
            result[i][0] = src[0];
            result[i][1] = src[1];
        }
        return result;
    }

    /**
     * A null array gives an empty selection. Null or short entries, out-of-range cells and repeats
     * are skipped, and entries after the sixth accepted one are ignored. For example,
     * {{0,0},{0,0},{5,1},{1,1}} keeps {0,0} then {1,1}. The listener is notified even if nothing
     * changed.
     */
    public void setCellsInOrder(int[][] cells) {
        clearSelection(false);
        if (cells != null) {
            for (int[] cell : cells) {
                if (cell == null || cell.length < 2 || selectionOrder.size() >= 6) {
                    continue;
                }
                int x = cell[0];
                int y = cell[1];
                if (x < 0 || x >= GRID_SIZE || y < 0 || y >= GRID_SIZE) {
                    continue;
                }
                if (selected[x][y]) {
                    continue;
                }
                selected[x][y] = true;
                selectionOrder.add(new int[]{x, y});
            }
        }
        notifySelectionChanged();
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The grid is a square fitting the view less 8 dp per side and 12 dp in height, centred
        // both ways. Example: 300x300 px at density 2 gives maxSize 268, cellSize 53.6 and a start
        // of 16,16.
        float padding = dpToPx(8);
        float w = getWidth() - padding * 2;
        float h = getHeight() - padding * 1.5f;
        float maxSize = Math.min(w, h);

        float cellSize = maxSize / GRID_SIZE;
        float startX = (getWidth() - maxSize) / 2f;
        float startY = (getHeight() - maxSize) / 2f;

        // Labels are 28% of a cell tall.
        textPaint.setTextSize(cellSize * 0.28f);

        for (int row = 0; row < GRID_SIZE; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                float left = startX + col * cellSize;
                float top = startY + row * cellSize;
                RectF rect = new RectF(
                    left + dpToPx(2),
                    top + dpToPx(2),
                    left + cellSize - dpToPx(2),
                    top + cellSize - dpToPx(2)
                );

                int colorIndex = -1;
                fillPaint.setStyle(Paint.Style.FILL);
                // A linear search of selectionOrder gives this cell's pick order, or -1 if it is
                // not picked.
                for (int i = 0; i < selectionOrder.size(); i++) {
                    int[] cell = selectionOrder.get(i);
                    if (cell[0] == row && cell[1] == col) {
                        colorIndex = i;
                        break;
                    }
                }
                // Unpicked cells are light grey. The six-cell limit kept by setCellsInOrder and
                // onTouchEvent stops the modulo from wrapping.
                int fillColor = colorIndex >= 0
                    ? COLOR_LEVELS[Math.max(0, colorIndex) % COLOR_LEVELS.length]
                    : 0xFFE8E8E8;
                fillPaint.setColor(fillColor);
                canvas.drawRoundRect(rect, dpToPx(4), dpToPx(4), fillPaint);
                canvas.drawRoundRect(rect, dpToPx(4), dpToPx(4), strokePaint);

                // 绘制选中顺序编号
                if (colorIndex >= 0) {
                    String label = String.valueOf(colorIndex + 1);
                    // Drops the baseline a third of the text size below centre, so the digits sit
                    // roughly in the middle of the cell.
                    float textY = rect.centerY() + textPaint.getTextSize() / 3f;
                    canvas.drawText(label, rect.centerX(), textY, textPaint);
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN acts. The layout is recomputed exactly as in onDraw, so a tap maps to
        // the cell drawn under it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float padding = dpToPx(8);
            float w = getWidth() - padding * 2;
            float h = getHeight() - padding * 1.5f;
            float maxSize = Math.min(w, h);

            float cellSize = maxSize / GRID_SIZE;
            float startX = (getWidth() - maxSize) / 2f;
            float startY = (getHeight() - maxSize) / 2f;

            // floor, unlike an int cast, makes taps just left of or above the grid negative, so
            // they are rejected (a cast of -0.5 would give 0). Example: with start 16 and cell
            // 53.6, a tap at 100,50 gives col 1, row 0.
            int col = (int) Math.floor((event.getX() - startX) / cellSize);
            int row = (int) Math.floor((event.getY() - startY) / cellSize);

            if (row >= 0 && row < GRID_SIZE && col >= 0 && col < GRID_SIZE) {
                // Removing a pick shifts later entries down, so their numbers and colours are
                // renumbered. Removing the 2nd of 6 turns picks 3 to 6 into 2 to 5.
                if (selected[row][col]) {
                    selected[row][col] = false;
                    for (int i = selectionOrder.size() - 1; i >= 0; i--) {
                        int[] cell = selectionOrder.get(i);
                        if (cell[0] == row && cell[1] == col) {
                            selectionOrder.remove(i);
                            break;
                        }
                    }
                } else if (getSelectedCount() < 6) {
                    selected[row][col] = true;
                    selectionOrder.add(new int[]{row, col});
                }
                // Runs for every tap inside the grid, even when a seventh pick was refused and
                // nothing changed.
                notifySelectionChanged();
                invalidate();
            }
        }
        // Returning true for all events keeps the rest of each gesture coming to this view.
        return true;
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public final void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(getSelectedCount());
        }
    }
}
