/*
 * Forwards screen-off and screen-on broadcasts to the drawing view. When the user unlocks the
 * phone, it redraws the drawing if there is content but the cache bitmap looks lost. Nothing
 * happens while no drawing view exists.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsarex.miu.view.ScreenDrawingView;

class ScreenStateReceiver extends BroadcastReceiver {
    public final FloatingBallService service;

    public ScreenStateReceiver(FloatingBallService service) {this.service = service;}

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (service.drawingView != null) {
                service.drawingView.onScreenOff();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            if (service.drawingView != null) {
                service.drawingView.onScreenOn();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            if (service.drawingView != null) {
                // 手机解锁瞬间，检测底层是否丢失了大图保险
                ScreenDrawingView sdv = service.drawingView;
                boolean needRec = !sdv.strokes.isEmpty() || !sdv.shapes.isEmpty() || !sdv.texts.isEmpty();
                // The cache counts as bad when it is missing, recycled, or its top-left pixel
                // reads 0, which is fully transparent. A zero-sized bitmap skips the pixel check
                // and counts as good.
                boolean isBadBg = sdv.cacheBitmap == null
                        || sdv.cacheBitmap.isRecycled()
                        || (sdv.cacheBitmap.getWidth() > 0 && sdv.cacheBitmap.getHeight() > 0 && sdv.cacheBitmap.getPixel(0, 0) == 0);

                // 有笔迹且缓存位图失效时，强制重绘
                if (needRec && isBadBg) {
                    sdv.redrawAll();
                }
            }
        }
    }
}
