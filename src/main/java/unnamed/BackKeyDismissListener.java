/*
 * Closes a floating view when the back key is released, with the mode deciding how target and
 * content are read. In mode 0, target is an optional Runnable run first and content is the tag
 * passed to FloatWindowUtils.removeFloatView. In any other mode, target is the WindowManager and
 * content is the FrameLayout removed from it.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welsarex.miu.util.FloatWindowUtils;

public final class BackKeyDismissListener implements View.OnKeyListener {
    public final int mode;
    public final Object target;
    public final Object content;

    public BackKeyDismissListener(Object target, int mode, Object content) {
        this.mode = mode;
        this.target = target;
        this.content = content;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0:
                Runnable onBackRunnable = (Runnable) target;
                String floatViewTag = (String) content;
                // Only the release of the back key is consumed. The matching key-down and every
                // other key return false, so they are not swallowed.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                // A null Runnable is allowed; the view is still removed by its tag.
                if (onBackRunnable != null) {
                    onBackRunnable.run();
                }
                FloatWindowUtils.removeFloatView(floatViewTag);
                return true;
            default:
                WindowManager windowManager = (WindowManager) target;
                FrameLayout floatView = (FrameLayout) content;
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                windowManager.removeView(floatView);
                return true;
        }
    }
}
