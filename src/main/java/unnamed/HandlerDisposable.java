/*
 * Wraps a runnable posted through a coroutine HandlerContext so that disposing the handle removes
 * it from that Handler's queue. A task that has already run is unaffected.
 */
package unnamed;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class HandlerDisposable implements DisposableHandle {
    public final HandlerContext handlerContext;
    public final Runnable task;

    public HandlerDisposable(HandlerContext handlerContext, Runnable runnable) {
        this.handlerContext = handlerContext;
        this.task = runnable;
    }

    @Override // kotlinx.coroutines.DisposableHandle
    public final void dispose() {
        this.handlerContext.handler.removeCallbacks(this.task);
    }
}
