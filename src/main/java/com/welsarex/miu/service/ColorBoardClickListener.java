package com.welsarex.miu.service;

import android.view.View;

import com.welsarex.miu.view.color.VirgoColorBoard;

/**
 * Each click builds and shows a fresh VirgoColorBoard. Kind 0 wires PreviewTextColorCallback as its
 * listener and any other kind wires PreviewBgColorCallback, both given the same slot and target view.
 */
public final class ColorBoardClickListener implements View.OnClickListener {
    public final int kind;
    public final View target;
    public final FloatingBallService service;
    public final int slot;

    public ColorBoardClickListener(FloatingBallService floatingBallService, int slot, View view, int kind) {
        this.kind = kind;
        this.service = floatingBallService;
        this.slot = slot;
        this.target = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        View target = this.target;
        int slot = this.slot;
        FloatingBallService floatingBallService = this.service;
        switch (kind) {
            case 0:
                // Nothing is reused between clicks, so repeated taps each open a new board.
                VirgoColorBoard virgoColorBoard = new VirgoColorBoard(floatingBallService);
                virgoColorBoard.colorListener = new PreviewTextColorCallback(slot, target);
                virgoColorBoard.show();
                break;
            default:
                VirgoColorBoard virgoColorBoard2 = new VirgoColorBoard(floatingBallService);
                virgoColorBoard2.colorListener = new PreviewBgColorCallback(slot, target);
                virgoColorBoard2.show();
                break;
        }
    }
}
