/*
 * Resets a block-stack editor to one empty piece when clicked. It empties the shared piece list,
 * adds a new BlockPiece, selects index 0 and loads that piece's voxels into the grid editor. It
 * then refreshes the stack view with the first piece highlighted and runs the first callback.
 * Finally it sets any present value labels to "0" and any present seek bars to progress 3. The
 * list, the selection array and the callback array are held by reference, so whoever built this
 * listener sees the reset in the same objects. Every mode value runs the same steps.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.view.BlockGridEditorView;
import com.welsarex.miu.view.BlockPiece;
import com.welsarex.miu.view.BlockStackView;

import java.util.ArrayList;

public final class BlockResetClickListener implements View.OnClickListener {
    /**
     * This is the shared, mutable list of BlockPiece objects; it is cleared and refilled in place
     * rather than replaced.
     */
    public final ArrayList pieces;
    /**
     * This is a one-element array used as a mutable cell; element 0 holds the selected piece
     * index.
     */
    public final int[] selectedIndex;
    public final BlockGridEditorView editorView;
    public final BlockStackView stackView;
    /**
     * Only element 0 is run, so the array needs at least one element and that slot must be
     * non-null at click time.
     */
    public final Runnable[] callbacks;
    /**
     * The three labels and three seek bars are optional; each is skipped when null.
     */
    public final TextView firstValueLabel;
    public final TextView secondValueLabel;
    public final TextView thirdValueLabel;
    public final SeekBar firstSeekBar;
    public final SeekBar secondSeekBar;
    public final SeekBar thirdSeekBar;
    public final int mode;

    public BlockResetClickListener(ArrayList arrayList, int[] iArr, BlockGridEditorView blockGridEditorView, BlockStackView blockStackView, Runnable[] runnableArr, TextView textView, TextView textView2, TextView textView3, SeekBar seekBar, SeekBar seekBar2, SeekBar seekBar3, int mode) {
        this.mode = mode;
        this.pieces = arrayList;
        this.selectedIndex = iArr;
        this.editorView = blockGridEditorView;
        this.stackView = blockStackView;
        this.callbacks = runnableArr;
        this.firstValueLabel = textView;
        this.secondValueLabel = textView2;
        this.thirdValueLabel = textView3;
        this.firstSeekBar = seekBar;
        this.secondSeekBar = seekBar2;
        this.thirdSeekBar = seekBar3;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                view.performHapticFeedback(1);
                // Clearing and then adding one piece leaves exactly one element, so index 0,
                // get(0) and the highlight below are always valid.
                this.pieces.clear();
                this.pieces.add(new BlockPiece());
                this.selectedIndex[0] = 0;
                this.editorView.setBlockColors(((BlockPiece) this.pieces.get(0)).voxels);
                this.stackView.setPieces(this.pieces);
                this.stackView.setHighlightedPiece(0);
                // The callback runs only after the list, the selection, the editor and the stack
                // view all reflect the reset.
                this.callbacks[0].run();
                if (this.firstValueLabel != null) {
                    this.firstValueLabel.setText("0");
                }
                if (this.secondValueLabel != null) {
                    this.secondValueLabel.setText("0");
                }
                if (this.thirdValueLabel != null) {
                    this.thirdValueLabel.setText("0");
                }
                // The bars are set to progress 3 while the labels are set to "0" directly; the
                // label text is not derived from the bar value.
                if (this.firstSeekBar != null) {
                    this.firstSeekBar.setProgress(3);
                }
                if (this.secondSeekBar != null) {
                    this.secondSeekBar.setProgress(3);
                }
                if (this.thirdSeekBar != null) {
                    this.thirdSeekBar.setProgress(3);
                    return;
                }
                return;
            default:
                view.performHapticFeedback(1);
                this.pieces.clear();
                this.pieces.add(new BlockPiece());
                this.selectedIndex[0] = 0;
                this.editorView.setBlockColors(((BlockPiece) this.pieces.get(0)).voxels);
                this.stackView.setPieces(this.pieces);
                this.stackView.setHighlightedPiece(0);
                this.callbacks[0].run();
                if (this.firstValueLabel != null) {
                    this.firstValueLabel.setText("0");
                }
                if (this.secondValueLabel != null) {
                    this.secondValueLabel.setText("0");
                }
                if (this.thirdValueLabel != null) {
                    this.thirdValueLabel.setText("0");
                }
                if (this.firstSeekBar != null) {
                    this.firstSeekBar.setProgress(3);
                }
                if (this.secondSeekBar != null) {
                    this.secondSeekBar.setProgress(3);
                }
                if (this.thirdSeekBar != null) {
                    this.thirdSeekBar.setProgress(3);
                    return;
                }
                return;
        }
    }
}
