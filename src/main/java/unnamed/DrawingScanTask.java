/*
 * Runs one of two jobs on demand: either sets a view's visibility, or collects saved image,
 * sticker or drawing files for the service and loads them. The View constructor sets index 0, and
 * the FloatingBallService constructor sets index 1, so `run` can cast `target` back to the type
 * that was stored. On the service path, mode and flag choose which directories are scanned. The
 * matching files are sorted with SortComparator(1) and turned into SavedDrawing items. A
 * PreviewLoader runs for each item on TaskPool.CACHE, and the result goes to TaskPool.MAIN as a
 * SavedDrawingLoadTask. If nothing is found, FloatingBallRunnable code 5 is posted instead. That
 * path blocks in invokeAll until every preview task ends, so running it on the main thread would
 * stall the UI.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.SavedDrawingUtils;
import com.welsarex.miu.util.TaskPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

    public final class DrawingScanTask implements Runnable {
        /**
         * Held as Object and cast in `run`, so it must stay a View when index is 0 and a
         * FloatingBallService when index is 1; each constructor keeps that pairing.
         */
        public final Object target;
        /**
         * Not a constructor argument: it is fixed by whichever constructor is called.
         */
        public final int index;
        public final boolean flag;
        /**
         * On the view path this goes straight to setVisibility, so it must be a View visibility
         * constant. On the service path the value 2 selects the Images directory.
         */
        public final int mode;

        public DrawingScanTask(FloatingBallService target, int mode, boolean flag) {
            this.index = 1;
            this.target = target;
            this.mode = mode;
            this.flag = flag;
        }

        public DrawingScanTask(View target, int mode, boolean flag) {
            this.index = 0;
            this.flag = flag;
            this.target = target;
            this.mode = mode;
        }

        @Override
        public void run() {
            switch (index) {
                case 0:
                    View target = (View) this.target;
                    Context context = FloatingBallService.context;
                    // When flag is true the view is left untouched and `run` returns at once.
                    if (!flag) {
                        target.setVisibility(mode);
                        break;
                    }
                    return;
                default:
                    FloatingBallService target1 = (FloatingBallService) this.target;
                    Context context1 = FloatingBallService.context;
                    ArrayList<File> files = new ArrayList<>();
                    // Mode 2 takes precedence over flag: only the Images directory is scanned,
                    // whatever flag is.
                    if (mode == 2) {
                        File sdCardImageDir = new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Images");
                        if (sdCardImageDir.exists() && sdCardImageDir.isDirectory()) {
                            FloatingBallService.collectImageFiles(sdCardImageDir, files);
                        }
                    } else if (flag) {
                        // With flag set, stickers, patterns and the internal directory are all
                        // collected into one list in that order; the later sort decides the final
                        // order.
                        File sdCardStickerDir = new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Stickers");
                        if (sdCardStickerDir.exists() && sdCardStickerDir.isDirectory()) {
                            FloatingBallService.collectStickerFiles(sdCardStickerDir, files);
                        }
                        File sdCardPatternDir = new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Patterns");
                        if (sdCardPatternDir.exists() && sdCardPatternDir.isDirectory()) {
                            FloatingBallService.collectStickerFiles(sdCardPatternDir, files);
                        }
                        File internalDir = FloatingBallService.getInternalDir();
                        if (internalDir.exists()) {
                            FloatingBallService.collectStickerFiles(internalDir, files);
                        }
                    } else {
                        // Neither mode 2 nor flag: drawing files are gathered from the two
                        // internal directories and the service's own directory.
                        File internalDir1 = FloatingBallService.getInternalDir();
                        if (internalDir1.exists() && internalDir1.isDirectory()) {
                            FloatingBallService.collectDrawingFiles(internalDir1, files);
                        }
                        File internalDir2 = FloatingBallService.getAlternateInternalDir();
                        if (internalDir2.exists() && internalDir2.isDirectory()) {
                            FloatingBallService.collectDrawingFiles(internalDir2, files);
                        }
                        File serviceInternalDir = target1.getServiceInternalDir();
                        if (serviceInternalDir.exists() && serviceInternalDir.isDirectory()) {
                            FloatingBallService.collectDrawingFiles(serviceInternalDir, files);
                        }
                    }
                    // An empty result skips conversion and preview loading entirely and only posts
                    // code 5 to the main thread.
                    if (files.isEmpty()) {
                        TaskPool.MAIN.post(new FloatingBallRunnable(target1, 5));
                        break;
                    } else {
                        // Copied to an array so Arrays.sort can order it with SortComparator(1);
                        // the drawings in `result` keep this sorted order.
                        File[] fileArray = files.toArray(new File[0]);
                        Arrays.sort(fileArray, new SortComparator(1));
                        final ArrayList<SavedDrawing> result = SavedDrawingUtils.toSavedDrawings(Arrays.asList(fileArray));
                        ArrayList<java.util.concurrent.Callable<Object>> tasks = new ArrayList<>();
                        for (SavedDrawing item : result) {
                            tasks.add(new PreviewLoader(item));
                        }
                        try {
                            // invokeAll returns only after every PreviewLoader has finished. The
                            // returned futures are discarded, so a single loader's failure does
                            // not stop the others. If the wait is interrupted, the exception is
                            // caught and the list is still posted.
                            TaskPool.CACHE.invokeAll(tasks);
                        } catch (InterruptedException ignored) {
                        }
                        // Posted to MAIN so the loaded list is handed over on the main thread,
                        // after the preview work is done.
                        TaskPool.MAIN.post(new SavedDrawingLoadTask(target1, result, 0));
                        break;
                    }
            }
        }
    }
