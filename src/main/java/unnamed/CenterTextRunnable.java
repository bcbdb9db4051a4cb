/*
 * Positions a TextView so that it is horizontally centred in a FrameLayout, moved by offsetX and
 * clamped to the frame, and moved vertically by offsetY. Widths are read only when run() executes,
 * so the result depends on whether both views have been measured by then.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.TextView;

public final class CenterTextRunnable implements Runnable {
    public final FrameLayout frame;
    public final TextView target;
    public final float offsetX;
    public final float offsetY;

    public CenterTextRunnable(FrameLayout frame, TextView target, float offsetX, float offsetY) {
        this.frame = frame;
        this.target = target;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final void run() {

        int frameWidth = frame.getWidth();
        int targetWidth = target.getWidth();
        
        // An unmeasured view reports width 0, so in that case the raw offsets are applied without
        // clamping.
        if (frameWidth > 0 && targetWidth > 0) {
            // 计算文本应该在的位置（水平居中 + X 偏移）
            float centerX = (frameWidth - targetWidth) / 2f + offsetX;
            
            // 限制文本不能超出 frame 边界
            float minX = 0;
            // If the text is wider than the frame, maxX is 0 and the text is pinned to the frame's
            // left edge.
            float maxX = Math.max(0, frameWidth - targetWidth);
            centerX = Math.min(maxX, Math.max(minX, centerX));
            
            // 转换为 translationX（相对于自然位置的偏移）
            float naturalX = (frameWidth - targetWidth) / 2f;
            // The translation assumes the text's untranslated position is centred. Example: frame
            // 300, text 100 and offsetX 150 give 250, which is clamped to 200, so translationX is
            // 200 - 100 = 100.
            target.setTranslationX(centerX - naturalX);
            target.setTranslationY(offsetY);
        } else {
            target.setTranslationX(offsetX);
            target.setTranslationY(offsetY);
        }
    }
}
