/*
 * Runs one of three jobs on FloatingBallService, picked by mode, with value meaning something
 * different in each. Mode 0 resets the service and applies value as an id. Mode 1 migrates canvas
 * sizes in saved JSON drawings, passing value as the version. Any other mode expands the box whose
 * id is value. The migration gathers JSON files from the new, legacy and old base directories,
 * reads only each file's canvas header, and patches just the files whose first header value is
 * negative.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.util.Log;

import com.welsarex.miu.service.CanvasJsonPatch;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.WindowHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class FileMigrationRunnable implements Runnable {

    public final int mode;
    public final FloatingBallService service;
    public final int value;

    public FileMigrationRunnable(FloatingBallService service, int value, int mode) {
        this.mode = mode;
        this.service = service;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Context context = FloatingBallService.context;
                // resetState runs before applyId, so the id is applied to freshly reset state.
                this.service.resetState();
                this.service.applyId(this.value);
                return;
            case 1:
                Context context2 = FloatingBallService.context;
                // The real display size is read once and serves as the fallback for files that
                // store no drawing size.
                DisplayMetrics metrics = WindowHelper.getRealMetrics2();
                int displayWidth = metrics.widthPixels;
                int displayHeight = metrics.heightPixels;
                Log.d("FileManager", "=== 画布尺寸迁移开始 === 版本=" + this.value + " 屏幕=" + displayWidth + "x" + displayHeight);

                ArrayList<File> files = new ArrayList<>();
                File newBaseDir = FloatingBallService.getNewBaseDir();
                // Each root is scanned only if it exists and is a directory, so missing roots are
                // skipped quietly.
                if (newBaseDir.exists() && newBaseDir.isDirectory()) {
                    FloatingBallService.collectJsonFiles(newBaseDir, files);
                }
                File legacyDir = FloatingBallService.getLegacyDir();
                if (legacyDir.exists() && legacyDir.isDirectory()) {
                    FloatingBallService.collectJsonFiles(legacyDir, files);
                }
                File oldBaseDir = service.getOldBaseDir();
                if (oldBaseDir.exists() && oldBaseDir.isDirectory()) {
                    FloatingBallService.collectJsonFiles(oldBaseDir, files);
                }

                boolean anyMigrated = false;
                for (File file : files) {
                    // Any exception while reading or patching a file skips just that file and
                    // moves on to the next.
                    try {
                        // Quick check if migration is needed before full parse
                        int[] canvasDims = new int[3];
                        try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                            FloatingBallService.readCanvasHeader(reader, canvasDims);
                        }
                        if (canvasDims[0] >= 0) continue; // already migrated
                        int drawingWidth = canvasDims[1];
                        int drawingHeight = canvasDims[2];
                        // The patch size is double the stored drawing size when both sides are
                        // positive, otherwise double the display. A 1080x2400 drawing gives
                        // 2160x4800, while a width of 0 on a 1080x2340 display gives 2160x4680.
                        int fallbackW = drawingWidth > 0 && drawingHeight > 0 ? drawingWidth * 2 : displayWidth * 2;
                        int fallbackH = drawingWidth > 0 && drawingHeight > 0 ? drawingHeight * 2 : displayHeight * 2;
                        CanvasJsonPatch patch = new CanvasJsonPatch(fallbackW, fallbackH, this.value);
                        // anyMigrated is set only when patchCanvasJson reports success, and it
                        // only decides whether the closing log line is written.
                        if (FloatingBallService.patchCanvasJson(file, patch)) {
                            anyMigrated = true;
                        }
                    } catch (Exception e) { /* skip file */ }
                }

                if (anyMigrated) {
                    Log.d("FileManager", "=== 画布尺寸迁移完成（流式）===");
                }
                return;
            default:
                Context context3 = FloatingBallService.context;
                this.service.expandBox(this.value);
                // If the expanded box was the pending one, pendingBoxId falls back to 0.
                if (this.service.pendingBoxId == this.value) {
                    this.service.pendingBoxId = 0;
                    return;
                }
                return;
        }
    }
}
