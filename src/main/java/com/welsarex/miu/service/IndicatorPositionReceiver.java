/*
 * Passes the int position extra of a received broadcast to the drawing view's
 * setIndicatorPosition, using 0 when the extra is missing. Nothing happens while the service has
 * no drawing view.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsarex.miu.view.ScreenDrawingView;

class IndicatorPositionReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
            int position = intent.getIntExtra("position", 0);
            ScreenDrawingView canvasView = service.drawingView;
            if (canvasView != null) {
                canvasView.setIndicatorPosition(position);
            }
        
    }

    public final FloatingBallService service;
    
    
public IndicatorPositionReceiver(FloatingBallService service) {
        this.service = service;
    }
    
}
