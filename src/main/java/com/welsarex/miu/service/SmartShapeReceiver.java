/*
 * Forwards the enabled extra of a received broadcast to the drawing view's setSmartShapeEnabled. A
 * missing extra counts as true, so only an explicit false turns the feature off. Nothing happens
 * without a drawing view.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsarex.miu.view.ScreenDrawingView;

class SmartShapeReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
            boolean enabled = intent.getBooleanExtra("enabled", true);
            ScreenDrawingView canvasView = service.drawingView;
            if (canvasView != null) {
                canvasView.setSmartShapeEnabled(enabled);
            }
        
    }

    public final FloatingBallService service;
    
    
public SmartShapeReceiver(FloatingBallService service) {
        this.service = service;
    }
    
}
