/*
 * Gives the browser float window its first position and saves the position when a drag ends.
 * computePosition reads the "BrowserFloat" preferences. A saved position is stored as fractions of
 * the free range and scaled back; without one, the window starts at the middle of the range. Both
 * results pass through MathStringUtil.clampOffset, with the status bar height given for y.
 */
package unnamed;

import android.content.SharedPreferences;

import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.util.DragTouchUtil;
import com.welsarex.miu.util.FloatWindowUtils;

public final class BrowserFloatPositionProvider implements FloatWindowUtils.PositionProvider, DragTouchUtil.DragEndCallback {
    public final BrowserManager manager;

    public BrowserFloatPositionProvider(final BrowserManager browserManager) {
        this.manager = browserManager;
    }

    @Override
    public int[] computePosition(final int minX, final int minY, final int maxX, final int maxY) {
        BrowserManager manager = this.manager;
        SharedPreferences prefs = manager.service.getSharedPreferences("BrowserFloat", 0);
        boolean saved = prefs.getBoolean("browser_pos_saved", false);
        int padding = manager.getStatusBarHeight();
        int x;
        int y;
        if (saved) {
            float floatX = prefs.getFloat("browser_pos_x", 0.5f);
            float floatY = prefs.getFloat("browser_pos_y", 0.5f);
            // The stored fraction is scaled by the range. For example, a range of 1000 with a
            // fraction of 0.25 gives 250. If either key is missing, 0.5 is used, which means the
            // middle.
            x = Math.round((float) (maxX - minX) * floatX);
            y = Math.round((float) (maxY - minY) * floatY);
        } else {
            x = (maxX - minX) / 2;
            y = (maxY - minY) / 2;
        }
        return new int[]{MathStringUtil.clampOffset(maxX, minX, x, 0), MathStringUtil.clampOffset(maxY, minY, y, padding)};
    }

    @Override
    public void onDragEnd(final int x, final int y) {
        // The drag-end coordinates go to the manager, which decides how they are stored.
        manager.savePosition(x, y);
    }
}
