/*
 * Captures a pointer index and position so that, when run, it passes them to onTouchDown on the
 * owning gesture listener's service.
 */
package com.welsarex.miu.service;

public final class PositionUpdateTask implements Runnable {
    public final int mode;
    public final BallGestureTouchListener owner;
    public final int index;
    public final float posX;
    public final float posY;

    /**
     * Arguments arrive as index, x, y, but onTouchDown takes x, y, index.
     */
    public PositionUpdateTask(BallGestureTouchListener owner, int index, float posX, float posY, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.index = index;
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public void run() {
        // Both modes perform the same update
        switch (mode) {
            case 0:
                owner.service.onTouchDown(posX, posY, index);
                return;
            default:
                owner.service.onTouchDown(posX, posY, index);
                return;
        }
    }
}
