/*
 * Runnable carrying one string and a mode. Mode 0 removes the float view tagged with that string,
 * and mode 2 and the default show the string as a short or long toast. Mode 1 handles reaching the
 * recording limit: it stops the recorder, keeps the current segment, then saves or merges what was
 * recorded. It works entirely on static ScreenRecordService state (recorder, virtual display,
 * output file, segment list, flags) and shows the string as a three-second overlay toast.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.service.ScreenRecordService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public final class ScreenRecordTask implements Runnable
{
    public final int mode;
    public final String text;
    
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                FloatWindowUtils.removeFloatView(this.text);
                return;
            }
            case 1: {
                final ArrayList<File> arrayList = ScreenRecordService.segments;
                try {
                    Log.d("ScreenRecordService", "录制限制到达，自动保存当前片段");
                    // The recorder is stopped, reset and released in that order, then nulled so no
                    // later code touches a released instance.
                    if (ScreenRecordService.mediaRecorder != null) {
                        ScreenRecordService.mediaRecorder.stop();
                        ScreenRecordService.mediaRecorder.reset();
                        ScreenRecordService.mediaRecorder.release();
                        ScreenRecordService.mediaRecorder = null;
                    }
                    if (ScreenRecordService.virtualDisplay != null) {
                        ScreenRecordService.virtualDisplay.release();
                        ScreenRecordService.virtualDisplay = null;
                    }
                    // A segment is kept only if its file exists on disk.
                    if (ScreenRecordService.outputFile != null && ScreenRecordService.outputFile.exists()) {
                        arrayList.add(ScreenRecordService.outputFile);
                        Log.d("ScreenRecordService", "录制片段已保存: " + ScreenRecordService.outputFile.getAbsolutePath());
                    }
                    // The recording and pause flags are cleared whether or not a segment was kept.
                    ScreenRecordService.recording = false;
                    ScreenRecordService.paused = false;
                    OverlayToastUtil.showOverlayToast(App.appContext, this.text, 3000);
                    // The segment count picks the save path: for example, 3 segments go to
                    // mergeSegments, 1 goes to saveToAlbum, and 0 goes straight to
                    // releaseRecorder. releaseRecorder runs on every path, including the error
                    // path.
                    if (arrayList.size() > 0) {
                        if (arrayList.size() > 1) {
                            ScreenRecordService.mergeSegments(null);
                        }
                        else if (arrayList.size() == 1) {
                            ScreenRecordService.saveToAlbum(arrayList.get(0), null);
                        }
                        ScreenRecordService.releaseRecorder();
                    }
                    else {
                        ScreenRecordService.releaseRecorder();
                    }
                }
                catch (final Exception ex) {
                    // Any failure, including stop() throwing, shows the save-error overlay toast
                    // and still releases the recorder.
                    Log.e("ScreenRecordService", "处理录制限制时出错", ex);
                    OverlayToastUtil.showOverlayToast(App.appContext, App.appContext.getString(R.string.screen_record_limit_save_error), 3000);
                    ScreenRecordService.releaseRecorder();
                }
                return;
            }
            case 2: {
                // Cancelling the previous toast first keeps toasts from queueing. The shared field
                // then holds the new toast so the next call can cancel it.
                if (ToastUtils.toast != null) {
                    ToastUtils.toast.cancel();
                    ToastUtils.toast = null;
                }
                ToastUtils.toast = Toast.makeText(App.appContext, this.text, Toast.LENGTH_SHORT);
                ToastUtils.toast.show();
                return;
            }
            default: {
                // Same as mode 2, but with LENGTH_LONG.
                if (ToastUtils.toast != null) {
                    ToastUtils.toast.cancel();
                    ToastUtils.toast = null;
                }
                ToastUtils.toast = Toast.makeText(App.appContext, this.text, Toast.LENGTH_LONG);
                ToastUtils.toast.show();
                break;
            }
        }
    }
    
    public ScreenRecordTask(final String text, final int mode) {
        this.mode = mode;
        this.text = text;
    }
}
