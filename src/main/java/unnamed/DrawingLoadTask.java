/*
 * Restores a saved drawing into the floating-ball service's drawing view and reports the result as
 * an overlay toast. run applies the stored canvas size, then asks the view to restore from the
 * snapshot and file. On success it records the file on the service, resets and shows the drawing
 * controls, and closes the "drawings_list" window. Whatever the outcome, the "drawingLoading"
 * window is removed at the end.
 */
package unnamed;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;

public final class DrawingLoadTask implements Runnable {
    public final FloatingBallService service;
    public final int width;
    public final int height;
    public final ScreenDrawingView.RestoreSnapshot snapshot;
    public final File file;

    public DrawingLoadTask(FloatingBallService service, int width, int height,
                           ScreenDrawingView.RestoreSnapshot snapshot, File file) {
        this.service = service;
        this.width = width;
        this.height = height;
        this.snapshot = snapshot;
        this.file = file;
    }

    @Override
    public final void run() {
        ScreenDrawingView.RestoreSnapshot snapshot = this.snapshot;
        File file = this.file;
        FloatingBallService service = this.service;
        
        try {
            // 恢复画布尺寸（只有尺寸有效时才恢复）
            if (width > 0 && height > 0) {
                service.drawingView.setCanvasSize(width, height);
            }
            
            // 加载画面内容
            boolean loadSuccess = service.drawingView.restoreDrawing(snapshot, file);
            if (loadSuccess) {
                service.currentDrawingFile = file; // 保存当前加载的文件
                
                service.resetDrawingButtons();
                
                service.showDrawingControls();
                
                OverlayToastUtil.showOverlayToast(
                        service.getApplicationContext(),
                        service.getString(R.string.floating_ball_stroke_load_success), 2000);
                
                // 加载成功后移除绘画列表
                FloatWindowUtils.removeFloatView("drawings_list");
            } else {
                OverlayToastUtil.showOverlayToast(
                        service.getApplicationContext(),
                        service.getString(R.string.floating_ball_stroke_load_failed_corrupted), 2000);
            }
        } catch (Exception e) {
            // Any exception from resizing, restoring or the success steps lands here, so a failure
            // after restoreDrawing succeeded still shows the corrupted-file message.
            OverlayToastUtil.showOverlayToast(
                    service.getApplicationContext(),
                    service.getString(R.string.floating_ball_stroke_load_failed_corrupted), 2000);
        } finally {
            // 无论成功还是失败，都移除loading动画
            FloatWindowUtils.removeFloatView("drawingLoading");
        }
    }
}
