/*
 * Touch editor for a four-layer stack of 4×4 colour grids, where colour value 0 means an empty
 * cell. The same geometry is recomputed in onDraw, onTouchEvent and cellAt. The grid is square
 * with side min(w − 122dp, h − 20dp) and sits 10dp from the top, with its right edge 88dp in from
 * the view's right. Layer buttons sit in a column 34dp to the left of the grid. A press on a
 * button switches currentLayer. A press on a cell toggles it and fixes paint or erase mode for the
 * rest of the drag. Each change calls applyBlockPieces on the listener, treated as an
 * ActionCallback.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ActionCallback;
import unnamed.MathStringUtil;

public class BlockGridEditorView extends View {
    private static final int GRID_SIZE = 4;
    private static final int LAYER_COUNT = 4;
    /**
     * The fill colour of a selected layer button is indexed by layer; unselected buttons are grey.
     */
    public static final int[] LAYER_COLORS = {
        0xFF66BB6A,
        0xFF42A5F5,
        0xFFAB47BC,
        0xFFFF7043,
    };

    public final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint layerLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 每层 4x4 格子的颜色，下标为 [层][行][列]；0 表示空。
    public final int[][][] blockColors = new int[LAYER_COUNT][GRID_SIZE][GRID_SIZE];

    public int currentLayer = 0;
    public int currentColor = 0xFFFFFFFF;
    /**
     * painting, erasing, touchActive and lastBlock hold the state of a single drag; ACTION_UP and
     * ACTION_CANCEL clear all of them.
     */
    public boolean painting;
    public boolean erasing;
    public boolean touchActive;
    public float touchX;
    public float touchY;
    /**
     * lastBlock holds the {row, col} last changed, so a drag changes a cell only once while it
     * stays inside that cell.
     */
    public int[] lastBlock;
    public long touchStartTime;

    public OnBlockChangedListener changeListener;

    public interface OnBlockChangedListener {
    }

    public interface OnLayerChangedListener {
    }

    public BlockGridEditorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setClickable(true);
        setFocusable(true);

        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setFakeBoldText(true);

        layerLabelPaint.setColor(0xFF333333);
        layerLabelPaint.setTextAlign(Paint.Align.CENTER);
        layerLabelPaint.setFakeBoldText(true);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1.5f);
        gridPaint.setColor(0xFF999999);

        for (int layer = 0; layer < LAYER_COUNT; layer++) {
            for (int row = 0; row < GRID_SIZE; row++) {
                for (int col = 0; col < GRID_SIZE; col++) {
                    blockColors[layer][row][col] = 0;
                }
            }
        }
        // 第一层第二行预置两个格子
        blockColors[0][1][1] = blockColors[0][1][2] = currentColor;
    }

    /** dp 换算成像素。 */
    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        float padding = 10.0f * getResources().getDisplayMetrics().density;
        // For example, at density 2 with w=600 and h=300: gridSize = min(356, 260) = 260,
        // blockSize = 65, gridLeft = 600 − 176 − 260 = 164 and gridTop = 20.
        float gridSize = Math.min(w - 122 * getResources().getDisplayMetrics().density, h - 20 * getResources().getDisplayMetrics().density);
        float blockSize = gridSize / GRID_SIZE;
        float gridLeft = w - 88 * getResources().getDisplayMetrics().density - gridSize;
        float gridTop = padding;

        float layerBtnSize = 28 * getResources().getDisplayMetrics().density;
        // Buttons are 28dp wide and start 34dp left of the grid, which leaves a 6dp gap; with the
        // numbers above, layerBtnX = 96.
        float layerBtnX = gridLeft - dpToPx(34.0f);

        for (int layer = 0; layer < LAYER_COUNT; layer++) {
            // 层按钮自下而上排列，与对应格子行对齐
            float layerBtnY = MathStringUtil.mapInverse(blockSize, layerBtnSize, 2f, gridTop + gridSize - (layer + 1) * blockSize);

            RectF btnRect = new RectF(layerBtnX, layerBtnY, layerBtnX + layerBtnSize, layerBtnY + layerBtnSize);
            Paint btnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            btnPaint.setStyle(Paint.Style.FILL);
            btnPaint.setColor(layer == currentLayer ? LAYER_COLORS[layer] : 0xFFE0E0E0);
            canvas.drawRoundRect(btnRect, 6 * getResources().getDisplayMetrics().density, 6 * getResources().getDisplayMetrics().density, btnPaint);

            layerLabelPaint.setTextSize(11 * getResources().getDisplayMetrics().density);
            layerLabelPaint.setColor(layer == currentLayer ? Color.WHITE : 0xFF666666);
            canvas.drawText("L" + (layer + 1), layerBtnX + layerBtnSize / 2, layerBtnY + layerBtnSize / 2 + 4 * getResources().getDisplayMetrics().density, layerLabelPaint);
        }

        for (int row = 0; row < GRID_SIZE; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                float left = gridLeft + col * blockSize;
                float top = gridTop + row * blockSize;
                float right = left + blockSize;
                float bottom = top + blockSize;

                // Only the current layer is drawn; other layers keep their cells but are not
                // shown.
                int color = blockColors[currentLayer][row][col];
                if (color != 0) {
                    cellPaint.setColor(color);
                } else {
                    cellPaint.setColor(0xFFE8E8E8);
                }
                // Each cell is inset 2px on every side and drawn twice, first as a fill with
                // cellPaint and then as an outline with gridPaint.
                canvas.drawRoundRect(new RectF(left + 2, top + 2, right - 2, bottom - 2), 4 * getResources().getDisplayMetrics().density, 4 * getResources().getDisplayMetrics().density, cellPaint);
                canvas.drawRoundRect(new RectF(left + 2, top + 2, right - 2, bottom - 2), 4 * getResources().getDisplayMetrics().density, 4 * getResources().getDisplayMetrics().density, gridPaint);

                if (color != 0) {
                    labelPaint.setTextSize(blockSize * 0.3f);
                    labelPaint.setColor(Color.BLACK);
                    // The mark is lowered by a third of the text size so it sits near the cell's
                    // vertical centre.
                    canvas.drawText("✓", left + blockSize / 2, top + blockSize / 2 + labelPaint.getTextSize() / 3, labelPaint);
                }
            }
        }

        // During a drag, onDraw also applies the cell under the last touch point and redraws
        // itself every 16ms until ACTION_UP or ACTION_CANCEL clears touchActive and painting.
        if (touchActive && painting) {
            int[] block = cellAt(touchX, touchY);
            if (block != null && (lastBlock == null || block[0] != lastBlock[0] || block[1] != lastBlock[1])) {
                if (erasing) {
                    blockColors[currentLayer][block[0]][block[1]] = 0;
                } else {
                    blockColors[currentLayer][block[0]][block[1]] = currentColor;
                }
                lastBlock = block;
                if (changeListener != null) {
                    ((ActionCallback) changeListener).applyBlockPieces();
                }
            }
            postInvalidateDelayed(16);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        touchX = x;
        touchY = y;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (getParent() != null) {
                    // The parent is stopped from intercepting so a scrolling container does not
                    // take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                int w = getWidth();
                int h = getHeight();
                float padding = 10.0f * getResources().getDisplayMetrics().density;
                float gridSize = Math.min(w - 122 * getResources().getDisplayMetrics().density, h - 20 * getResources().getDisplayMetrics().density);
                float blockSize = gridSize / GRID_SIZE;
                float gridLeft = w - 88 * getResources().getDisplayMetrics().density - gridSize;
                float gridTop = padding;

                float layerBtnSize = 28 * getResources().getDisplayMetrics().density;
                float layerBtnX = gridLeft - dpToPx(34.0f);

                for (int layer = 0; layer < LAYER_COUNT; layer++) {
                    // 与 onDraw 中的层按钮位置一致
                    float layerBtnY = MathStringUtil.mapInverse(blockSize, layerBtnSize, 2f, gridTop + gridSize - (layer + 1) * blockSize);
                    if (x >= layerBtnX && x <= layerBtnX + layerBtnSize &&
                            y >= layerBtnY && y <= layerBtnY + layerBtnSize) {
                        currentLayer = layer;
                        invalidate();
                        // A hit on a layer button only switches the layer; it starts no painting
                        // and does not notify the listener.
                        return true;
                    }
                }

                // 检测点击是否在 4x4 格子区域
                int[] block = cellAt(x, y);
                if (block != null) {
                    painting = true;
                    touchActive = true;
                    erasing = false;
                    lastBlock = block;
                    touchStartTime = System.currentTimeMillis();

                    // The first cell's state sets the mode for the whole drag: starting on a
                    // filled cell erases the cells it passes, and starting on an empty one fills
                    // them with currentColor.
                    if (blockColors[currentLayer][block[0]][block[1]] != 0) {
                        blockColors[currentLayer][block[0]][block[1]] = 0;
                        erasing = true;
                    } else {
                        blockColors[currentLayer][block[0]][block[1]] = currentColor;
                    }
                    invalidate();
                    if (changeListener != null) {
                        ((ActionCallback) changeListener).applyBlockPieces();
                    }
                }
                // Presses outside both the buttons and the grid are still consumed.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (painting) {
                    int[] block = cellAt(x, y);
                    if (block != null && (lastBlock == null || block[0] != lastBlock[0] || block[1] != lastBlock[1])) {
                        if (erasing) {
                            blockColors[currentLayer][block[0]][block[1]] = 0;
                        } else {
                            blockColors[currentLayer][block[0]][block[1]] = currentColor;
                        }
                        lastBlock = block;
                    }
                    // The redraw and the listener call happen on every move while painting, even
                    // when no cell changed.
                    invalidate();
                    if (changeListener != null) {
                        ((ActionCallback) changeListener).applyBlockPieces();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            // End or cancel resets all drag state, so the next press decides its mode again.
            case MotionEvent.ACTION_CANCEL: {
                painting = false;
                erasing = false;
                touchActive = false;
                lastBlock = null;
                invalidate();
                return true;
            }
        }
        return true;
    }

    public final int[] cellAt(float x, float y) {
        int w = getWidth();
        int h = getHeight();
        float padding = 10.0f * getResources().getDisplayMetrics().density;
        float gridSize = Math.min(w - 122 * getResources().getDisplayMetrics().density, h - 20 * getResources().getDisplayMetrics().density);
        float blockSize = gridSize / GRID_SIZE;
        float gridLeft = w - 88 * getResources().getDisplayMetrics().density - gridSize;
        float gridTop = padding;

        // Subtracting 0.5 before rounding maps each blockSize-wide span to one index. With
        // gridLeft 164 and blockSize 65, x=250 gives 1.32 − 0.5 = 0.82, which rounds to col 1.
        // x=100 gives −0.98 − 0.5 = −1.48, which rounds to −1, so the method returns null.
        int col = Math.round((x - gridLeft) / blockSize - 0.5f);
        int row = Math.round((y - gridTop) / blockSize - 0.5f);
        if (col >= 0 && col < GRID_SIZE && row >= 0 && row < GRID_SIZE) {
            // A new {row, col} array is returned each time, so callers compare its elements rather
            // than references.
            return new int[]{row, col};
        }
        return null;
    }

    public void setOnBlockChangedListener(OnBlockChangedListener listener) {
        this.changeListener = listener;
    }

    public void setOnLayerChangedListener(OnLayerChangedListener listener) {
    }

    public void setCurrentColor(int color) {
        this.currentColor = color;
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public int[][][] getBlockColors() {
        // The internal array itself is returned, so a caller's writes change the grid without a
        // redraw or a listener call.
        return blockColors;
    }

    public void setBlockColors(int[][][] colors) {
        // Values are copied into the existing array cell by cell. Any layer, row or column that
        // colors lacks, or that is null, becomes 0, and entries beyond 4 are ignored. For example,
        // a two-layer input clears layers 2 and 3.
        for (int layer = 0; layer < LAYER_COUNT; layer++) {
            for (int row = 0; row < GRID_SIZE; row++) {
                for (int col = 0; col < GRID_SIZE; col++) {
                    blockColors[layer][row][col] = (colors != null && layer < colors.length
                            && colors[layer] != null && row < colors[layer].length
                            && colors[layer][row] != null && col < colors[layer][row].length)
                            ? colors[layer][row][col] : 0;
                }
            }
        }
        invalidate();
        if (changeListener != null) {
            ((ActionCallback) changeListener).applyBlockPieces();
        }
    }

    public int getCurrentLayer() {
        return currentLayer;
    }
}
