/*
 * Besides building the list, this stores the adapter, recycler view and empty view in fields of
 * the service, where the setup helpers and later code reach them. The "saved_drawings_expanded"
 * flag in AppSettings picks the layout: a grid when set, a horizontal list otherwise. The
 * adapter's fixedWidthItems flag is set to match. Timing is logged under "FileManager Perf", both
 * against the caller's start time and against a second clock taken here, which is passed on to
 * DrawingLoader.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.welsarex.miu.util.TaskPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs on the main thread once the file list is gathered. It builds the saved-drawings adapter and
 * layout and wires the service's setup helpers. It then hands the actual drawing loading to the
 * cache pool. An empty list hides the loading indicator and shows the empty view.
 */
public final class SavedDrawingsLoader implements Runnable {
    public final FloatingBallService this$0;
    public final LinearLayout val$emptyStateView;
    public final ArrayList val$files;
    /**
     * Caller's start time in epoch milliseconds. The first log line reports the time elapsed since
     * then.
     */
    public final long val$loadStartTime;
    public final RecyclerView val$rvSavedDrawings;
    public final View val$view;

    public SavedDrawingsLoader(FloatingBallService floatingBallService, long loadStartTime, ArrayList arrayList, View view, RecyclerView recyclerView, LinearLayout linearLayout) {
        this.this$0 = floatingBallService;
        this.val$loadStartTime = loadStartTime;
        this.val$files = arrayList;
        this.val$view = view;
        this.val$rvSavedDrawings = recyclerView;
        this.val$emptyStateView = linearLayout;
    }

    @Override
    public final void run() {
        Context context = FloatingBallService.context;
        long currentTimeMillis = System.currentTimeMillis() - this.val$loadStartTime;
        Log.d("FileManager Perf", "[T+" + currentTimeMillis + "ms] 回到主线程加载贴纸数据");
        ArrayList arrayList = this.val$files;
        {
            // The array is a snapshot of the list. Its length decides between the empty view and
            // loading, and a fixed-size list view over it (Arrays.asList) goes to the loader.
            File[] fileArr = (File[]) arrayList.toArray(new File[0]);
            // This value is the start mark that DrawingLoader receives below.
            long currentTimeMillis2 = System.currentTimeMillis();
            long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis2;
            Log.d("FileManager Perf", "[T+" + currentTimeMillis3 + "ms] loadStickerData 开始, " + fileArr.length + " 个文件");
            // The adapter starts with an empty list, and DrawingLoader is given this same adapter.
            SavedDrawingAdapter adapter = new SavedDrawingAdapter(new ArrayList());
            FloatingBallService floatingBallService = this.this$0;
            floatingBallService.savedDrawingAdapter = adapter;
            RecyclerView recyclerView = this.val$rvSavedDrawings;
            floatingBallService.savedDrawingsRecyclerView = recyclerView;
            LinearLayout linearLayout = this.val$emptyStateView;
            floatingBallService.savedDrawingsEmptyView = linearLayout;
            SharedPreferences sharedPreferences = floatingBallService.getSharedPreferences("AppSettings", 0);
            if (sharedPreferences.getBoolean("saved_drawings_expanded", false)) {
                DisplayMetrics displayMetrics = floatingBallService.getResources().getDisplayMetrics();
                // The column count is the screen width divided by 200 dp in pixels, capped at 5
                // and raised to at least 2. For example, a width of 1080 at density 2.75 gives 550
                // px per column, so 1080/550 = 1, raised to 2 columns. A width of 2560 at density
                // 2 gives 2560/400 = 6, capped to 5.
                int min = Math.min(5, displayMetrics.widthPixels / ((int) ((displayMetrics.density * 200.0f) + 0.5f)));
                int max = Math.max(2, min);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(floatingBallService, max);
                recyclerView.setLayoutManager(gridLayoutManager);
                adapter.fixedWidthItems = false;
            } else {
                // Horizontal orientation, not reversed, so this mode uses fixed-width items.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(floatingBallService, 0, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter.fixedWidthItems = true;
            }
            recyclerView.setAdapter(adapter);
            View view = this.val$view;
            // The four setup helpers run after the adapter is attached and before visibility is
            // decided. Selection setup receives a fresh empty list.
            floatingBallService.setupSavedDrawingsList(view, adapter, recyclerView);
            floatingBallService.setupSavedDrawingsActions(view, adapter);
            floatingBallService.setupSavedDrawingsToolbar(view, adapter);
            floatingBallService.setupSavedDrawingsSelection(adapter, view, recyclerView, linearLayout, new ArrayList());
            // The loading indicator is hidden (8 is GONE) in both the empty and non-empty cases.
            View findViewById = view.findViewById(R.id.progress_loading);
            if (findViewById != null) {
                findViewById.setVisibility(8);
            }
            // Empty input shows the empty view, hides the list and starts no background load.
            if (fileArr.length == 0) {
                recyclerView.setVisibility(8);
                linearLayout.setVisibility(0);
                return;
            }
            recyclerView.setVisibility(0);
            linearLayout.setVisibility(8);
            List asList = Arrays.asList(fileArr);
            // Drawing loading runs on TaskPool.CACHE, off the main thread.
            TaskPool.CACHE.execute(new DrawingLoader(floatingBallService, asList, adapter, currentTimeMillis2));
        }
    }
}
