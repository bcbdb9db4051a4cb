/*
 * Handles two buttons of the front camera overlay: mode 0 stops the camera overlay, and any other
 * mode turns the preview texture a quarter turn per click.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.welsarex.miu.service.FrontCameraOverlayManager;

public final class CameraOverlayClickListener implements View.OnClickListener {
    public final FrontCameraOverlayManager manager;
    public final int mode;

    public CameraOverlayClickListener(FrontCameraOverlayManager frontCameraOverlayManager, int n) {
        this.mode = n;
        this.manager = frontCameraOverlayManager;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        FrontCameraOverlayManager frontCameraOverlayManager = this.manager;
        switch (n) {
            case 0: {
                frontCameraOverlayManager.getClass();
                Log.d("FrontCameraOverlayMgr", "btn_camera_close clicked, stopping front camera overlay");
                frontCameraOverlayManager.stopFrontCamera();
                break;
            }
            default: {
                View view2 = frontCameraOverlayManager.textureView;
                if (view2 == null) break;
                // The angle kept in resizeRatio wraps at 360, so clicks go 0, 90, 180, 270 and
                // back to 0; with no texture view the stored angle is left unchanged.
                frontCameraOverlayManager.resizeRatio = (frontCameraOverlayManager.resizeRatio + 90.0f) % 360.0f;
                view2.setRotation(frontCameraOverlayManager.resizeRatio);
            }
        }
    }
}
