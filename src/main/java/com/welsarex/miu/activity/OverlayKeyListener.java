/*
 * Logs every key event that reaches the overlay view and forwards key-down presses to the
 * activity's pen diagnostic handler, which records which pen keys were hit.
 */
package com.welsarex.miu.activity;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import unnamed.UiStringHelper;

public final class OverlayKeyListener implements View.OnKeyListener {
    public final FeatureConfigActivity activity;

    public OverlayKeyListener(FeatureConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        String str = FeatureConfigActivity.PREFS_NAME;
        String obj = UiStringHelper.buildIntThree(keyCode, "OverlayKeyListener: keyCode=", " action=").append(event.getAction()).append(" source=0x").append(Integer.toHexString(event.getSource())).toString();
        Log.d("PenDiag", obj);
        FeatureConfigActivity activityRef = this.activity;
        // Action 0 is ACTION_DOWN, so a press and release count once, not twice. The null check
        // covers the time before the handler exists.
        if (activityRef.penDiagKeyHandler != null && event.getAction() == 0) {
            activityRef.penDiagKeyHandler.handleKey(keyCode, event.getSource());
        }
        // Always returning false lets the key keep its normal handling after being recorded.
        return false;
    }
}
