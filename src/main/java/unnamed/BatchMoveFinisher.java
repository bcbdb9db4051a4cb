/*
 * Finishes a batch move of saved drawings inside the floating-ball service, reading and writing
 * the service's shared fields. It clears the stored batch selection unless the service asks to
 * keep it, closes the "batchMove" float view, and then either returns to the navigation page or
 * drops the moved drawings from the file manager list and refreshes it. It ends with a two-second
 * overlay toast built from the success and skipped counts.
 */
package unnamed;

import com.welsarex.miu.R;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;

/**
 * The service, the moved drawings and both counts are fixed at construction, so run uses the
 * values captured when the move ended.
 */
public final class BatchMoveFinisher implements Runnable {
        public final FloatingBallService service;
        public final ArrayList<SavedDrawing> drawings;
        public final int successCount;
        public final int skippedCount;

        public BatchMoveFinisher(FloatingBallService service, ArrayList<SavedDrawing> drawings, int successCount, int skippedCount) {
            this.service = service;
            this.drawings = drawings;
            this.successCount = successCount;
            this.skippedCount = skippedCount;
        }

        @Override // java.lang.Runnable
        public final void run() {
            FloatingBallService service = this.service;
            // Only one selection is cleared, chosen by batchFromSecondaryList; when
            // keepBatchSelection is true, both selections stay as they were.
            if (!service.keepBatchSelection) {
                if (service.batchFromSecondaryList) {
                    service.secondaryBatchSelection = null;
                } else {
                    service.primaryBatchSelection = null;
                }
            }
            
            // 关闭批量移动浮窗
            FloatWindowUtils.removeFloatView("batchMove");
            
            // 返回导航页或文件管理页
            if (service.batchMoveFromNavigation) {
                service.showNavigationPage();
            } else if (service.fileManagerAdapter != null && service.fileManagerListView != null) {
                // 从文件管理器移除已移动的文件并刷新列表
                for (SavedDrawing drawing : drawings) {
                    int index = service.fileManagerAdapter.indexOfDrawing(drawing);
                    // A negative index means the drawing is not in the adapter, so it is skipped
                    // rather than removed.
                    if (index >= 0) {
                        service.fileManagerAdapter.removeDrawingAt(index);
                    }
                }
                FloatingBallService.refreshFileManagerList(service.fileManagerAdapter, service.fileManagerListView, service.fileManagerEmptyView);
            }
            
            // 显示完成提示
            if (successCount > 0) {
                String message = service.getString(R.string.file_manager_favorited_count, this.successCount);
                if (this.skippedCount > 0) {
                    message = new StringBuilder(message).append(service.getString(R.string.file_manager_favorite_skipped, this.skippedCount)).toString();
                }
                OverlayToastUtil.showOverlayToast(FloatingBallService.context, message, 2000);
            } else {
                OverlayToastUtil.showOverlayToast(FloatingBallService.context, service.getString(R.string.file_manager_favorite_failed), 2000);
            }
        }
    }
