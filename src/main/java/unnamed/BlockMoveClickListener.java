/*
 * Moves the selected block piece one step along Y when a button is clicked: direction 0 raises it
 * and any other value lowers it. The piece is found through a one-element index array shared with
 * the caller. The candidate Y is passed through BlockPiece.normalizeAnchorY and checked with
 * hasCollision. Only an accepted move updates the piece, redraws the stack view, syncs the
 * optional seek bar and label, and runs the optional callback.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.BlockPiece;
import com.welsarex.miu.view.BlockStackView;

import java.util.ArrayList;

public final class BlockMoveClickListener implements View.OnClickListener {
    public final int direction;
    /**
     * Held by reference, so pieces added or reordered elsewhere are seen at click time;
     * pieceIndex[0] must be a valid index whenever the list is not empty, or get throws.
     */
    public final ArrayList pieces;
    public final int[] pieceIndex;
    public final BlockStackView stackView;
    public final SeekBar seekBar;
    public final TextView valueText;
    /**
     * Only slot 0 is read, and only at click time, so a callback stored there after construction
     * is still run.
     */
    public final Runnable[] callbacks;

    public BlockMoveClickListener(ArrayList arrayList, int[] intRef, BlockStackView stackView, SeekBar seekBar, TextView textView, Runnable[] runnableArray, int n) {
        this.direction = n;
        this.pieces = arrayList;
        this.pieceIndex = intRef;
        this.stackView = stackView;
        this.seekBar = seekBar;
        this.valueText = textView;
        this.callbacks = runnableArray;

    }

    @Override
    public final void onClick(View view) {
        int n = this.direction;
        Runnable[] runnableArray = this.callbacks;
        TextView textView = this.valueText;
        ProgressBar seekBar = this.seekBar;
        BlockStackView stackView = this.stackView;
        int[] intArray = this.pieceIndex;
        ArrayList<BlockPiece> arrayList = this.pieces;
        switch (n) {
            case 0: {
                Context context = FloatingBallService.context;
                view.performHapticFeedback(1);
                if (arrayList.isEmpty()) break;
                BlockPiece blockPiece = arrayList.get(intArray[0]);
                int n2 = BlockPiece.normalizeAnchorY(blockPiece.anchorY + 1);
                if (BlockPiece.hasCollision(arrayList, blockPiece, blockPiece.anchorX, n2, blockPiece.anchorZ)) break;
                // Written before setPieces so the redraw uses the new Y; a colliding move leaves
                // the piece and every view untouched.
                blockPiece.anchorY = n2;
                stackView.setPieces(arrayList);
                stackView.setHighlightedPiece(intArray[0]);
                if (seekBar != null) {
                    // The bar's progress is Y offset by 3, so a Y of -3 maps to progress 0; if
                    // normalizeAnchorY returns 2 unchanged, the bar shows 5 and the label shows
                    // "2".
                    seekBar.setProgress(n2 + 3);
                }
                if (textView != null) {
                    textView.setText(String.valueOf(n2));
                }
                if (runnableArray[0] == null) break;
                runnableArray[0].run();
                break;
            }
            default: {
                Context context = FloatingBallService.context;
                view.performHapticFeedback(1);
                if (arrayList.isEmpty()) break;
                BlockPiece blockPiece = arrayList.get(intArray[0]);
                int n3 = BlockPiece.normalizeAnchorY(blockPiece.anchorY - 1);
                if (BlockPiece.hasCollision(arrayList, blockPiece, blockPiece.anchorX, n3, blockPiece.anchorZ)) break;
                blockPiece.anchorY = n3;
                stackView.setPieces(arrayList);
                stackView.setHighlightedPiece(intArray[0]);
                if (seekBar != null) {
                    seekBar.setProgress(n3 + 3);
                }
                if (textView != null) {
                    textView.setText(String.valueOf(n3));
                }
                if (runnableArray[0] == null) break;
                runnableArray[0].run();
            }
        }
    }
}
