/*
 * Carries out one of several jobs, chosen by type. Type 0 finds the saved-drawings window and
 * starts a FileScanRunnable on TaskPool.CACHE. Type 2 scans saved drawings on whatever thread runs
 * it and posts a SavedDrawingsWindowBinder with the result to TaskPool.MAIN. Type 1 builds the
 * list directly from cached data. Type 3 updates the AI drawing status, and any other type
 * resolves a pending single key tap on a ScreenDrawingView.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.view.ScreenDrawingView;

import java.util.ArrayList;

public final class DrawingTaskRunnable implements Runnable {

    public final int type;

    /**
     * A FloatingBallService for types 0 to 3 and a ScreenDrawingView otherwise; the cast throws
     * ClassCastException if the pairing is wrong.
     */
    public final Object target;

    /**
     * Meaning depends on type: a start timestamp for the elapsed-time logs in 0 to 2, a duration
     * shown in the status text in 3, and a tap timestamp compared with the view's fields in the
     * default case.
     */
    public final long timeMillis;

    public DrawingTaskRunnable(Object target, long timeMillis, int type) {
        this.type = type;
        this.target = target;
        this.timeMillis = timeMillis;
    }

    @Override
    public final void run() {
        int type = this.type;
        long timeMillis = this.timeMillis;
        Object target = this.target;
        switch (type) {
            case 0: {
                FloatingBallService service = (FloatingBallService) target;
                Context context = FloatingBallService.context;
                View floatView = FloatWindowUtils.getFloatView("保存的画布");
                // If the window is not open, only the elapsed time is logged; if either child view
                // is missing, nothing happens.
                if (floatView == null) {
                    Log.d("FileManager Perf", "[T+" + (System.currentTimeMillis() - timeMillis) + "ms] 贴纸tab: window=null");
                    return;
                }
                RecyclerView recyclerView = (RecyclerView) floatView.findViewById(R.id.recycler_view);
                LinearLayout linearLayout = (LinearLayout) floatView.findViewById(R.id.layout_empty);
                if (recyclerView != null && linearLayout != null) {
                    // Scanning is handed to TaskPool.CACHE along with the views it will need to
                    // fill.
                    TaskPool.CACHE.execute(new FileScanRunnable(service, timeMillis, floatView, recyclerView, linearLayout));
                    return;
                }
                return;
            }
            case 1: {
                FloatingBallService service = (FloatingBallService) target;
                Context context = FloatingBallService.context;
                View floatView = FloatWindowUtils.getFloatView("保存的画布");
                if (floatView == null) {
                    return;
                }
                RecyclerView recyclerView = (RecyclerView) floatView.findViewById(R.id.recycler_view);
                LinearLayout linearLayout = (LinearLayout) floatView.findViewById(R.id.layout_empty);
                if (recyclerView == null || linearLayout == null) {
                    return;
                }
                Log.d("FileManager Perf", "[T+" + (System.currentTimeMillis() - timeMillis) + "ms] 从缓存加载画布数据");
                SharedPreferences sharedPreferences = service.getSharedPreferences("AppSettings", 0);
                // The selected tab decides the list: 2 copies extraTabItems (or is empty if that
                // is null), 1 is always empty, and any other value, including the default 0,
                // copies cachedSavedDrawings.
                int selectedTab = sharedPreferences.getInt("file_manager_selected_tab_v2", 0);
                boolean emptyTab = selectedTab == 1;
                // Each list is a new ArrayList, so the adapter does not share the service's list
                // object.
                ArrayList list = selectedTab == 2 ? service.extraTabItems != null ? new ArrayList(service.extraTabItems) : new ArrayList() : emptyTab ? new ArrayList() : new ArrayList(service.cachedSavedDrawings);
                SavedDrawingAdapter savedDrawingAdapter = new SavedDrawingAdapter(list);
                service.savedDrawingAdapter = savedDrawingAdapter;
                service.savedDrawingRecyclerView = recyclerView;
                service.savedDrawingEmptyLayout = linearLayout;
                boolean expanded = sharedPreferences.getBoolean("saved_drawings_expanded", false);
                if (expanded) {
                    // For example, 1080 px wide at density 2.75 gives a 550 px column, and 1080 /
                    // 550 = 1 is raised to 2; 2560 px at density 2 gives 400 px and 6 columns,
                    // capped at 5.
                    DisplayMetrics displayMetrics = service.getResources().getDisplayMetrics();
                    // One column per 200dp of screen width, between 2 and 5 columns
                    recyclerView.setLayoutManager(new GridLayoutManager(service, Math.max(2, Math.min(5, displayMetrics.widthPixels / (int) (displayMetrics.density * 200.0f + 0.5f)))));
                    // Grid cells size themselves, while the horizontal strip below uses
                    // fixed-width items.
                    savedDrawingAdapter.fixedWidthItems = false;
                } else {
                    recyclerView.setLayoutManager(new LinearLayoutManager(service, LinearLayoutManager.HORIZONTAL, false));
                    savedDrawingAdapter.fixedWidthItems = true;
                }
                recyclerView.setAdapter(savedDrawingAdapter);
                service.setupSavedDrawingsList(floatView, savedDrawingAdapter, recyclerView);
                service.setupSavedDrawingsActions(floatView, savedDrawingAdapter);
                service.setupSavedDrawingsToolbar(floatView, savedDrawingAdapter);
                service.setupSavedDrawingsSelection(savedDrawingAdapter, floatView, recyclerView, linearLayout, service.cachedSavedDrawings);
                View progressView = floatView.findViewById(R.id.progress_loading);
                if (progressView != null) {
                    progressView.setVisibility(8);
                }
                // Once loading is done, exactly one of the list and the empty placeholder is
                // visible, depending on whether the tab's list has entries.
                if (list.isEmpty()) {
                    recyclerView.setVisibility(8);
                    linearLayout.setVisibility(0);
                    return;
                } else {
                    recyclerView.setVisibility(0);
                    linearLayout.setVisibility(8);
                    return;
                }
            }
            case 2: {
                FloatingBallService service = (FloatingBallService) target;
                Context context = FloatingBallService.context;
                long scanStartTime = System.currentTimeMillis();
                Log.d("FileManager Perf", "[T+" + (System.currentTimeMillis() - timeMillis) + "ms] 开始扫描画布文件");
                // The scan runs on the thread executing this runnable; only its result is posted
                // to TaskPool.MAIN for binding.
                ArrayList scannedDrawings = service.scanSavedDrawings();
                Log.d("FileManager Perf", "[T+" + (System.currentTimeMillis() - timeMillis) + "ms] 画布扫描完成: " + scannedDrawings.size() + " 个文件, 耗时" + (System.currentTimeMillis() - scanStartTime) + "ms");
                TaskPool.MAIN.post(new SavedDrawingsWindowBinder(service, timeMillis, scannedDrawings));
                return;
            }
            case 3: {
                FloatingBallService service = (FloatingBallService) target;
                Context context = FloatingBallService.context;
                String string = service.getString(R.string.ai_drawing_complete_click_view);
                // Here timeMillis is a duration: above 0 it is formatted into the completion text,
                // otherwise the plain click-to-view string is used; the success icon is then
                // shown.
                service.updateAiDrawingStatus(1, timeMillis > 0 ? service.getString(R.string.ai_drawing_complete_with_time, Long.valueOf(timeMillis)) : string);
                ((ImageView) service.aiDrawingStatusView.findViewById(R.id.iv_drawing_success)).setVisibility(0);
                return;
            }
            default:
                ScreenDrawingView screenDrawingView = (ScreenDrawingView) target;
                // Acts only if neither tap field has changed since this runnable was created with
                // this timestamp. When both still match, they are reset to 0 so the tap is handled
                // once, and the single-tap gesture runs with the default undo action string.
                if (screenDrawingView.lastKeyTapTime == timeMillis && screenDrawingView.pendingSingleTapTime == timeMillis) {
                    screenDrawingView.pendingSingleTapTime = 0L;
                    screenDrawingView.lastKeyTapTime = 0L;
                    ScreenDrawingView.log("KeyEvent", "single tap timeout matched");
                    screenDrawingView.performGestureAction("stylus_gesture_single_tap_oppo", screenDrawingView.getContext().getString(R.string.default_undo_action), "GestureSingleTap-OppoKey");
                    return;
                }
                return;
        }
    }
}
