/*
 * Handles long presses on deletable items in three modes. Each mode confirms through
 * FloatWindowUtils.showGeneralDialog and hands the deletion to a UiRunnable built from the owner,
 * colorIndex, payload and a code specific to that mode. Mode 0 works on canvas colors in
 * FeatureConfigActivity with a GridLayout payload. Mode 1 works on custom backgrounds in
 * FloatingBallService with a Runnable array payload. Other modes work on canvas colors in
 * FloatingBallService. The owner and payload must match the casts of their mode.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.GridLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

public final class DeleteLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final ContextWrapper owner;
    public final int colorIndex;
    public final Object payload;

    public DeleteLongClickListener(ContextWrapper owner, int colorIndex, Object payload, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.colorIndex = colorIndex;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Every branch returns true, so the long press is consumed and no ordinary click follows
        // it.
        switch (this.mode) {
            case 0: {
                FeatureConfigActivity context = (FeatureConfigActivity) this.owner;
                GridLayout gridCanvasColors = (GridLayout) this.payload;
                // colorIndex is compared by value with the first three entries of
                // FeatureConfigActivity.defaultCanvasColors; a match shows a 1500 ms toast and
                // opens no dialog.
                int index = this.colorIndex;
                // The built-in canvas colors cannot be removed
                if (index == FeatureConfigActivity.defaultCanvasColors[0] || index == FeatureConfigActivity.defaultCanvasColors[1] || index == FeatureConfigActivity.defaultCanvasColors[2]) {
                    OverlayToastUtil.showOverlayToast(context.getApplicationContext(), context.getString(R.string.toast_color_cannot_be_deleted), 1500);
                } else {
                    FloatWindowUtils.showGeneralDialog(context, "deleteCanvasColorConfirm", context.getString(R.string.delete_color), context.getString(R.string.delete_color_confirm), context.getString(R.string.cancel), context.getString(R.string.confirm), new UiRunnable(context, index, gridCanvasColors, 6));
                }
                return true;
            }
            case 1: {
                FloatingBallService floatingBallService = (FloatingBallService) this.owner;
                Runnable[] runnables = (Runnable[]) this.payload;
                Context context2 = FloatingBallService.context;
                // Unlike the two color branches, this one protects no entries and always opens the
                // confirmation dialog.
                FloatWindowUtils.showGeneralDialog(floatingBallService, UiStringHelper.appendInt(this.colorIndex, "delete_custom_bg_"), floatingBallService.getString(R.string.bg_delete_title), floatingBallService.getString(R.string.bg_delete_message), floatingBallService.getString(R.string.dialog_cancel), floatingBallService.getString(R.string.dialog_confirm), new UiRunnable(floatingBallService, this.colorIndex, runnables, 8));
                return true;
            }
            default: {
                FloatingBallService context3 = (FloatingBallService) this.owner;
                GridLayout gridCanvasColors = (GridLayout) this.payload;
                int idx = this.colorIndex;
                // Only the first entry of FloatingBallService.defaultCanvasColors is protected
                // here, against three in the activity branch.
                if (idx == FloatingBallService.defaultCanvasColors[0]) {
                    OverlayToastUtil.showOverlayToast(context3.getApplicationContext(), context3.getString(R.string.toast_color_cannot_be_deleted), 1500);
                } else {
                    FloatWindowUtils.showGeneralDialog(context3, "deleteCanvasColorConfirm", context3.getString(R.string.delete_color), context3.getString(R.string.delete_color_confirm), context3.getString(R.string.cancel), context3.getString(R.string.confirm), new UiRunnable(context3, idx, gridCanvasColors, 9));
                }
                return true;
            }
        }
    }
}
