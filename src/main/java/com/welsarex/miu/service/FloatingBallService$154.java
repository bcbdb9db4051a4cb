package com.welsarex.miu.service;

import android.os.Handler;
import android.os.Looper;

class FloatingBallService$154 {
    
    /**
     * Clears the request start time, then hands the commands to a DrawCommandTask on the main thread.
     */
    public void postResult(final String commands)
    {
            service.aiDrawingStartTime = 0L;
            new Handler(Looper.getMainLooper()).post(new DrawCommandTask(FloatingBallService$154.this,commands,0));
        
    }

    public final FloatingBallService service;
    
    
public FloatingBallService$154(FloatingBallService service) {
        this.service = service;
    }
    
}
