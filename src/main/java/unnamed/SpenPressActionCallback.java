package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsarex.miu.R;
import com.welsarex.miu.pen.SamsungSpenManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.ToolActionRegistry;

/**
 * The S Pen button for FloatingBallService: a single press runs the action stored as
 * "samsung_pen_single_press" (undo by default), a double press "samsung_pen_double_press" (eraser),
 * while the stylus shortcuts are switched on.
 */
public final class SpenPressActionCallback implements SamsungSpenManager.SpenButtonCallback {
    public final FloatingBallService service;

    public SpenPressActionCallback(FloatingBallService service) {
        this.service = service;
    }

    public void run(String key, int defaultRes, String source) {
        SharedPreferences prefs = this.service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        if (!FloatingBallService.isFeatureEnabled(this.service, "手写笔按键")) {
            return;
        }
        this.service.runToolAction(ToolActionRegistry.resolveAlias(prefs.getString(key, this.service.getString(defaultRes))), source);
    }

    @Override
    public void onSingleClick() {
        run("samsung_pen_single_press", R.string.default_undo_action, "手写笔按键A");
    }

    @Override
    public void onDoubleClick() {
        run("samsung_pen_double_press", R.string.default_eraser_action, "手写笔按键B");
    }
}
