/*
 * Last link of the capture gesture chain. It is the callback for the centre tap that
 * TapGestureCallback dispatches, and it reports the capture step done to the service through that
 * callback's screenshot reference. A cancelled tap and a completed tap are treated alike, and both
 * pass true.
 */
package com.welsarex.miu.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

class GestureResultListener extends AccessibilityService.GestureResultCallback {
    // 保存父对象引用
    public final TapGestureCallback parent;

    public GestureResultListener(TapGestureCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onCancelled(GestureDescription gestureDescription) {
        super.onCancelled(gestureDescription);
        parent.screenshot.service.onCaptureStepDone(true);
    }

    @Override
    public final void onCompleted(GestureDescription gestureDescription) {
        super.onCompleted(gestureDescription);
        parent.screenshot.service.onCaptureStepDone(true);
    }
}
