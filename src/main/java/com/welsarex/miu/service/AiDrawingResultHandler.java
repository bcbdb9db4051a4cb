package com.welsarex.miu.service;

import android.os.Handler;
import android.os.Looper;

class AiDrawingResultHandler {
    
    /**
     * Clears the request start time, then hands the commands to a DrawCommandTask on the main thread.
     */
    public void postResult(final String commands)
    {
            service.aiDrawingStartTime = 0L;
            new Handler(Looper.getMainLooper()).post(new DrawCommandTask(AiDrawingResultHandler.this,commands,0));
        
    }

    public final FloatingBallService service;
    
    
public AiDrawingResultHandler(FloatingBallService service) {
        this.service = service;
    }
    
}
