/*
 * Delivers an IO failure to an HTTP callback as a Runnable, so the failure reaches the callback on
 * whatever thread runs it. Every variant value takes the same path and calls onFailure with the
 * stored exception.
 */
package unnamed;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

public final class HttpErrorNotifier implements Runnable {
    public final int variant;
    public final HttpRequestUtil.HttpCallback callback;
    public final IOException exception;

    public HttpErrorNotifier(HttpRequestUtil.HttpCallback callback, IOException exception, int i) {
        this.variant = i;
        this.callback = callback;
        this.exception = exception;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                this.callback.onFailure(this.exception);
                return;
            default:
                this.callback.onFailure(this.exception);
                return;
        }
    }
}
