package unnamed;

import com.welsarex.miu.util.FloatWindowUtils;

/**
 * Places the timer's record sheet against the timer window, as TimerManager.updateRecordSheetPosition
 * moves it later: centred under the timer and overlapped by the stored offset, above the timer when
 * it would run off the bottom, kept on screen with a 10 px gap.
 */
public final class PopupPositionProvider implements FloatWindowUtils.PositionProvider {
    public final int anchorX;
    public final int anchorWidth;
    public final int popupWidth;
    public final int anchorY;
    public final int anchorHeight;
    public final int offset;
    public final int popupHeight;

    public PopupPositionProvider(int anchorX, int anchorWidth, int popupWidth, int anchorY, int anchorHeight, int offset, int popupHeight) {
        this.anchorX = anchorX;
        this.anchorWidth = anchorWidth;
        this.popupWidth = popupWidth;
        this.anchorY = anchorY;
        this.anchorHeight = anchorHeight;
        this.offset = offset;
        this.popupHeight = popupHeight;
    }

    @Override
    public final int[] computePosition(int viewWidth, int viewHeight, int screenWidth, int screenHeight) {
        int x = MathStringUtil.divideOffset(this.anchorWidth, this.popupWidth, 2, this.anchorX);
        int y = this.anchorY + this.anchorHeight - this.offset;
        if (y + this.popupHeight > screenHeight) {
            y = this.anchorY - this.popupHeight + this.offset;
        }
        return new int[]{MathStringUtil.clampOffset(screenWidth, this.popupWidth, x, 0), Math.max(0, Math.min(y + 10, screenHeight - this.popupHeight - 10))};
    }
}
