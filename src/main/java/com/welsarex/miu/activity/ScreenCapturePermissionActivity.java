/*
 * Screen-less step that asks the system for screen-capture consent. On first creation it gets the
 * projection manager from MediaProjectionHelper and launches the consent intent, finishing at once
 * if there is no manager. The result goes to MediaProjectionHelper.handleActivityResult, a grant
 * is announced with a local broadcast, and the activity then finishes.
 */
package com.welsarex.miu.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.util.MediaProjectionHelper;

public class ScreenCapturePermissionActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets the pending result, so it asks no second time.
        if (savedInstanceState != null) {
            return;
        }
        MediaProjectionManager manager = MediaProjectionHelper.getProjectionManager();
        if (manager == null) {
            finish();
            return;
        }
        // Launched with request code 0, which is passed through unchanged to the helper.
        startActivityForResult(manager.createScreenCaptureIntent(), 0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every outcome, refusal included, goes to the helper, and this call returns before any
        // broadcast is sent.
        MediaProjectionHelper.handleActivityResult(requestCode, resultCode, data, null, null);
        if (resultCode == RESULT_OK) {
            // 发送广播通知已获得截屏权限
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("com.welsarex.miu.SCREEN_CAPTURE_PERMISSION_GRANTED"));
        }
        // Finishes whether consent was given or refused.
        finish();
    }
}
