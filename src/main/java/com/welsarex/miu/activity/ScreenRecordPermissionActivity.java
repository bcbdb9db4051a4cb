/*
 * Chains the permissions needed to record the screen. On first creation it asks for RECORD_AUDIO
 * if that is missing, and then, granted or not, asks for screen-capture consent through
 * ScreenRecordHelper's projection manager. When consent is granted, it stores the result in
 * ScreenRecordHelper's static fields, starts the recording foreground service, marks the service
 * as running and runs TaskDispatcher action 13 half a second later. When consent is refused, it
 * shows a toast. The activity finishes once the consent result arrives.
 */
package com.welsarex.miu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.ScreenRecordHelper;
import com.welsarex.miu.util.ToastUtils;

import unnamed.TaskDispatcher;

/**
 * 用于请求屏幕录制权限的Activity
 */
public class ScreenRecordPermissionActivity extends Activity {

    private static final String TAG = "ScreenRecordPermissionActivity";
    /**
     * The two request codes let each result callback tell its own request apart from others.
     */
    private static final int REQUEST_CODE_SCREEN_RECORD = 2;
    private static final int REQUEST_CODE_RECORD_AUDIO_PERMISSION = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets the pending result, so it asks no second time.
        if (savedInstanceState != null) {
            return;
        }
        
        // 先检查是否有录音权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "请求录音权限");
            // The request is asynchronous: the answer arrives in onRequestPermissionsResult, and
            // the activity stays open until then.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO_PERMISSION);
        } else {
            // 有权限，直接请求屏幕录制权限
            requestScreenRecordPermission();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_RECORD_AUDIO_PERMISSION) {
            // An empty grantResults counts as a denial. Both branches go on to ask for
            // screen-capture consent, so audio is optional here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "录音权限已授予");
                requestScreenRecordPermission();
            } else {
                Log.w(TAG, "录音权限被拒绝，将进行静音录制");
                // 录音权限被拒绝时仍然请求屏幕录制权限
                requestScreenRecordPermission();
            }
        }
    }

    private void requestScreenRecordPermission() {
        MediaProjectionManager projectionManager = ScreenRecordHelper.getProjectionManager();
        // With no projection manager the activity closes without showing the consent dialog or any
        // toast.
        if (projectionManager == null) {
            finish();
            return;
        }

        Intent intent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(intent, REQUEST_CODE_SCREEN_RECORD);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCREEN_RECORD) {
            if (resultCode == RESULT_OK) {
                // 保存录屏参数
                ScreenRecordHelper.resultCode = resultCode;
                // The result code and consent intent are stored on ScreenRecordHelper before the
                // service is started.
                ScreenRecordHelper.resultData = data;
                // 启动录屏服务
                App.instance.startForegroundService(ScreenRecordHelper.serviceIntent);
                // 标记为正在录制
                ScreenRecordHelper.serviceRunning = true;
                // 延迟启动录屏：TaskDispatcher 13 resumes a paused recording or starts a new one,
                // then broadcasts ACTION_SCREEN_RECORD_STARTED.
                new Handler(Looper.getMainLooper()).postDelayed(new TaskDispatcher(this, 13), 500);
            } else {
                // 权限被拒绝
                String message = App.instance.getString(R.string.screen_record_failed);
                // Uses the application context and the shared main handler, so the toast does not
                // depend on this activity, which finishes right after.
                ToastUtils.mainHandler.post(() -> Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show());
            }
        }
        // Reached for any request code, including a refused consent.
        finish();
    }
}
