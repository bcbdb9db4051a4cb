/*
 * Passes the is_hide_fade_ui extra of a received broadcast to the drawing view's setHideFadeUI. A
 * missing extra counts as false, and the broadcast is dropped when there is no drawing view.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsarex.miu.view.ScreenDrawingView;

class HideFadeUiReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
            boolean hideFadeUI = intent.getBooleanExtra("is_hide_fade_ui", false);
            ScreenDrawingView canvasView = service.drawingView;
            if (canvasView != null) {
                canvasView.setHideFadeUI(hideFadeUI);
            }
        
    }

    public final FloatingBallService service;
    
    
public HideFadeUiReceiver(FloatingBallService service) {
        this.service = service;
    }
    
}
