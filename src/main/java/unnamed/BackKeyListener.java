/*
 * Key listener that closes a floating view when Back is released. Both mode branches do the same
 * thing: they consume the key-up of Back by calling FloatWindowUtils.removeFloatView with the
 * stored key. For every other key or action they return false, so the view's normal key handling
 * goes on.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.welsarex.miu.util.FloatWindowUtils;

import java.util.Map;

public final class BackKeyListener implements View.OnKeyListener {
    public final int mode;
    public final String floatKey;

    public BackKeyListener(String key, int mode) {
        this.mode = mode;
        this.floatKey = key;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0:
                Map<String, View> map = FloatWindowUtils.floatViews;
                // Only ACTION_UP is handled, so the matching down event passes through unconsumed
                // and removal runs once per press, not twice.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                FloatWindowUtils.removeFloatView(this.floatKey);
                return true;
            default:
                Map<String, View> map2 = FloatWindowUtils.floatViews;
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                FloatWindowUtils.removeFloatView(this.floatKey);
                return true;
        }
    }
}
