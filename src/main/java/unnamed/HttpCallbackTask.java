/*
 * Delivers an HTTP outcome to an HttpCallback from a Runnable: kind 0 passes the message to
 * onSuccess, and any other kind wraps the message in a new IOException for onFailure.
 */
package unnamed;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

public final class HttpCallbackTask implements Runnable {
    public final HttpRequestUtil.HttpCallback callback;
    public final String message;
    public final int kind;

    public HttpCallbackTask(HttpRequestUtil.HttpCallback httpCallback, String str, int i) {
        this.kind = i;
        this.callback = httpCallback;
        this.message = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.onSuccess(this.message);
                return;
            default:
                this.callback.onFailure(new IOException(this.message));
                return;
        }
    }
}
