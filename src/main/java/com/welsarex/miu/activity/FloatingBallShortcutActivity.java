/*
 * Shortcut target that toggles the floating ball and finishes inside onCreate without setting a
 * layout. Users without any membership are sent to the main and recharge screens. Users without
 * overlay permission are sent to this package's overlay settings. Otherwise the
 * floating_ball_enabled flag in FeatureConfig decides the direction: when it is set, the service
 * is stopped and the change is broadcast; when it is unset, FloatingBallLauncher starts the ball.
 */
package com.welsarex.miu.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatingBallLauncher;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.ToastUtils;

public class FloatingBallShortcutActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 确保 Intent 拥有正确的 component
        Intent intent = getIntent();
        if (intent != null && intent.getComponent() == null) {
            intent.setClass(this, FloatingBallShortcutActivity.class);
        }

        // 检查会员权限
        if (!MembershipHelper.hasAnyMembership(this)) {
            ToastUtils.showToast(getString(R.string.shortcut_pro_only));
            // 启动主界面并跳转到充值界面
            Intent mainIntent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TOP brings MainActivity forward with any activities above it
            // removed. RechargeActivity is started next, so it ends up in front.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            Intent rechargeIntent = new Intent(this, RechargeActivity.class);
            rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rechargeIntent);
            finish();
            return;
        }

        // 检查悬浮窗权限
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, R.string.shortcut_overlay_permission_required, Toast.LENGTH_LONG).show();
            // 引导用户前往设置页面授权
            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            settingsIntent.setData(Uri.parse("package:" + getPackageName()));
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingsIntent);
            finish();
            return;
        }

        // 检查当前状态
        boolean wasEnabled = getSharedPreferences("FeatureConfig", MODE_PRIVATE).getBoolean("floating_ball_enabled", false);
        
        // 根据当前状态切换悬浮球（已开启则关闭，未开启则启动）
        if (getSharedPreferences("FeatureConfig", MODE_PRIVATE).getBoolean("floating_ball_enabled", false)) {
            // Stop path. The service gets ACTION_STOP, its static isBall and isNormalShutdown
            // flags are set, and the stored flag is cleared so the next shortcut takes the start
            // path.
            Intent stopIntent = new Intent(this, FloatingBallService.class);
            stopIntent.setAction("ACTION_STOP");
            startService(stopIntent);
            // 更新状态
            FloatingBallService.isBall = false;
            FloatingBallService.isNormalShutdown = true;
            // 更新 SharedPreferences
            getSharedPreferences("FeatureConfig", MODE_PRIVATE)
                    .edit()
                    .putBoolean("floating_ball_enabled", false)
                    .apply();
            // 广播状态变化
            Intent broadcastIntent = new Intent("com.welsarex.miu.ACTION_FLOATING_BALL_STATE_CHANGED");
            // The extra uses the same key as the preference. LocalBroadcastManager delivers only
            // within this app's process.
            broadcastIntent.putExtra("floating_ball_enabled", false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        } else {
            // Start path, taken when the flag is false or absent.
            FloatingBallLauncher.startFloatingBall(this);
        }
        // 状态从关闭切换到开启时显示球 tip
        if (!wasEnabled) {
            // wasEnabled matches the branch condition above, so the tip and the enable
            // notification follow only the start path, never a stop.
            FloatingBallLauncher.showBallTip(this, true);
            FloatingBallService.onBallEnabled(this);
        }
        // 关闭当前界面
        finish();
    }

}
