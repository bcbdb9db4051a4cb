/*
 * Closes a floating view with the back key: when the key is released, it cancels a pending
 * callback if one is stored and removes the view from the window manager.
 */
package unnamed;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

public final class BackKeyCancelRemoveListener implements View.OnKeyListener {
    public final Handler[] handlers;
    public final Runnable[] runnables;
    public final WindowManager windowManager;
    public final View floatView;

    public BackKeyCancelRemoveListener(Handler[] handlers, Runnable[] runnables, WindowManager windowManager, View floatView) {
        this.handlers = handlers;
        this.runnables = runnables;
        this.windowManager = windowManager;
        this.floatView = floatView;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Both arrays are read at index 0 only when the key arrives, so callers can fill these
            // one-slot holders after building the listener. An empty slot just skips the cancel.
            if(handlers[0] != null && runnables[0] != null)handlers[0].removeCallbacks(runnables[0]);
            windowManager.removeView(floatView);
            return true;
        }
        return false;
    }
}
