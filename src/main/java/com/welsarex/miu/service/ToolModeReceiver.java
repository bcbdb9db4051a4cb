/*
 * On any broadcast it is registered for, calls the service's updateToolMode, but only while a menu
 * view exists; nothing from the intent is passed along.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ToolModeReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
            intent.getIntExtra("tool_mode", 1);
            if (service.menuView != null) {
                service.updateToolMode();
            }
        
    }

    public final FloatingBallService service;
    
    
public ToolModeReceiver(FloatingBallService service) {
        this.service = service;
    }
    
}
