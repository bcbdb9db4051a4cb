// Stand-in for com.thirdparty.core, an outside task library no registry serves.
package com.thirdparty.core;

public final class CoreTaskRunner {
    private CoreTaskRunner() {
    }

    /** Runs the task on the calling thread. */
    public static void run(CoreTask task) {
        task.run();
    }
}
