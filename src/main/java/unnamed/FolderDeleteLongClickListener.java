package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

import java.io.File;

/**
 * A long press on a folder tab of the file manager asks whether to delete the folder; confirmed,
 * TabRefreshTask (mode 1) deletes it and rebuilds the tabs and the list.
 */
public final class FolderDeleteLongClickListener implements View.OnLongClickListener {
    public final View anchor;
    public final LinearLayout toolbar;
    public final LinearLayout container;
    public final RecyclerView recyclerView;
    public final SavedDrawingAdapter adapter;
    public final FloatingBallService service;
    public final File folder;
    public final String folderName;

    public FolderDeleteLongClickListener(View anchor, LinearLayout toolbar, LinearLayout container, RecyclerView recyclerView, SavedDrawingAdapter adapter, FloatingBallService service, File folder, String folderName) {
        this.anchor = anchor;
        this.toolbar = toolbar;
        this.container = container;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.service = service;
        this.folder = folder;
        this.folderName = folderName;
    }

    @Override
    public boolean onLongClick(View v) {
        FloatWindowUtils.showGeneralDialog(this.service, "deleteFolder",
                this.service.getString(R.string.file_manager_delete_folder_title),
                this.service.getString(R.string.file_manager_delete_folder_message, this.folderName),
                this.service.getString(R.string.dialog_cancel),
                this.service.getString(R.string.dialog_confirm),
                new TabRefreshTask(this.anchor, this.toolbar, this.container, this.recyclerView, this.adapter, this.service, this.folder, this.folderName));
        return true;
    }
}
