package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;
import java.util.Map;

/**
 * 重命名输入回调
 */
public final class PatternFileRenameCallback implements FloatWindowUtils.InputCallback {
    /**
     * Renaming acts on the file's parent folder when inFolder is true, and on the file itself
     * otherwise.
     */
    public PatternFileRenameCallback(ScreenDrawingView drawingView, boolean inFolder, File oldFile, LinearLayout finalListContainer) {
        this.layout = finalListContainer;
        this.file = oldFile;
        this.inFolder = inFolder;
        this.drawingView = drawingView;
    }

    @Override
    public final void onInput(String text) {
        // Blank or null input only shows a toast. Nothing on disk changes.
        if (text == null || text.trim().isEmpty()) {
            Context context = FloatingBallService.context;
            OverlayToastUtil.showOverlayToast(context, FloatingBallService.context.getString(R.string.drawing_view_name_empty), 2000);
        } else {
            String newName = text.trim();
            boolean renamed;
            if (this.inFolder) {
                File folder = this.file.getParentFile();
                if (folder != null) {
                    // The new folder is placed beside the old one, in the folder's own parent
                    // directory.
                    File target = new File(folder.getParent(), newName);
                    // An existing path equal to the folder itself is allowed, so keeping the same
                    // name is not treated as a clash.
                    if (target.exists() && !target.equals(folder)) {
                        Context context = FloatingBallService.context;
                        OverlayToastUtil.showOverlayToast(context, FloatingBallService.context.getString(R.string.drawing_view_name_exists), 2000);
                        return;
                    } else {
                        // renameTo reports failure by returning false, not by throwing.
                        renamed = folder.renameTo(target);
                    }

                } else {
                    // A file with no parent folder cannot be renamed in folder mode and ends in
                    // the failure toast.
                    renamed = false;
                }

            } else {
                // The suffix check is case-sensitive, so "plan" becomes "plan.json" and
                // "plan.JSON" becomes "plan.JSON.json".
                if (!newName.endsWith(".json")) {
                    newName = newName + ".json";
                }

                File target = new File(this.file.getParent(), newName);
                if (target.exists() && !target.equals(this.file)) {
                    Context context = FloatingBallService.context;
                    OverlayToastUtil.showOverlayToast(context, FloatingBallService.context.getString(R.string.drawing_view_name_exists), 2000);
                    return;
                } else {
                    renamed = this.file.renameTo(target);
                }
            }

            if (renamed) {
                Context context = FloatingBallService.context;
                OverlayToastUtil.showOverlayToast(context, FloatingBallService.context.getString(R.string.drawing_view_rename_success), 2000);
                View listView = FloatWindowUtils.getFloatView("patterns_list");
                if (listView != null) {
                    Object tag = listView.getTag();
                    // Any map cached in the list view's tag is cleared before the list is rebuilt
                    // in the background.
                    if (tag instanceof Map) {
                        ((Map) tag).clear();
                    }
                }
                TaskPool.CACHE.execute(new ResultHandoffRunnable(this.drawingView, 27, this.layout));
            } else {
                Context context = FloatingBallService.context;
                OverlayToastUtil.showOverlayToast(context, FloatingBallService.context.getString(R.string.drawing_view_rename_failed), 2000);
            }

        }
    }

    public final ScreenDrawingView drawingView;
    public final LinearLayout layout;
    public final boolean inFolder;
    public final File file;

}
