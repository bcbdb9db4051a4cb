package com.welsarex.miu.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.miui.penengine.auth.MiuiAuthHelper;

import java.lang.reflect.Method;

/**
 * Disables the button, attempts auth-service initialisation, then hands the button to a background
 * thread.
 */
class PenAuthTestClickListener implements View.OnClickListener {
    public final FeatureConfigActivity activity;
    public final Button button;

    public PenAuthTestClickListener(FeatureConfigActivity featureConfigActivity, Button button) {
        this.activity = featureConfigActivity;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        FeatureConfigActivity activity = this.activity;
        Button button = this.button;
        // Disabled first, so further taps are ignored until it is enabled again.
        button.setEnabled(false);

        // Try to invoke MiuiAuthHelper.initAuthService reflectively; any failure is ignored
        try {
            try {
                Class[] classArray = new Class[]{Context.class};
                MiuiAuthHelper.class.getMethod("initAuthService", classArray).invoke(null, activity);
            } catch (Throwable throwable) {
                // Fall back to a two-argument overload taking a Context first
                for (Method method : MiuiAuthHelper.class.getMethods()) {
                    if (!"initAuthService".equals(method.getName())) continue;
                    Class[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length != 2 || !Context.class.isAssignableFrom(parameterTypes[0])) continue;
                    // Passes the activity and null for the second parameter. Only the first
                    // matching overload is called.
                    method.invoke(null, activity, new Object[]{null});
                    break;
                }
            }
        } catch (Throwable throwable) {
        }
        // The thread starts whether or not initialisation succeeded, since every failure above is
        // swallowed.
        new Thread(new PenAuthConnectRunnable(activity, button)).start();
    }
}
