/*
 * Starts a drag-and-drop of the long-pressed view, using a shadow drawn from that view, then
 * reports the long press as consumed by returning true. The kind set at construction picks a
 * switch branch, but every branch starts the same drag.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;

public final class DragLongClickListener implements View.OnLongClickListener {
    public final int kind;

    public DragLongClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                String str = FeatureConfigActivity.PREFS_NAME;
                // With null clip data and flags of 0 the drag carries no ClipData, so a drop
                // target can identify what is dragged only through the view passed as local state.
                view.startDragAndDrop(null, new View.DragShadowBuilder(view), view, 0);
                return true;
            case 1:
                String str2 = FeatureConfigActivity.PREFS_NAME;
                view.startDragAndDrop(null, new View.DragShadowBuilder(view), view, 0);
                return true;
            default:
                Context context = FloatingBallService.context;
                view.startDragAndDrop(null, new View.DragShadowBuilder(view), view, 0);
                return true;
        }
    }
}
