/*
 * Positions the floating notes window and saves its position after a drag. Saved positions are
 * kept in the "AppSettings" preferences as ratios, which lets a window size or screen change map
 * them back into range.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.util.DragTouchUtil;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.RichEditText;

public final class NotesPositioner implements FloatWindowUtils.ViewCustomizer, FloatWindowUtils.PositionProvider,
        RichEditText.OnTaskToggleListener, RichEditText.OnBackKeyListener, DragTouchUtil.DragEndCallback {
    public final NotesManager manager;

    public NotesPositioner(NotesManager manager) {
        this.manager = manager;
    }

    @Override
    public final int[] computePosition(int viewWidth, int viewHeight, int screenWidth, int screenHeight) {
        NotesManager manager = this.manager;
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences positionPrefs = manager.context.getSharedPreferences("AppSettings", 0);
        boolean positionSaved = positionPrefs.getBoolean("notes_position_saved", false);
        int topLimit = manager.getTopLimit();

        if (positionSaved) {
            int[] position = new int[2];
            float ratioX = positionPrefs.getFloat("notes_position_ratio_x", 0.5F);
            float ratioY = positionPrefs.getFloat("notes_position_ratio_y", 0.5F);
            int maxX = screenWidth - viewWidth;
            // The ratio scales the free space rather than the screen. With a 1080 px screen and a
            // 600 px view, maxX is 480, so a ratio of 0.5 gives 240.
            int posX = Math.round(ratioX * maxX);
            int maxY = screenHeight - viewHeight;
            int posY = Math.round(ratioY * maxY);
            // Clamping keeps the window on screen. If the view is wider than the screen, maxX is
            // negative and x falls to 0.
            position[0] = Math.max(0, Math.min(posX, maxX));
            // topLimit is applied last, so it wins over maxY. The window is never placed above the
            // top limit, even when it then extends past the bottom.
            position[1] = Math.max(topLimit, Math.min(posY, maxY));
            return position;
        } else {
            int[] position = new int[2];
            int[] center = new int[2];
            int maxCenterX = screenWidth - viewWidth;
            // With no saved position, the window is centered in the free space; integer division
            // drops any half pixel.
            center[0] = maxCenterX / 2;
            int maxCenterY = screenHeight - viewHeight;
            center[1] = maxCenterY / 2;
            int centerX = center[0];
            int centerY = center[1];
            position[0] = Math.max(0, Math.min(centerX, maxCenterX));
            position[1] = Math.max(topLimit, Math.min(centerY, maxCenterY));
            return position;
        }
    }

    @Override
    public final void onDragEnd(int x, int y) {
        // The released coordinates are handed to the manager to persist.
        manager.savePosition(x, y);
    }

    @Override
    public final void customize(View view) {
        manager.getClass();
    }
}
