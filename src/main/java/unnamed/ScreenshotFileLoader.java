/*
 * Handles a file for FloatingBallService in one of two modes. Mode 0 reads and parses a JSON
 * snapshot through the service's drawing view, then posts the outcome to TaskPool.MAIN. That
 * outcome is an error task, an empty-result task, or a load task carrying the snapshot's base
 * canvas size. Any other mode checks that the file exists and adds it to the service as a
 * screenshot, showing an overlay toast if the file is absent or adding it fails.
 */
package unnamed;

import android.util.JsonReader;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

public final class ScreenshotFileLoader  implements Runnable {
    public final FloatingBallService service; public final File file;
    public final int mode;
    public ScreenshotFileLoader(FloatingBallService service, File file,int mode) {
        this.mode=mode;
        this.service=service;this.file=file;}
    @Override public void run() {
        switch(mode){
            case 0:
                 // 解析快照文件
                   ScreenDrawingView.RestoreSnapshot tmp = null;
                   Exception err = null;
                   try {
                       Reader rd;
                       try {
                           // The stream is decoded as UTF-8; FileReader is used only when opening
                           // the stream throws FileNotFoundException.
                           rd = new InputStreamReader(new FileInputStream(file), "UTF-8");
                       } catch (FileNotFoundException fnfe) {
                           rd = new FileReader(file);
                       }
                       // try-with-resources closes the JsonReader and then the underlying reader,
                       // even when readSnapshot throws.
                       try (Reader source = rd;
                            JsonReader reader = new JsonReader(source)) {
                           tmp = service.drawingView.readSnapshot(reader, file);
                       }
                   } catch (Exception e) { err = e; }
                 // 把结果贴回主线程并恢复到 UI/画布
                   if (err != null) {
                       // Any exception from opening or parsing is reported through HandlerMessage
                       // code 7, and no snapshot is loaded.
                       TaskPool.MAIN.post(new HandlerMessage(service,7, err));
                       return;
                   }
                   final ScreenDrawingView.RestoreSnapshot snap = tmp;
                    // A null result without an exception is reported separately, through
                    // FloatingBallTask mode 2.
                    if (snap == null) {
                        TaskPool.MAIN.post(new FloatingBallTask(service,2));
                        return;
                    }
                    // 取快照里的基准尺寸

                    final int baseW = snap.canvasWidth;
                    final int baseH = snap.canvasHeight;
                   // The base width and height go to the load task alongside the snapshot, taken
                   // from its canvasWidth and canvasHeight.
                   TaskPool.MAIN.post(new DrawingLoadTask(service,baseW,baseH,snap,file));
                break;
            default:
                try {
                    if (!file.exists()) {
                        // A missing file shows the file_not_exist toast for 2000 ms and skips
                        // adding.
                        OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.file_not_exist), 2000);
                        return;
                    }
                    service.addScreenshot(file);
                } catch (Exception e) {
                    // The failure text is the add_screenshot_failed format string filled with the
                    // exception message.
                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(), String.format(service.getString(R.string.add_screenshot_failed), e.getMessage()), 2000);
                }
                break;
        }
    }
}
