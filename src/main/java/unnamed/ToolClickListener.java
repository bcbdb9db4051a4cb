/*
 * Handles clicks on block-tool buttons, with two behaviors set by the constructor used. Mode 0
 * selects a block on a square button and asks for membership when blockX is 1 or more. Mode 1
 * builds a block piece from blockX and blockY and swaps it into a shared list at the selected
 * index. It then runs optional callbacks and dismisses the current popup. The Object fields are
 * cast back per mode, so list holds the service in mode 0.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.SquareButton;
import com.welsarex.miu.view.BlockPiece;

import java.util.ArrayList;
import java.util.List;

public final class ToolClickListener implements View.OnClickListener {
public final int mode;
public final int blockX;
public final int blockY;
public final Object list;
public final Object indexes;
public final Object callbackA;
public final Object callbackB;
public final Object windows;
    public ToolClickListener(FloatingBallService service, int x, int y, ArrayList list, int[] btnSquares, Runnable resetAllButtonStates, Runnable doApplyLastLassoAspectRatio, PopupWindow[] currentWindows) {
        this.mode = 1;
this.blockX = x; this.blockY = y;
this.list = list;
this.indexes = btnSquares;
this.callbackA = resetAllButtonStates;
this.callbackB = doApplyLastLassoAspectRatio;
this.windows = currentWindows;
}

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                FloatingBallService service = (FloatingBallService) this.list;
                List btnSquares = (List) this.indexes;
                SquareButton btn = (SquareButton) this.callbackA;
                EditText ensure = (EditText) this.callbackB;
                View selectWin = (View) this.windows;
                v.performHapticFeedback((HapticFeedbackConstants.VIRTUAL_KEY));

                // A blockX of 0 is always allowed. A value of 1 or more needs unlocked membership;
                // otherwise only the prompt is shown.
                if (blockX >= 1 && !FloatingBallService.isMemberUnlocked(FloatingBallService.context)) {
                    FloatingBallService.showMembershipPrompt();
                } else {
                    // The other buttons are cleared before this one is given the selected
                    // foreground, and then the service records blockY.
                    FloatingBallService.clearButtonSelection(btnSquares);
                    btn.setForeground(FloatingBallService.context.getDrawable(R.drawable.circle_shape_select));
                    service.selectBlock(blockY, ensure, selectWin);//设置块状态
                }
                break;
            }
            default: {
                final ArrayList list = (ArrayList) this.list;
                final int[] btnSquares = (int[]) this.indexes;
                final Runnable resetAllButtonStates = (Runnable) this.callbackA;
                final Runnable doApplyLastLassoAspectRatio = (Runnable) this.callbackB;
                final PopupWindow[] currentWindows = (PopupWindow[]) this.windows;
                v.performHapticFeedback((HapticFeedbackConstants.VIRTUAL_KEY));
                BlockPiece newBlock = FloatingBallService.createBlockPiece(blockX, blockY);
                // 替换当前选中的块
                if (!list.isEmpty()) {
                    BlockPiece oldBlock = ((BlockPiece) list.get(btnSquares[0]));
                    newBlock.anchorX = oldBlock.anchorX;
                    newBlock.anchorY = oldBlock.anchorY;
                    newBlock.anchorZ = oldBlock.anchorZ;

                    list.set(btnSquares[0], newBlock);
                } else {
                    // An empty list gets the piece as its first element, and the shared index is
                    // set to 0 to select it.
                    list.add(newBlock);
                    btnSquares[0] = 0;
                }
                if (resetAllButtonStates != null) resetAllButtonStates.run();//重置所有按钮的选中状态
                if (doApplyLastLassoAspectRatio != null) doApplyLastLassoAspectRatio.run();//应用最后一次套索宽高比
                // The popup is held in a one-slot array, so its current value is read at click
                // time. An empty slot skips the dismiss.
                if (currentWindows[0] != null) currentWindows[0].dismiss();
            }
        }
    }

    public ToolClickListener(FloatingBallService service, int blockX, List indexes, SquareButton btn, int blockY, EditText ensure, View selectWin){
        this.mode = 0;
        this.list = service;
        this.blockX = blockX;
        this.indexes= indexes;
        this.callbackA = btn;
        this.blockY = blockY;
        this.callbackB = ensure;
        this.windows = selectWin;
    }
}
