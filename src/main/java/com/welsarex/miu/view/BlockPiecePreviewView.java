package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A still thumbnail of one block piece, drawn by the block stack renderer without its grid. It
 * takes no touches, so a tap goes to the cell that holds it; a selected preview gets a frame.
 */
public class BlockPiecePreviewView extends BlockStackView {
    public final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlockPiecePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowWorldGrid(false);
        setShowRotatingBorder(false);
        setToggleRotatingOnTap(false);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(dpToPx(2f));
        selectedPaint.setColor(0xFF2196F3);
    }

    /** The piece is shown at the origin whatever its anchor, centred on its 4×4×4 box. */
    public void setPiece(BlockPiece piece) {
        ArrayList<BlockPiece> list = new ArrayList<>();
        if (piece != null) {
            BlockPiece shown = piece.copy();
            shown.anchorX = 0;
            shown.anchorY = 0;
            shown.anchorZ = 0;
            list.add(shown);
        }
        offsetX = BlockPiece.SIZE / 2f - 10f;
        offsetY = BlockPiece.SIZE / 2f;
        offsetZ = BlockPiece.SIZE / 2f - 10f;
        setPieces(list);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The box's projection is at most about 1.8 edges wide, so it fits the smaller side.
        setScaleFactor(Math.min(w, h) / dpToPx(10f * BlockPiece.SIZE * 1.8f));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (isSelected()) {
            float inset = dpToPx(1f);
            canvas.drawRoundRect(inset, inset, getWidth() - inset, getHeight() - inset, dpToPx(6f), dpToPx(6f), selectedPaint);
        }
    }
}
