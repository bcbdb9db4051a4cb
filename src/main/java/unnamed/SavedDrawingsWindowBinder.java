package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.TaskPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Main-thread step of opening the saved-canvas window. It wires the adapter, layout and handlers,
 * then hands the file work to the cache pool. It does nothing if the window, its recycler view or
 * its empty layout is missing; an empty file list still gets the tabs and the empty layout.
 */
public final class SavedDrawingsWindowBinder implements Runnable {

    public final FloatingBallService service;
    public final long startTime;
    public final ArrayList drawingFiles;

    public SavedDrawingsWindowBinder(FloatingBallService service, long startTime, ArrayList drawingFiles) {
        this.service = service;
        this.startTime = startTime;
        this.drawingFiles = drawingFiles;
    }

    @Override
    public final void run() {
        RecyclerView recyclerView;
        Context context = FloatingBallService.context;
        // T+ is measured from startTime, which the caller passes in.
        Log.d("FileManager Perf", "[T+" + (System.currentTimeMillis() - this.startTime) + "ms] 回到主线程加载画布数据");
        View floatView = FloatWindowUtils.getFloatView("保存的画布");
        if (floatView != null && (recyclerView = (RecyclerView) floatView.findViewById(R.id.recycler_view)) != null) {
            LinearLayout linearLayout = (LinearLayout) floatView.findViewById(R.id.layout_empty);
            if (linearLayout != null) {
                ArrayList drawingFiles = this.drawingFiles;
                    File[] files = (File[]) drawingFiles.toArray(new File[0]);
                    long loadStartTime = System.currentTimeMillis();
                    // This first entry always shows about 0 ms because loadStartTime was just
                    // taken. Later entries measure from it.
                    Log.d("FileManager Perf", "[T+" + (System.currentTimeMillis() - loadStartTime) + "ms] loadSavedDrawingsData 开始, " + files.length + " 个文件");
                    ArrayList drawings = this.service.getSharedPreferences("AppSettings", 0).getInt("file_manager_selected_tab_v2", 0) == 1 ? new ArrayList() : new ArrayList();
                    SavedDrawingAdapter savedDrawingAdapter = new SavedDrawingAdapter(drawings);
                    FloatingBallService service = this.service;
                    service.savedDrawingAdapter = savedDrawingAdapter;
                    service.savedDrawingRecyclerView = recyclerView;
                    service.savedDrawingEmptyLayout = linearLayout;
                    if (service.getSharedPreferences("AppSettings", 0).getBoolean("saved_drawings_expanded", false)) {
                        DisplayMetrics displayMetrics = service.getResources().getDisplayMetrics();
                        // Grid columns are screen width divided by 200 dp, clamped to 2–5. For
                        // example, 1080 px at density 2.75 gives 550 px per column, 1 column,
                        // raised to 2. 2560 px at density 2 gives 6 columns, capped to 5.
                        recyclerView.setLayoutManager(new GridLayoutManager(service, Math.max(2, Math.min(5, displayMetrics.widthPixels / ((int) ((200 * displayMetrics.density) + 0.5f))))));
                        savedDrawingAdapter.fixedWidthItems = false;
                    } else {
                        // The collapsed view is a single horizontal row (orientation 0) with
                        // fixed-width items.
                        recyclerView.setLayoutManager(new LinearLayoutManager(service, 0, false));
                        savedDrawingAdapter.fixedWidthItems = true;
                    }
                    recyclerView.setAdapter(savedDrawingAdapter);
                    service.setupSavedDrawingsList(floatView, savedDrawingAdapter, recyclerView);
                    service.setupSavedDrawingsToolbar(floatView, savedDrawingAdapter);
                    service.setupSavedDrawingsActions(floatView, savedDrawingAdapter);
                    service.setupSavedDrawingsSelection(savedDrawingAdapter, floatView, recyclerView, linearLayout, new ArrayList());
                    View progressView = floatView.findViewById(R.id.progress_loading);
                    if (progressView != null) {
                        progressView.setVisibility(8);
                    }
                    // With cached data, the list is shown at once and ViewTaskRunnable 3 runs on
                    // the cache pool. Otherwise DrawingLoaderRunnable reads the files in the
                    // background.
                    if (service.savedDrawingsFromCache) {
                        recyclerView.setVisibility(0);
                        linearLayout.setVisibility(8);
                        TaskPool.CACHE.execute(new ViewTaskRunnable(service, savedDrawingAdapter, recyclerView, linearLayout, floatView, 3));
                        return;
                    } else if (files.length == 0) {
                        recyclerView.setVisibility(8);
                        linearLayout.setVisibility(0);
                        return;
                    } else {
                        recyclerView.setVisibility(0);
                        linearLayout.setVisibility(8);
                        List<File> fileList = Arrays.asList(files);
                        Log.d("FileManager Perf", "[T+" + (System.currentTimeMillis() - loadStartTime) + "ms] 背景加载: " + fileList.size() + " 个文件");
                        TaskPool.CACHE.execute(new DrawingLoaderRunnable(service, fileList, savedDrawingAdapter, loadStartTime, floatView, recyclerView, linearLayout));
                        return;
                    }
            }
        }
    }
}
