/*
 * Answers any broadcast it is registered for by calling FloatingBallService.refreshOverlay for its
 * service; the intent's action and extras are not read.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CanvasGridChangeReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
            FloatingBallService.refreshOverlay(service);
        
    }

    public final FloatingBallService service;
    
    
public CanvasGridChangeReceiver(FloatingBallService service) {
        this.service = service;
    }
    
}
