/*
 * Click handler that rotates the selected block piece and then refreshes the stack view. The
 * selected index and the change callback are read from one-element arrays at click time, so other
 * code can update them after the listener is built. Type 0 only advances the piece's rotationY
 * value. Any other type rotates the piece's 4x4x4 voxel grid in place around its bounding box.
 * With an empty list or an out-of-range index, a click does nothing beyond the haptic feedback.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.BlockPiece;
import com.welsarex.miu.view.BlockStackView;

import java.util.ArrayList;

public final class BlockRotateClickListener implements View.OnClickListener {

    public final int type;

    public final ArrayList pieces;

    /**
     * Element 0 holds the selected piece index; because the array is shared, a change made
     * elsewhere is seen on the next click.
     */
    public final int[] selectedIndexHolder;

    public final BlockStackView stackView;

    /**
     * Element 0 is an optional callback run after each successful rotation; null is skipped.
     */
    public final Runnable[] changeCallbacks;

    public BlockRotateClickListener(ArrayList pieces, final int[] selectedIndexHolder, BlockStackView stackView, final Runnable[] changeCallbacks, int type) {
        this.type = type;
        this.pieces = pieces;
        this.selectedIndexHolder = selectedIndexHolder;
        this.stackView = stackView;
        this.changeCallbacks = changeCallbacks;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int selectedIndex;
        int type = this.type;
        Runnable[] callbacks = this.changeCallbacks;
        BlockStackView blockStackView = this.stackView;
        int[] indexHolder = this.selectedIndexHolder;
        ArrayList pieceList = this.pieces;
        switch (type) {
            case 0: {
                Context context = FloatingBallService.context;
                view.performHapticFeedback(1);
                if (!pieceList.isEmpty() && (selectedIndex = indexHolder[0]) >= 0 && selectedIndex < pieceList.size()) {
                    BlockPiece blockPiece = (BlockPiece) pieceList.get(selectedIndex);
                    // Masking with 3 keeps rotationY in 0..3 and wraps it: 3 becomes 4 & 3 = 0.
                    blockPiece.rotationY = (blockPiece.rotationY + 1) & 3;
                    // The mutated list is handed back to the view and the same index is
                    // re-highlighted before the callback runs.
                    blockStackView.setPieces(pieceList);
                    blockStackView.setHighlightedPiece(selectedIndex);
                    Runnable runnable = callbacks[0];
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                break;
            }
            default: {
                Context context = FloatingBallService.context;
                view.performHapticFeedback(1);
                if (!pieceList.isEmpty() && (selectedIndex = indexHolder[0]) >= 0 && selectedIndex < pieceList.size()) {
                    BlockPiece blockPiece = (BlockPiece) pieceList.get(selectedIndex);
                    blockPiece.getClass();
                    // Bounding box of the filled voxels
                    int minX = 4;
                    // Minimums start at 4 and maximums at -1, one past each end of the 0..3 range,
                    // so the first filled voxel sets both; if no voxel is filled, maxX stays -1.
                    int maxX = -1;
                    int minY = 4;
                    int maxY = -1;
                    int minZ = 4;
                    int maxZ = -1;
                    for (int x = 0; x < 4; x++) {
                        for (int y = 0; y < 4; y++) {
                            for (int z = 0; z < 4; z++) {
                                if (blockPiece.voxels[x][y][z] != 0) {
                                    minX = Math.min(minX, x);
                                    maxX = Math.max(maxX, x);
                                    minY = Math.min(minY, y);
                                    maxY = Math.max(maxY, y);
                                    minZ = Math.min(minZ, z);
                                    maxZ = Math.max(maxZ, z);
                                }
                            }
                        }
                    }
                    // An empty piece skips the rotation but is still passed back to the view and
                    // reported through the callback.
                    if (maxX >= 0) {
                        int lastX = maxX - minX;
                        int sizeX = lastX + 1;
                        int sizeY = (maxY - minY) + 1;
                        int sizeZ = (maxZ - minZ) + 1;
                        // The box is copied out before clearing, since the clear below would
                        // otherwise zero the data being read.
                        int[][][] copy = new int[sizeX][sizeY][sizeZ];
                        for (int x = 0; x < sizeX; x++) {
                            for (int y = 0; y < sizeY; y++) {
                                for (int z = 0; z < sizeZ; z++) {
                                    copy[x][y][z] = blockPiece.voxels[minX + x][minY + y][minZ + z];
                                }
                            }
                        }
                        // Clearing the old box first lets the rotated shape, whose X and Y extents
                        // are swapped, be written without leftover voxels.
                        for (int x = minX; x <= maxX; x++) {
                            for (int y = minY; y <= maxY; y++) {
                                for (int z = minZ; z <= maxZ; z++) {
                                    blockPiece.voxels[x][y][z] = 0;
                                }
                            }
                        }
                        // Write the box back rotated by 90 degrees in the X/Y plane, dropping voxels outside the 4x4x4 grid
                        int startX = MathStringUtil.divideOffset(sizeX, sizeY, 2, minX);
                        int startY = MathStringUtil.divideOffset(sizeY, sizeX, 2, minY);
                        // The new box is sizeY wide in X and sizeX wide in Y, and target
                        // (startX+u, startY+v) takes old box cell (lastX-v, u). For a bar 3 long
                        // in X and 1 in Y, lastX is 2, so v=0,1,2 read old x=2,1,0 and the bar
                        // becomes one lying along Y.
                        for (int u = 0; u < sizeY; u++) {
                            for (int v = 0; v < sizeX; v++) {
                                for (int w = 0; w < sizeZ; w++) {
                                    int targetX = startX + u;
                                    int targetY = startY + v;
                                    // Z is kept as it was, so voxels never move between layers.
                                    int targetZ = minZ + w;
                                    if (targetX >= 0 && targetX < 4 && targetY >= 0 && targetY < 4 && targetZ >= 0 && targetZ < 4) {
                                        blockPiece.voxels[targetX][targetY][targetZ] = copy[lastX - v][u][w];
                                    }
                                }
                            }
                        }
                    }
                    blockStackView.setPieces(pieceList);
                    blockStackView.setHighlightedPiece(selectedIndex);
                    Runnable runnable = callbacks[0];
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                break;
            }
        }
    }
}
