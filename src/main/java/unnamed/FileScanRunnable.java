/*
 * Background step of the file list load. It logs elapsed time against a start timestamp it was
 * given, asks the service for the sticker files, and logs the file count and scan duration. It
 * then hands the list, the same timestamp and the views to a SavedDrawingsLoader posted on
 * TaskPool.MAIN, so the view work continues on that queue rather than on this thread.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.TaskPool;

import java.util.ArrayList;

public final class FileScanRunnable implements Runnable {
    public final LinearLayout listContainer;
    public final RecyclerView recyclerView;
    public final View container;
    /**
     * Caller's timestamp, used as the T+ baseline in every log line so this step's timings line up
     * with later steps that receive the same value.
     */
    public final long startTime;
    public final FloatingBallService service;

    public FileScanRunnable(FloatingBallService service, long startTime, View container, RecyclerView recyclerView, LinearLayout listContainer) {
        this.service = service;
        this.startTime = startTime;
        this.container = container;
        this.recyclerView = recyclerView;
        this.listContainer = listContainer;
    }

    @Override
    public final void run() {
        Context context = FloatingBallService.context;
        // Separate from startTime and measures only the scan: with startTime 1000, the scan
        // starting at 1040 and ending at 1100, the log shows T+100ms and a duration of 60ms.
        long scanStartTime = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        long fileScanStartTime = this.startTime;
        Log.d("FileManager Perf", "[T+" + (now - fileScanStartTime) + "ms] 开始扫描贴纸文件");
        FloatingBallService service = this.service;
        ArrayList arrayList = service.scanStickerFiles();
        Log.d("FileManager Perf", "[T+" + (System.currentTimeMillis() - fileScanStartTime) + "ms] 贴纸扫描完成: " + arrayList.size() + " 个文件, 耗时" + (System.currentTimeMillis() - scanStartTime) + "ms");
        // The baseline timestamp is forwarded unchanged so the loader's log lines share the same
        // T+ origin.
        TaskPool.MAIN.post(new SavedDrawingsLoader(service, fileScanStartTime, arrayList, container, this.recyclerView, this.listContainer));
    }
}
