package com.welsarex.miu.service;

import android.net.Uri;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.File;

/**
 * The screenshot source of the cube-net recognise window (ToolbarClickListener 29): the captured
 * screen is recognised like a picked photo.
 */
public final class CubeNetScreenshotCallback implements MediaProjectionService.ScreenshotCallback {
    public final FloatingBallService service;

    public CubeNetScreenshotCallback(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public final void onScreenshotSaved(File file) {
        this.service.recognizeCubeNetImage(Uri.fromFile(file));
    }

    @Override
    public final void onError(String message) {
        OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.screenshot_failed), 2000);
    }
}
