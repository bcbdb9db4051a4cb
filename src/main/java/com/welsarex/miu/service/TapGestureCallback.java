/*
 * Middle link of the capture gesture chain. When the path gesture sent after a screenshot
 * completes, it dispatches a 100 ms stroke at the centre of the captured width and height, handled
 * by GestureResultListener. If the path gesture is cancelled instead, the step is reported done at
 * once.
 */
package com.welsarex.miu.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;

class TapGestureCallback extends AccessibilityService.GestureResultCallback {
    public final ScreenshotGestureCallback screenshot;

    public TapGestureCallback(ScreenshotGestureCallback screenshot) {
        this.screenshot = screenshot;
    }

    @Override
    public final void onCancelled(GestureDescription gestureDescription) {
        super.onCancelled(gestureDescription);
        screenshot.service.onCaptureStepDone(true);
    }

    @Override
    public final void onCompleted(GestureDescription gestureDescription) {
        super.onCompleted(gestureDescription);


        Path path = new Path();
        // width/2 is integer division done before the float conversion, so an odd width of 1081
        // gives 540.
        path.moveTo(screenshot.width/2, screenshot.height/2F);

        final GestureDescription.StrokeDescription stroke2 = new GestureDescription.StrokeDescription(path, 0, 100L);
        final GestureDescription.Builder builder2 = new GestureDescription.Builder();
        builder2.addStroke(stroke2);

        screenshot.service.dispatchGesture(builder2.build(), new GestureResultListener(this), null);

    }
}
