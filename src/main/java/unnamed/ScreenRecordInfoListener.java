/*
 * Listens for MediaRecorder info events: hitting the duration limit or the file size limit stops
 * recording through ScreenRecordService.stopWithMessage with a localized reason, and any other
 * info code is only logged with its what and extra values.
 */
package unnamed;

import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.util.Log;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.service.ScreenRecordService;

public final class ScreenRecordInfoListener implements MediaRecorder.OnInfoListener {
    public ScreenRecordInfoListener() {
    }

    @Override
    public final void onInfo(MediaRecorder mediaRecorder, int i, int i2) {
        MediaProjection mediaProjection = ScreenRecordService.mediaProjection;
        // 800: max duration reached, 801: max file size reached
        if (i == 800) {
            Log.w("ScreenRecordService", "录制时长达到上限: 3600秒");
            // The message text comes from App.instance, since the listener holds no context of its
            // own.
            ScreenRecordService.stopWithMessage(App.instance.getString(R.string.screen_record_limit_duration_reached_msg));
        } else if (i != 801) {
            Log.d("ScreenRecordService", "MediaRecorder info: what=" + i + ", extra=" + i2);
        } else {
            Log.w("ScreenRecordService", "录制文件大小达到上限: 2048MB");
            ScreenRecordService.stopWithMessage(App.instance.getString(R.string.screen_record_limit_filesize_reached_msg));
        }
    }
}
