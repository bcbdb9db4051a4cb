/*
 * Handles taps on the add-block button of the block grid editor. In locked mode only the first
 * piece may be added, and any later tap opens the "block_stack" unlock dialog instead. Otherwise a
 * new BlockPiece gets an anchor spaced away from every non-empty piece and one voxel in the
 * editor's current color, and is appended to the shared list. Its index goes into indexHolder[0]
 * before the added and updated callbacks run, so those callbacks can read which piece was just
 * created.
 */
package unnamed;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.view.BlockGridEditorView;
import com.welsarex.miu.view.BlockPiece;

import java.util.ArrayList;

/**
 * 添加新积木块按钮点击监听器。
 * 未解锁且已有积木块时拦截并提示解锁，否则在空位创建新积木块。
 */
public final class AddBlockClickListener implements View.OnClickListener {

    public final boolean unlocked;
    /**
     * Raw list shared with the caller; it may hold null or empty pieces, which are skipped during
     * placement but still counted by the lock check.
     */
    public final ArrayList pieces;
    public final BlockGridEditorView gridEditor;
    /**
     * One-element out-parameter: slot 0 receives the index of the newly added piece.
     */
    public final int[] indexHolder;
    /**
     * Only element 0 of each callback array is run; because the array itself is held, the caller
     * can fill that slot after building this listener.
     */
    public final Runnable[] onAddedCallbacks;
    public final Runnable[] onUpdatedCallbacks;

    public AddBlockClickListener(boolean unlocked, ArrayList pieces, BlockGridEditorView gridEditor, int[] indexHolder, Runnable[] onAddedCallbacks, Runnable[] onUpdatedCallbacks) {
        this.unlocked = unlocked;
        this.pieces = pieces;
        this.gridEditor = gridEditor;
        this.indexHolder = indexHolder;
        this.onAddedCallbacks = onAddedCallbacks;
        this.onUpdatedCallbacks = onUpdatedCallbacks;
    }

    @Override
    public void onClick(View v) {
        Context context = FloatingBallService.context;
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        // Locked mode allows exactly one entry in the list: the first add goes through, and every
        // later one shows the dialog.
        if (!unlocked && pieces.size() >= 1) {
            FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("block_stack");
            builder.titleResId = R.string.block_stack_unlock_title;
            FeatureUnlockHelper.Config config = builder.build();
            FeatureUnlockHelper.showUnlockDialog(FloatingBallService.context, config);
            return;
        }

        BlockPiece newPiece = new BlockPiece();
        // 在 0..16 的网格中按 y、z、x 顺序寻找与现有积木块间距足够的位置，找不到时放在原点
        int[] found = {0, 0, 0};
        search:
        for (int y = 0; y <= 16; y++) {
            for (int z = 0; z <= 16; z++) {
                nextX:
                for (int x = 0; x <= 16; x++) {
                    int size = pieces.size();
                    for (int k = 0; k < size; k++) {
                        BlockPiece other = (BlockPiece) pieces.get(k);
                        if (other != null && !other.isEmpty()) {
                            // Distance along one axis between the intervals [x, x+3] and [anchor,
                            // anchor+3], or 0 when they overlap. Example: other.anchorX = 0 and x
                            // = 4 gives max(0, max(-7, 1)) = 1, which is too close; x = 5 gives 2,
                            // which is far enough.
                            int gapX = Math.max(0, Math.max(other.anchorX - (x + 3), x - (other.anchorX + 3)));
                            int gapY = Math.max(0, Math.max(other.anchorY - (y + 3), y - (other.anchorY + 3)));
                            int gapZ = Math.max(0, Math.max(other.anchorZ - (z + 3), z - (other.anchorZ + 3)));
                            // A cell is rejected for a piece only when it is within 2 on all three
                            // axes; a gap of 2 or more on any single axis clears it.
                            if (gapX < 2 && gapY < 2 && gapZ < 2) {
                                continue nextX;
                            }
                        }
                    }
                    // Reached only when no piece rejected this cell, so the first free cell in y,
                    // z, x order wins. With an empty list this is (0, 0, 0).
                    found = new int[]{x, y, z};
                    break search;
                }
            }
        }
        newPiece.anchorX = found[0];
        newPiece.anchorY = found[1];
        newPiece.anchorZ = found[2];

        // 初始体素使用当前选中的颜色
        newPiece.voxels[0][1][1] = gridEditor.getCurrentColor();
        pieces.add(newPiece);

        // add appends at the end, so size() - 1 is the new piece's index.
        int newIdx = pieces.size() - 1;
        indexHolder[0] = newIdx;
        // Both callbacks run after the index is stored, the added one first.
        onAddedCallbacks[0].run();
        onUpdatedCallbacks[0].run();
    }
}
