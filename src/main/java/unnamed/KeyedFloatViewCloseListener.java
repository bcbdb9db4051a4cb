package unnamed;

import android.content.Context;
import android.view.View;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

/**
 * Every mode runs the same action for path. The mode value does not change behaviour.
 */
public final class KeyedFloatViewCloseListener implements View.OnClickListener
{
    public final int mode;
    public final String path;

    public KeyedFloatViewCloseListener(String path, int mode) {
        this.mode = mode;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        int id = this.mode;
        String str = this.path;
        switch (id) {
            case 0:
                FloatWindowUtils.removeFloatView(str);
                break;
            case 1:
                FloatWindowUtils.removeFloatView(str);
                break;
            default:
                Context context = FloatingBallService.context;
                FloatWindowUtils.removeFloatView(str);
                break;
        }
    }
}
