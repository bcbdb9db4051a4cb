package com.welsarex.miu.activity;

import android.util.Log;
import android.widget.Button;

import com.miui.penengine.auth.MiuiAuthHelper;

/**
 * The pen authorisation's second step (PenAuthTestClickListener starts it on a worker thread):
 * connects to the pen engine's auth service, then runs again on the main thread to enable the
 * button.
 */
class PenAuthConnectRunnable implements Runnable {
    public final FeatureConfigActivity activity;
    public final Button button;
    public boolean connected;

    public PenAuthConnectRunnable(FeatureConfigActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void run() {
        if (!this.connected) {
            try {
                MiuiAuthHelper.runAuthConnect();
            } catch (Throwable t) {
                Log.e("FeatureConfig", "runAuthConnect failed", t);
            }
            this.connected = true;
            this.activity.mainHandler.post(this);
            return;
        }
        this.button.setEnabled(true);
    }
}
