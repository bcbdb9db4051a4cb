/*
 * Builds a SavedDrawing for each given file in turn on the calling thread. After each one it
 * publishes the items loaded so far to the service's lists and posts an adapter update for that
 * item to the main thread, so the list fills in step by step. When the loop ends it logs the
 * timings and posts a final DispatchRunnable with the empty view, list and container.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.TaskPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DrawingLoaderRunnable implements Runnable {

    public final FloatingBallService service;
    public final List<File> files;
    public final SavedDrawingAdapter adapter;
    /**
     * Time supplied by the caller; the log shows time since it as the T+ offset, apart from this
     * run's own duration measured from the local startTime.
     */
    public final long startTime;
    public final View emptyView;
    public final RecyclerView recyclerView;
    public final LinearLayout container;

    public DrawingLoaderRunnable(FloatingBallService service, List<File> list, SavedDrawingAdapter savedDrawingAdapter, long startTime, View view, RecyclerView recyclerView, LinearLayout container) {
        this.service = service;
        this.files = list;
        this.adapter = savedDrawingAdapter;
        this.startTime = startTime;
        this.emptyView = view;
        this.recyclerView = recyclerView;
        this.container = container;
    }

    @Override
    public final void run() {
        Context serviceContext = FloatingBallService.context;
        long startTime = System.currentTimeMillis();
        ArrayList loadedDrawings = new ArrayList();
        for (File file : files) {
            SavedDrawing drawing = new SavedDrawing(file);
            loadedDrawings.add(drawing);
            // Both lists are replaced with fresh copies after every file, so the service never
            // holds the local list that this loop keeps appending to.
            service.allSavedDrawings = new ArrayList(loadedDrawings);
            service.visibleSavedDrawings = new ArrayList(loadedDrawings);
            TaskPool.MAIN.post(new AdapterUpdateRunnable(service, adapter, drawing, 0));
            try {
                // Waits 30 ms between files so the updates arrive staggered, e.g. 20 files take at
                // least about 600 ms; an interrupt is swallowed and loading continues.
                Thread.sleep(30L);
            } catch (InterruptedException ignored) {
            }
        }
        Log.d("FileManager Perf", "[T+" + (System.currentTimeMillis() - this.startTime) + "ms] 画布逐个加载完成: " + loadedDrawings.size() + " 个文件, 耗时" + (System.currentTimeMillis() - startTime) + "ms");
        TaskPool.MAIN.post(new DispatchRunnable(service, adapter, emptyView, recyclerView, container));
    }
}
