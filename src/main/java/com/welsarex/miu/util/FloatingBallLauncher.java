/*
 * Starts the floating ball service, records that it is enabled and shows a tip toast about the
 * ball's state. startFloatingBall first checks whether FloatingBallService is already running,
 * then starts it as a foreground service. It also sets the service's static isBall flag, stores
 * floating_ball_enabled in the FeatureConfig preferences and sends a local state-changed broadcast
 * carrying the same flag.
 */
package com.welsarex.miu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;

import unnamed.TipDismissClickListener;

public abstract class FloatingBallLauncher {
    public static final String PREFS_NAME = "FeatureConfig";
    public static final String KEY_FLOATING_BALL_ENABLED = "floating_ball_enabled";

    public static boolean isServiceRunning(ContextWrapper contextWrapper) {
        ActivityManager manager = (ActivityManager) contextWrapper.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            try {
                // The running service is matched by class name. Any exception from the query is
                // swallowed and the method falls through to false.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (FloatingBallService.class.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static void startFloatingBall(ContextWrapper contextWrapper) {
        Intent serviceIntent = new Intent(contextWrapper, FloatingBallService.class);
        if (isServiceRunning(contextWrapper)) {
            // An already running service gets the ACTION_ENSURE_VISIBLE action, so its intent
            // differs from a plain first start.
            serviceIntent.setAction("ACTION_ENSURE_VISIBLE");
        }
        contextWrapper.startForegroundService(serviceIntent);
        FloatingBallService.isBall = true;
        contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_FLOATING_BALL_ENABLED, true)
                .apply();
        Intent stateIntent = new Intent("com.welsarex.miu.ACTION_FLOATING_BALL_STATE_CHANGED");
        stateIntent.putExtra(KEY_FLOATING_BALL_ENABLED, true);
        LocalBroadcastManager.getInstance(contextWrapper).sendBroadcast(stateIntent);
    }

    public static void showBallTip(Context context, boolean isOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_tip", Context.MODE_PRIVATE);
        // The tip is skipped once open_ball_tip in app_tip is false. It defaults to true, so the
        // tip shows until that flag is written; the application context then supplies both the
        // strings and the toast.
        if (!sharedPreferences.getBoolean("open_ball_tip", true)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        OverlayToastUtil.showActionToast(
                appContext,
                appContext.getString(isOpen ? R.string.ball_started : R.string.ball_stopped),
                appContext.getString(R.string.open_ball_tip),
                new TipDismissClickListener(2, sharedPreferences),
                2000
        );
    }

}
