/*
 * Pushes the selected block piece from a shared list into an editor UI. The grid editor gets the
 * piece's voxel colors, three seek bars and three labels get its anchor coordinates, and the stack
 * view gets the whole list with the selected piece highlighted. The selection lives in element 0
 * of a one-slot int array shared with the caller, so the caller and this runnable see the same
 * index. Nothing happens when the list is empty.
 */
package unnamed;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.BlockGridEditorView;
import com.welsarex.miu.view.BlockPiece;
import com.welsarex.miu.view.BlockStackView;

import java.util.ArrayList;

public final class BlockPieceUpdater implements Runnable {
    public final BlockGridEditorView val$editorView;
    public final ArrayList val$pieces;
    /**
     * One-slot holder for the selected piece index. run may overwrite it, and whoever shares the
     * array sees that change.
     */
    public final int[] val$pieceIndexHolder;
    public final BlockStackView val$stackView;
    public final TextView val$xValueText;
    public final SeekBar val$xVoxelSeekBar;
    public final TextView val$yValueText;
    public final SeekBar val$yVoxelSeekBar;
    public final TextView val$zValueText;
    public final SeekBar val$zVoxelSeekBar;

    public BlockPieceUpdater(ArrayList pieces, int[] pieceIndexHolder, BlockGridEditorView editorView, SeekBar xVoxelSeekBar, SeekBar yVoxelSeekBar, SeekBar zVoxelSeekBar, TextView xValueText, TextView yValueText, TextView zValueText, BlockStackView stackView) {
        this.val$pieces = pieces;
        this.val$pieceIndexHolder = pieceIndexHolder;
        this.val$editorView = editorView;
        this.val$xVoxelSeekBar = xVoxelSeekBar;
        this.val$yVoxelSeekBar = yVoxelSeekBar;
        this.val$zVoxelSeekBar = zVoxelSeekBar;
        this.val$xValueText = xValueText;
        this.val$yValueText = yValueText;
        this.val$zValueText = zValueText;
        this.val$stackView = stackView;
    }

    @Override
    public final void run() {
        Context context = FloatingBallService.context;
        ArrayList arrayList = this.val$pieces;
        // The early return keeps get below from running on an empty list, and it leaves the shared
        // index untouched in that case.
        if (!arrayList.isEmpty()) {
            int[] indexHolder = this.val$pieceIndexHolder;
            int index = indexHolder[0];
            // An out-of-range index, such as 5 with three pieces or -1, is reset to 0 in the
            // shared holder. Because the list is non-empty here, index 0 is always valid.
            if (index < 0 || index >= arrayList.size()) {
                indexHolder[0] = 0;
            }
            BlockPiece blockPiece = (BlockPiece) arrayList.get(indexHolder[0]);
            this.val$editorView.setBlockColors(blockPiece.voxels);
            // SeekBar progress is the anchor value shifted by 3
            ProgressBar progressBar = this.val$xVoxelSeekBar;
            // Each seek bar and label is optional and is skipped when null. With the shift of 3,
            // an anchorX of -3 gives progress 0 and an anchorX of 2 gives progress 5.
            if (progressBar != null) {
                progressBar.setProgress(blockPiece.anchorX + 3);
            }
            ProgressBar progressBar2 = this.val$yVoxelSeekBar;
            if (progressBar2 != null) {
                progressBar2.setProgress(blockPiece.anchorY + 3);
            }
            ProgressBar progressBar3 = this.val$zVoxelSeekBar;
            if (progressBar3 != null) {
                progressBar3.setProgress(blockPiece.anchorZ + 3);
            }
            // Labels show the unshifted anchor, so an anchorX of -2 gives bar progress 1 and the
            // label "-2".
            TextView textView = this.val$xValueText;
            if (textView != null) {
                textView.setText(String.valueOf(blockPiece.anchorX));
            }
            TextView textView2 = this.val$yValueText;
            if (textView2 != null) {
                textView2.setText(String.valueOf(blockPiece.anchorY));
            }
            TextView textView3 = this.val$zValueText;
            if (textView3 != null) {
                textView3.setText(String.valueOf(blockPiece.anchorZ));
            }
            // The stack view has no null check, unlike the bars and labels, so the caller must
            // supply it. The highlight uses the holder value after any reset above.
            BlockStackView blockStackView = this.val$stackView;
            blockStackView.setPieces(arrayList);
            blockStackView.setHighlightedPiece(indexHolder[0]);
        }
    }
}
