/*
 * Runnable that carries two integers and a target object and performs one of four actions, chosen
 * by type. Type 0 re-applies the floating ball's window position, and type 1 deletes a layer from
 * the drawing view and the layer list. Type 2 removes matching entries from a layer's saved
 * drawing-id list in FloatingBallPrefs and then drops that layer's state. Any other type moves the
 * log window. The target must match the type, because each case casts it to FloatingBallService or
 * LogWindowUtil.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.LogWindowUtil;

import java.util.ArrayList;
import java.util.Arrays;

public final class PositionUpdateRunnable implements Runnable {
    public final int type;
    public final int firstValue;
    public final int secondValue;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        if (i == 0) {
            FloatingBallService floatingBallService = (FloatingBallService) this.target;
            int x = this.firstValue;
            int y = this.secondValue;
            // Acts only when the stored window position differs from the values captured at
            // creation and the ball view is attached to a parent. The update is then made with the
            // stored windowParams coordinates.
            if (floatingBallService.windowParams != null && (floatingBallService.windowParams.x != x || floatingBallService.windowParams.y != y)) {
                View view = floatingBallService.floatingBallView;
                if (view != null && view.getParent() != null) {
                    floatingBallService.updateBallPosition(floatingBallService.windowParams.x, floatingBallService.windowParams.y);
                }
                return;
            }
            return;
        }
        if (i == 1) {
            FloatingBallService floatingBallService2 = (FloatingBallService) this.target;
            int layerId = this.firstValue;
            // The layer id goes to the drawing view, and position is used as the index into
            // layerItems; the two are passed separately.
            int position = this.secondValue;
            if (floatingBallService2.drawingView != null) {
                floatingBallService2.drawingView.removeLayer(layerId);
            }
            floatingBallService2.layerItems.remove(position);
            floatingBallService2.refreshLayerList();
            if (floatingBallService2.layerPanelView != null) {
                RecyclerView rv = (RecyclerView) floatingBallService2.layerPanelView.findViewById(R.id.rv_layers);
                if (rv != null && rv.getAdapter() != null) {
                    // notifyDataSetChanged rebinds every row, which covers the shift of all rows
                    // after the removed one.
                    rv.getAdapter().notifyDataSetChanged();
                    return;
                }
                return;
            }
            return;
        }
        // Type 2 is handled after this block. Any type other than 0, 1 and 2 reaches this
        // log-window case.
        if (i != 2) {
            LogWindowUtil logWindowUtil = (LogWindowUtil) this.target;
            int x2 = this.firstValue;
            int y2 = this.secondValue;
            // A hidden window or missing layout params skips the move. WindowManager failures,
            // such as a view no longer attached, are logged and the runnable returns.
            if (logWindowUtil.visible && logWindowUtil.layoutParams != null) {
                logWindowUtil.layoutParams.x = x2;
                logWindowUtil.layoutParams.y = y2;
                try {
                    if (logWindowUtil.logWindow != null) {
                        logWindowUtil.windowManager.updateViewLayout(logWindowUtil.logWindow, logWindowUtil.layoutParams);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.e("LogWindowUtil", "更新窗口位置失败: " + e.getMessage());
                    return;
                }
            }
            return;
        }
        FloatingBallService floatingBallService3 = (FloatingBallService) this.target;
        int layerIndex = this.firstValue;
        int tabIndex = this.secondValue;
        SharedPreferences prefs = FloatingBallService.context.getSharedPreferences("FloatingBallPrefs", 0);
        String key = floatingBallService3.getLayerKey(layerIndex);
        // An empty key or an empty stored list skips the rewrite, but the layer state is still
        // removed and refreshed below.
        if (!TextUtils.isEmpty(key)) {
            String drawingIdsStr = prefs.getString(key, "");
            if (!drawingIdsStr.isEmpty()) {
                ArrayList<String> newDrawingIds = new ArrayList<>(Arrays.asList(drawingIdsStr.split(",")));
                // Each comma-split entry is tested with a NumericEqualsPredicate built from
                // tabIndex and removed when it matches. The rest are rejoined with commas, so if
                // only "7" matches, "3,7,12" is saved as "3,12".
                newDrawingIds.removeIf(new NumericEqualsPredicate(tabIndex, 2));
                CommonUtils.putStringPref(key, prefs, TextUtils.join(",", newDrawingIds));
            }
        }
        // The stored id list is rewritten before the layer state is removed and the view state is
        // refreshed.
        floatingBallService3.removeLayerState(layerIndex);
        floatingBallService3.refreshState();
    }

    public PositionUpdateRunnable(int x, int y, int i, Object obj) {
        this.type = i;
        this.target = obj;
        this.firstValue = x;
        this.secondValue = y;
    }
}
