/*
 * Handles three timer controls on a TimerManager, picked by the action given at construction.
 * Action 0 dismisses the manager's confirm dialogs and posts a TimerConfirmRunnable to the target
 * view's queue, so it runs later on the UI thread, but only outside current-time mode and only
 * when the float view, window manager and params are all set. Action 1 clears both pending modes,
 * and any other action selects the pending current-time mode.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.service.TimerManager;

public final class TimerControlClickListener implements View.OnClickListener {
    public final int action;
    public final TimerManager timerManager;
    public final View targetView;

    public TimerControlClickListener(TimerManager timerManager, View view, int i) {
        this.action = i;
        this.timerManager = timerManager;
        this.targetView = view;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                if (!this.timerManager.isCurrentTimeMode && this.timerManager.floatView != null && this.timerManager.windowManager != null && this.timerManager.floatParams != null) {
                    TimerManager.dismissConfirmDialogs();
                    this.targetView.post(new TimerConfirmRunnable(this.timerManager, this.targetView, 1));
                }
                break;
            case 1:
                TimerManager timerManager = this.timerManager;
                timerManager.pendingCountdownMode = false;
                timerManager.pendingCurrentTimeMode = false;
                // updateModeSelection gets the same two flags just stored, so the target view
                // matches the pending state.
                timerManager.updateModeSelection(this.targetView, false, false);
                break;
            default:
                TimerManager timerManager2 = this.timerManager;
                timerManager2.pendingCountdownMode = false;
                timerManager2.pendingCurrentTimeMode = true;
                timerManager2.updateModeSelection(this.targetView, false, true);
                break;
        }
    }
}
