/*
 * On a received broadcast, rebuilds the service's menu if one is shown and a window manager
 * exists. It detaches the old menu, clears menuView, then calls rebuildMenu, so rebuildMenu runs
 * with no menu view set.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PenToolbarRebuildReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
            if (service.menuView != null && service.windowManager != null) {
                service.detachMenu();
                service.menuView = null;
                service.rebuildMenu();
            }
        
    }

    public final FloatingBallService service;
    
    
public PenToolbarRebuildReceiver(FloatingBallService service) {
        this.service = service;
    }
    
}
