/*
 * Lists the subfolders of a folder and drops the built-in ones. If any remain, it posts a
 * SavedFileListPopulator to TaskPool.MAIN with them, the position of the add-folder button in the
 * container, and the other views it was given. Nothing is posted when no folder is left.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.TaskPool;

import java.io.File;
import java.util.ArrayList;

public final class FolderScanTask implements Runnable {
    public final SavedDrawingAdapter adapter;
    public final LinearLayout container;
    public final File folder;
    public final LinearLayout parentLayout;
    public final boolean refresh;
    public final RecyclerView recyclerView;
    public final View rootView;
    public final FloatingBallService service;

    public FolderScanTask(FloatingBallService service, File folder, LinearLayout container, View rootView, SavedDrawingAdapter adapter, RecyclerView recyclerView, LinearLayout parentLayout, boolean refresh) {
        this.service = service;
        this.folder = folder;
        this.container = container;
        this.rootView = rootView;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.parentLayout = parentLayout;
        this.refresh = refresh;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = FloatingBallService.context;
        // listFiles returns null when the folder is missing or cannot be read. In that case, as
        // with an empty listing, nothing is posted.
        File[] folders = this.folder.listFiles(new DirectoryFilter());
        if (folders != null && folders.length != 0) {
            // Skip the built-in folders
            ArrayList<File> validFolders = new ArrayList<>();
            for (File f : folders) {
                String name = f.getName();
                // Names are compared exactly, so a folder named "favorites" in lower case is kept.
                if (!"Favorites".equals(name) && !"Uncategorized".equals(name) && !"collect".equals(name)) {
                    validFolders.add(f);
                }
            }
            if (!validFolders.isEmpty()) {
                // indexOfChild gives -1 when the add-folder button is missing or is not a direct
                // child of container.
                int addFolderBtnIndex = this.container.indexOfChild(this.rootView.findViewById(R.id.btn_add_folder));
                TaskPool.MAIN.post(new SavedFileListPopulator(this.service, validFolders, this.rootView, this.container, this.adapter, this.recyclerView, this.parentLayout, addFolderBtnIndex, this.refresh));
            }
        }
    }
}
