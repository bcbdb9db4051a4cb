/*
 * Handles a long press in one of three ways, picked by mode: forwarding the press to a
 * LinearLayout, selecting all text in an EditText, or deleting a saved color swatch in
 * NotesManager after a second press. The delete path keeps its pending view and timestamp on the
 * NotesManager, so two presses handled by different instances sharing that manager still pair up.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int mode;
    public final Object target;

    public LongClickHandler(Object target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                LinearLayout layout = (LinearLayout) target;
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                // Returns whatever the layout's own long-click handling returns, so the press is
                // consumed only if the layout consumes it.
                return layout.performLongClick();
            case 1:
                EditText editText = (EditText) target;
                Context context = FloatingBallService.context;
                // Consumes the press, so the EditText's own long-click handling does not run.
                editText.selectAll();
                return true;
            default:
                NotesManager manager = (NotesManager) target;
                FloatingBallService service = manager.service;
                ArrayList primaryColors = manager.primaryColors;
                ArrayList secondaryColors = manager.secondaryColors;
                // With no color container nothing changes, yet the press is still consumed.
                if (manager.colorContainer != null) {
                    long now = System.currentTimeMillis();
                    // A second long press on the same color within two seconds deletes it
                    if (manager.pendingDeleteView == v && now - manager.pendingDeleteTime < 2000) {
                        // The list index is the child index minus 7 in colorMode 0, or minus 5
                        // otherwise. Example: colorMode 0 with child index 9 gives secondaryColors
                        // index 2; other modes remove from primaryColors.
                        int offset = manager.colorMode == 0 ? 7 : 5;
                        int indexToRemove = manager.colorContainer.indexOfChild(v) - offset;
                        // A negative result means a child before the swatches was pressed; nothing
                        // is removed, but the pending state is still cleared below.
                        if (indexToRemove >= 0) {
                            if (manager.colorMode == 0) {
                                if (indexToRemove < secondaryColors.size()) {
                                    secondaryColors.remove(indexToRemove);
                                }
                            } else if (indexToRemove < primaryColors.size()) {
                                primaryColors.remove(indexToRemove);
                            }
                            manager.colorContainer.removeView(v);
                            manager.saveColors();
                            OverlayToastUtil.showShortOverlayToast(service, "已删除颜色");
                        }
                        // Cleared after either outcome, so a third press starts a new two-step
                        // cycle.
                        manager.pendingDeleteView = null;
                        manager.pendingDeleteTime = 0;
                    } else {
                        // A first press, a press on another swatch, or one 2000 ms or more after
                        // the last arms deletion for this view and shows a toast asking for a
                        // second long press.
                        manager.pendingDeleteView = v;
                        manager.pendingDeleteTime = now;
                        OverlayToastUtil.showShortOverlayToast(service, "再次长按该颜色以确认删除");
                    }
                }
                return true;
        }
    }
}
