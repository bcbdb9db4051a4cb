/*
 * When the video preview window reports it is done, shows a 2000 ms overlay toast saying the
 * delete succeeded. The toast's context comes from the service reached through the recording
 * callback.
 */
package com.welsarex.miu.service;

import android.content.Context;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.VideoPreviewWindow;

class VideoDeletedToastCallback implements VideoPreviewWindow.Callback {
    public final RecordingStopCallback recordCallback;

    public VideoDeletedToastCallback(RecordingStopCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    @Override
    public void onDone() {
        // The FloatingBallService is held here as a plain Context because only its context methods
        // are needed.
        Context service = this.recordCallback.service;
        OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_delete_success), 2000);
    }
}
