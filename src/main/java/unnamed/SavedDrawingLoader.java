/*
 * Loads a list of saved drawings and hands it to the UI. Each action reads drawing files from one
 * source, converts them with SavedDrawingUtils.toSavedDrawings, and posts a SavedDrawingRefresh to
 * TaskPool.MAIN with the same adapter, recycler and layout. Some actions also store the converted
 * list on the service, in globalDrawings or savedDrawings, before posting. The file listing and
 * conversion both happen inside run, before the hop to TaskPool.MAIN, and each action passes its
 * own refresh mode.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.SavedDrawingUtils;
import com.welsarex.miu.util.TaskPool;

import java.io.File;
import java.util.ArrayList;

public final class SavedDrawingLoader implements Runnable {
    /**
     * Selects the source: 0 scans two Pictures folders, 1, 4 and 8 read global files, 2, 5 and 9
     * read secondary files, and 3, 6 and 7 read saved files. Any other value follows the service's
     * display flags.
     */
    public final int action;
    public final FloatingBallService service;
    public final SavedDrawingAdapter adapter;
    public final RecyclerView recycler;
    public final LinearLayout layout;

    public SavedDrawingLoader(FloatingBallService service, SavedDrawingAdapter adapter, RecyclerView recycler, LinearLayout layout, int action) {
        this.action = action;
        this.service = service;
        this.adapter = adapter;
        this.recycler = recycler;
        this.layout = layout;
    }

    @Override
    public final void run() {
        ArrayList drawings;
        switch (this.action) {
            case 0:
                Context context = FloatingBallService.context;
                ArrayList paths = new ArrayList();
                // Both folder spellings under the public Pictures directory are scanned and
                // merged. A missing folder is skipped, so with neither present the list is empty.
                File savedDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScreenMark");
                File screenDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screen Mark");
                if (savedDir.exists() && savedDir.isDirectory()) {
                    // listFiles returns null when the path cannot be read as a directory, which is
                    // why each result is checked before copying.
                    File[] arr1 = savedDir.listFiles(new FileNameFilter(7));
                    if (arr1 != null) {
                        int length = arr1.length;
                        for (int arr1Index = 0; arr1Index < length; arr1Index++) {
                            paths.add(arr1[arr1Index]);
                        }
                    }
                }
                if (screenDir.exists() && screenDir.isDirectory()) {
                    File[] arr2 = screenDir.listFiles(new FileNameFilter(8));
                    if (arr2 != null) {
                        int length2 = arr2.length;
                        for (int i = 0; i < length2; i++) {
                            paths.add(arr2[i]);
                        }
                    }
                }
                // Sorted after merging, so files from both folders are ordered together by
                // SortComparator mode 6 rather than folder by folder.
                paths.sort(new SortComparator(6));
                ArrayList drawingList = SavedDrawingUtils.toSavedDrawings(paths);
                // Action 0 neither stores its list on the service nor reads the service's flags.
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, drawingList, this.recycler, this.layout, 3));
                return;
            case 1:
                drawings = SavedDrawingUtils.toSavedDrawings(FloatingBallService.listGlobalDrawingFiles());
                // Stored on the service before the refresh is posted.
                this.service.globalDrawings = drawings;
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, drawings, this.recycler, this.layout, 7));
                return;
            case 2:
                Context context2 = FloatingBallService.context;
                FloatingBallService floatingBallService = this.service;
                // Secondary files are converted and posted without being stored on the service.
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, SavedDrawingUtils.toSavedDrawings(floatingBallService.listSecondaryDrawingFiles()), this.recycler, this.layout, 1));
                return;
            case 3:
                Context context3 = FloatingBallService.context;
                // The service field and the posted list are the same object, so later changes to
                // either are seen through both.
                this.service.savedDrawings = SavedDrawingUtils.toSavedDrawings(this.service.listSavedDrawingFiles());
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, this.service.savedDrawings, this.recycler, this.layout, 2));
                return;
            case 4:
                drawings = SavedDrawingUtils.toSavedDrawings(FloatingBallService.listGlobalDrawingFiles());
                this.service.globalDrawings = drawings;
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, drawings, this.recycler, this.layout, 5));
                return;
            case 5:
                Context context4 = FloatingBallService.context;
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, SavedDrawingUtils.toSavedDrawings(this.service.listSecondaryDrawingFiles()), this.recycler, this.layout, 9));
                return;
            case 6:
                Context context5 = FloatingBallService.context;
                this.service.savedDrawings = SavedDrawingUtils.toSavedDrawings(this.service.listSavedDrawingFiles());
                // Action 6 also keeps a shallow copy as savedDrawingsBackup. Removing items from
                // savedDrawings leaves the backup intact, though both lists share the same drawing
                // objects.
                this.service.savedDrawingsBackup = new ArrayList<>(this.service.savedDrawings);
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, this.service.savedDrawings, this.recycler, this.layout, 0));
                return;
            case 7:
                Context context6 = FloatingBallService.context;
                this.service.savedDrawings = SavedDrawingUtils.toSavedDrawings(this.service.listSavedDrawingFiles());
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, this.service.savedDrawings, this.recycler, this.layout, 6));
                return;
            case 8:
                drawings = SavedDrawingUtils.toSavedDrawings(FloatingBallService.listGlobalDrawingFiles());
                this.service.globalDrawings = drawings;
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, drawings, this.recycler, this.layout, 8));
                return;
            case 9:
                Context context7 = FloatingBallService.context;
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, SavedDrawingUtils.toSavedDrawings(this.service.listSecondaryDrawingFiles()), this.recycler, this.layout, 4));
                return;
            default:
                Context context8 = FloatingBallService.context;
                ArrayList paths2 = new ArrayList();
                // Global drawings win over secondary ones when both flags are set. With neither
                // flag set the saved files are used, and the result is not stored on the service.
                if (this.service.showGlobalDrawings) {
                    paths2.addAll(FloatingBallService.listGlobalDrawingFiles());
                } else if (this.service.showSecondaryDrawings) {
                    paths2.addAll(this.service.listSecondaryDrawingFiles());
                } else {
                    paths2.addAll(this.service.listSavedDrawingFiles());
                }
                ArrayList drawingList2 = SavedDrawingUtils.toSavedDrawings(paths2);
                TaskPool.MAIN.post(new SavedDrawingRefresh(this.service, this.adapter, drawingList2, this.recycler, this.layout, 11));
                return;
        }
    }
}
