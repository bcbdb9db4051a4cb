/*
 * Reacts to the immersive shortcut switch. Both modes follow the same shape. Turning the switch on
 * opens a floating warning window whose confirm button starts disabled, labelled with a 10-second
 * count that a main-looper Handler advances after each second. The confirm button gets a
 * TipDismissClickListener holding the preferences, and cancel gets a SwitchClickListener holding
 * the switch. The modes differ only in the countdown runnable class and the mode codes passed to
 * those two listeners. Turning the switch off writes false to "switch_shortcut_immersive" at once;
 * turning it on writes no preference here.
 */
package com.welsarex.miu.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;

import unnamed.CommonUtils;
import unnamed.SwitchClickListener;
import unnamed.TipDismissClickListener;

public final class ShortcutImmersiveSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final FeatureConfigActivity activity;
    public final SharedPreferences preferences;
    public final Switch switchView;

    public ShortcutImmersiveSwitchListener(FeatureConfigActivity activity, SharedPreferences preferences,
                                           Switch switchView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.preferences = preferences;
        this.switchView = switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = mode;
        Switch switchView = this.switchView;
        SharedPreferences preferences = this.preferences;
        FeatureConfigActivity act = this.activity;
        switch (i) {
            case 0:
                String str = FeatureConfigActivity.PREFS_NAME;
                if (isChecked) {
                    // A null return means no window was shown, and then nothing else is wired up.
                    View view = FloatWindowUtils.showLayoutFloatWindow(act, R.layout.float_window_shortcut_immersive_warning, "shortcutImmersiveTip");
                    if (view != null) {
                        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
                        View btnCancel = (Button) view.findViewById(R.id.btn_cancel);
                        if (btnConfirm != null) {
                            String originalText = btnConfirm.getText().toString();
                            // Single-element array so the countdown runnable can update the remaining seconds
                            int[] countdown = {10};
                            // The label gets the count appended; for example, "Confirm" becomes
                            // "Confirm (10)".
                            btnConfirm.setEnabled(false);
                            btnConfirm.setText(originalText + " (" + countdown[0] + ")");
                            // The Handler is bound to the main looper, so the countdown runnable
                            // runs on the UI thread, where it may touch the button. The first tick
                            // comes 1000 ms later.
                            Handler timerHandler = new Handler(Looper.getMainLooper());
                            Runnable countdownTimer = new ImmersiveConfirmCountdown(countdown, btnConfirm, originalText, timerHandler);
                            timerHandler.postDelayed(countdownTimer, 1000L);
                            btnConfirm.setOnClickListener(new TipDismissClickListener(1, preferences));
                        }
                        if (btnCancel != null) {
                            // Cancel's listener receives the switch view itself; mode 2 is used in
                            // this branch.
                            btnCancel.setOnClickListener(new SwitchClickListener(switchView, 2));
                        }
                    }
                } else {
                    // Turning the switch off needs no warning and stores false immediately.
                    CommonUtils.putBooleanPref(preferences, "switch_shortcut_immersive", false);
                }
                break;
            // Same flow as case 0, but with SecondModeImmersiveCountdown, confirm mode 0 and
            // cancel mode 1.
            default:
                String str2 = FeatureConfigActivity.PREFS_NAME;
                if (isChecked) {
                    View view = FloatWindowUtils.showLayoutFloatWindow(act, R.layout.float_window_shortcut_immersive_warning, "shortcutImmersiveTip");
                    if (view != null) {
                        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
                        View btnCancel = (Button) view.findViewById(R.id.btn_cancel);
                        if (btnConfirm != null) {
                            String originalText = btnConfirm.getText().toString();
                            int[] countdown = {10};
                            btnConfirm.setEnabled(false);
                            btnConfirm.setText(originalText + " (" + countdown[0] + ")");
                            Handler timerHandler = new Handler(Looper.getMainLooper());
                            Runnable countdownTimer = new SecondModeImmersiveCountdown(countdown, btnConfirm, originalText, timerHandler);
                            timerHandler.postDelayed(countdownTimer, 1000L);
                            btnConfirm.setOnClickListener(new TipDismissClickListener(0, preferences));
                        }
                        if (btnCancel != null) {
                            btnCancel.setOnClickListener(new SwitchClickListener(switchView, 1));
                        }
                    }
                } else {
                    CommonUtils.putBooleanPref(preferences, "switch_shortcut_immersive", false);
                }
                break;
        }
    }
}
