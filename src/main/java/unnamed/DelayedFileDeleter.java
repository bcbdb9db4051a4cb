/*
 * A Runnable that waits one second and then deletes the given file if it still exists. The sleep
 * blocks whichever thread runs it for that full second.
 */
package unnamed;

import android.media.projection.MediaProjection;

import com.welsarex.miu.service.MediaProjectionService;

import java.io.File;

public final class DelayedFileDeleter implements Runnable {
    public final File file;
    public final int mode;

    public DelayedFileDeleter(File file, int i) {
        this.mode = i;
        this.file = file;
    }

    @Override // java.lang.Runnable
    public final void run() {
        File file = this.file;
        int i = this.mode;
        // Both modes sleep and then delete in the same way; the default branch only reads the
        // service's static projection field first.
        switch (i) {
            case 0:
                try {
                    // An interrupt during this sleep skips the deletion, and the file stays in
                    // place.
                    Thread.sleep(1000L);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (InterruptedException e) {
                }
                return;
            default:
                MediaProjection projection = MediaProjectionService.mediaProjection;
                try {
                    Thread.sleep(1000L);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (InterruptedException e) {
                }
                return;
        }
    }
}
