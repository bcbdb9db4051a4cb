/*
 * Click handler holding a context and a mode. Mode 0 shows a general dialog explaining the
 * accessibility request, and its confirm action is a startup task built on the same context. Any
 * other mode opens the recharge screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.Map;

public final class ContextClickListener implements View.OnClickListener
{
    public final int mode;
    public final Context context;
    
    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            default: {
                final Context applicationContext = FloatingBallService.context;
                final Intent intent = new Intent(this.context, (Class)RechargeActivity.class);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity requires when
                // the context is not an activity, such as a service.
                intent.addFlags(268435456);
                this.context.startActivity(intent);
                return;
            }
            case 0: {
                final Map<String, View> floatViews = FloatWindowUtils.floatViews;
                final int string = R.string.accessibility_dialog_title;
                final Context context = this.context;
                // The title, message and both button labels are resolved through the stored
                // context at click time, so they follow its current locale and configuration.
                FloatWindowUtils.showGeneralDialog(context, "AccessibilityDesc", context.getString(string), context.getString(R.string.accessibility_dialog_message), context.getString(R.string.cancel), context.getString(R.string.confirm), new StartupTaskRunnable(context, 0));
                return;
            }
        }
    }
    
    public ContextClickListener(final Context context, final int mode) {
        this.mode = mode;
        this.context = context;
    }
}
