package com.welsarex.miu;

import android.util.Log;

import unnamed.StartupTaskRunnable;

/**
 * Loads the path-estimation model off the main thread. A device without the pen engine's native
 * library (or a load that fails) only logs: the pen engine then keeps its own path.
 */
final class PathEstimateInitRunnable implements Runnable {
    public final App app;

    PathEstimateInitRunnable(App app) {
        this.app = app;
    }

    @Override
    public final void run() {
        try {
            new StartupTaskRunnable(this.app, 6).run();
        } catch (Throwable t) {
            Log.w("App", "path estimate init failed", t);
        }
    }
}
