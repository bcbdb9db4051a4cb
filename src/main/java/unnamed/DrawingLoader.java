/*
 * Runs through a list of files and turns each into a SavedDrawing one at a time, so the adapter
 * fills in gradually rather than all at once. Each drawing is wrapped in an AdapterUpdateRunnable
 * with mode 1 and posted to TaskPool.MAIN, followed by a 30 ms pause. One timing line is logged at
 * the end.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.TaskPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DrawingLoader implements Runnable {
    public final FloatingBallService service;
    public final List files;
    public final SavedDrawingAdapter adapter;
    /**
     * Earlier timestamp in epoch milliseconds. It is used only for the "since start" figure in the
     * final log line.
     */
    public final long startTime;

    public DrawingLoader(FloatingBallService service, List files, SavedDrawingAdapter adapter, long startTime) {
        this.service = service;
        this.files = files;
        this.adapter = adapter;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        Context context = FloatingBallService.context;
        long fileLoadStart = System.currentTimeMillis();
        ArrayList loadedDrawings = new ArrayList();
        // Every element of files must be a File; any other element fails the cast with
        // ClassCastException.
        for (File file : (List<File>) files) {
            SavedDrawing drawing = new SavedDrawing(file);
            loadedDrawings.add(drawing);
            new ArrayList(loadedDrawings);
            TaskPool.MAIN.post(new AdapterUpdateRunnable(service, adapter, drawing, 1));
            try {
                // The pause spaces out the posts, so 20 files take at least 600 ms. An interrupt
                // during the sleep is caught and loading continues with the next file.
                Thread.sleep(30L);
            } catch (InterruptedException e) {
            }
        }
        // Logs two durations: ms elapsed since startTime, and ms spent in this loop alone.
        Log.d("FileManager Perf", "[T+" + (System.currentTimeMillis() - this.startTime) + "ms] 贴纸逐个加载完成, 耗时" + (System.currentTimeMillis() - fileLoadStart) + "ms");
    }
}
