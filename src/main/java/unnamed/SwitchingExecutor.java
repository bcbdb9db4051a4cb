/*
 * Runs each submitted task either on ArchTaskExecutor's background disk I/O executor (kind 0) or
 * directly on the calling thread (any other kind).
 */
package unnamed;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class SwitchingExecutor implements Executor {
    public final int kind;

    public SwitchingExecutor(int i) {
        this.kind = i;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                // Runs on the shared disk I/O executor
                ArchTaskExecutor.getInstance().executeOnDiskIO(runnable);
                return;
            default:
                // The task finishes before execute returns, and any exception it throws reaches
                // the caller.
                runnable.run();
                return;
        }
    }
}
