/*
 * Places and tracks the floating calculator window. As a position provider, it reads X/Y ratios
 * from the "AppSettings" preferences and turns them into pixel coordinates kept on screen and
 * below the status bar. If no position is saved, it centers the window instead. When a drag ends,
 * the final pixel coordinates go back to the manager through savePositionRatio. The view
 * customizer hands the inflated view to the manager's bindViews.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.welsarex.miu.service.CalculatorManager;
import com.welsarex.miu.util.DragTouchUtil;
import com.welsarex.miu.util.FloatWindowUtils;

public final class CalculatorPositionCallback implements FloatWindowUtils.ViewCustomizer, FloatWindowUtils.PositionProvider, DragTouchUtil.DragEndCallback {
    public final CalculatorManager manager;

    public CalculatorPositionCallback(CalculatorManager calculatorManager) {
        this.manager = calculatorManager;
    }

    // Restores the saved position from stored ratios, or centers the window when none is saved
    @Override // com.welsarex.miu.util.FloatWindowUtils.PositionProvider
    public final int[] computePosition(int viewWidth, int viewHeight, int screenWidth, int screenHeight) {
        CalculatorManager manager = this.manager;
        SharedPreferences prefs = manager.service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        boolean saved = prefs.getBoolean("calculator_position_saved", false);
        // The status bar height is the lowest allowed top edge in both branches, so the window
        // never sits under the status bar.
        int minY = manager.statusBarHeight();
        if (saved) {
            int[] position = new int[2];
            float ratioX = prefs.getFloat("calculator_position_ratio_x", 0.5f);
            float ratioY = prefs.getFloat("calculator_position_ratio_y", 0.5f);
            // Each ratio is a fraction of the free travel range, not of the screen. For example,
            // ratioX 0.5 with a 1080 screen and a 400 view gives range 680 and x 340. If the view
            // is wider than the screen, the range is negative and the clamp yields 0.
            int rangeX = screenWidth - viewWidth;
            int x = Math.round(ratioX * rangeX);
            int rangeY = screenHeight - viewHeight;
            int y = Math.round(ratioY * rangeY);
            position[0] = Math.max(0, Math.min(x, rangeX));
            // The status bar floor wins over rangeY. If the view is taller than the space below
            // the status bar, y becomes minY even though the bottom then overflows.
            position[1] = Math.max(minY, Math.min(y, rangeY));
            return position;
        }
        // Centered fallback. For example, a 1080x2400 screen with a 400x600 view gives (340, 900).
        return new int[]{(screenWidth - viewWidth) / 2, Math.max(minY, (screenHeight - viewHeight) / 2)};
    }

    @Override // com.welsarex.miu.util.DragTouchUtil.DragEndCallback
    public final void onDragEnd(int i, int i2) {
        CalculatorManager.savePositionRatio(this.manager, i, i2);
    }

    @Override // com.welsarex.miu.util.FloatWindowUtils.ViewCustomizer
    public final void customize(View view) {
        this.manager.bindViews(view);
    }
}
