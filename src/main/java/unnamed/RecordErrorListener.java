/*
 * MediaRecorder error callback that logs the what and extra codes of every error under the
 * "ScreenRecordService" tag. Only for MEDIA_RECORDER_ERROR_UNKNOWN does it also show the
 * screen-record limit message through ScreenRecordService.showToast.
 */
package unnamed;

import android.media.MediaRecorder;
import android.util.Log;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.service.ScreenRecordService;

/**
 * MediaRecorder 录制错误监听器
 */
public final class RecordErrorListener implements MediaRecorder.OnErrorListener {
    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        Log.e("ScreenRecordService", "MediaRecorder error: what=" + what + ", extra=" + extra);
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            // 显示录制限制错误提示
            ScreenRecordService.showToast(App.instance.getString(R.string.screen_record_limit_error_msg));
        }
    }
}
