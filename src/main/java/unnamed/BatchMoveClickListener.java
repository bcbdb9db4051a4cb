/*
 * Ends a batch selection in FloatingBallService and starts a background move of the selected
 * files. Each mode acts only while the service is batch selecting and has a non-null selection. In
 * that case it copies the selection and dismisses the panel at the anchor view. It then turns off
 * the adapter's selection mode, clears its paths, refreshes it and runs onBatchExit when that is
 * set. Mode 0 resolves the clicked folder name under a base folder chosen by the service's mode
 * and queues a BackgroundTaskRunnable if that folder exists. Other modes queue a
 * SavedDrawingLoadTask with the copied list.
 */
package unnamed;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TaskPool;

import java.io.File;
import java.util.ArrayList;

/**
 批量移动已选文件的点击监听器。
 */
public final class BatchMoveClickListener implements View.OnClickListener {
    public final FloatingBallService service;
    public final View anchor;
    public final SavedDrawingAdapter adapter;
    public final int mode;

    public BatchMoveClickListener(
        final FloatingBallService service,
        final View anchor,
        final SavedDrawingAdapter adapter,
        final int mode
    ) {
        this.mode = mode;
        this.service = service;
        this.anchor = anchor;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        int mode = this.mode;
        SavedDrawingAdapter adapter = this.adapter;
        View anchor = this.anchor;
        switch (mode) {
            case 0:
                FloatingBallService service = this.service;
                if (service.batchSelecting) {
                    if (service.batchSelection != null) {
                        // The clicked view must be a TextView whose text is the target folder
                        // name; any other view type throws ClassCastException here.
                        String targetFolderName = ((TextView)v).getText().toString();
                        // The selection is copied before the panel and adapter are reset below, so
                        // the files to move do not depend on later changes to that state.
                        ArrayList<String> filesToMove = new ArrayList<>(service.batchSelection);
                        service.dismissPanel(anchor);
                        adapter.setSelectionMode(false);
                        adapter.selectedPaths.clear();
                        adapter.updateBatchState();
                        adapter.notifyDataSetChanged();
                        if (service.onBatchExit != null) {
                            service.onBatchExit.run();
                        }

                        if (!filesToMove.isEmpty() && targetFolderName != null) {
                            String baseDirPath;
                            // imagesMode is checked before stickersMode, so if both are set the
                            // Images folder wins; if neither is set, Canvases is used.
                            if (service.imagesMode) {
                                baseDirPath = "Documents/ScreenMark/Images";
                            } else if (service.stickersMode) {
                                baseDirPath = "Documents/ScreenMark/Stickers";
                            } else {
                                baseDirPath = "Documents/ScreenMark/Canvases";
                            }
                            
                            // The path is built under external storage, for example
                            // Documents/ScreenMark/Stickers/<name> in stickers mode.
                            File baseDir = new File(Environment.getExternalStorageDirectory(), baseDirPath);
                            File targetFolder = new File(baseDir, targetFolderName);
                            // If the folder does not exist, nothing is moved and a 2000 ms overlay
                            // toast names the folder. The selection has already been cleared at
                            // that point.
                            if (targetFolder.exists()) {
                                service.showProgress("batchMove", null);
                                // The worker task gets its own copy, so later changes to
                                // filesToMove on this thread cannot reach it.
                                ArrayList<String> copy4Task = new ArrayList<>(filesToMove);
                                TaskPool.CACHE.execute(new BackgroundTaskRunnable(3, service, copy4Task, targetFolder, targetFolderName));
                            } else {
                                OverlayToastUtil.showOverlayToast(FloatingBallService.context, service.getString(R.string.file_manager_folder_not_exist, targetFolderName), 2000);
                            }
                        }
                    }
                }
                return;
            default:
                FloatingBallService service0 = this.service;
                if (service0.batchSelecting) {
                    if (service0.batchSelection != null) {
                        ArrayList<String> filesToMove0 = new ArrayList<>(service0.batchSelection);
                        service0.dismissPanel(anchor);
                        adapter.setSelectionMode(false);
                        adapter.selectedPaths.clear();
                        adapter.updateBatchState();
                        adapter.notifyDataSetChanged();
                        if (service0.onBatchExit != null) {
                            service0.onBatchExit.run();
                        }
                        // If the selection was empty, no progress is shown and no task is queued,
                        // but the selection UI above has still been reset.
                        if (!filesToMove0.isEmpty()) {
                            service0.showProgress("batchMove", null);
                            ArrayList<String> copy = new ArrayList<>(filesToMove0);
                            TaskPool.CACHE.execute(new SavedDrawingLoadTask(service0, copy, 1));
                        }
                    }
                }
                return;
        }
    }
}
