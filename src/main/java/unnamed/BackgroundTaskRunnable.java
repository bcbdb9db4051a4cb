package unnamed;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

/**
 * One runnable for several jobs posted to the main thread. kind picks the job and fixes what
 * owner, payload, detail and extra hold: 5 reports a failed invite request to its callback.
 */
public final class BackgroundTaskRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object detail;
    public final Object extra;

    public BackgroundTaskRunnable(int i, Object obj, Object obj2, Object obj3, Object obj4) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
        this.detail = obj3;
        this.extra = obj4;
    }

    /**
     * The status code is not passed on: onError gets the error code, the detail and the exception.
     */
    public BackgroundTaskRunnable(HttpRequestUtil.StructuredHttpCallback callback, int code, String errorCode, String detail, IOException exception) {
        this(5, callback, errorCode, detail, exception);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                ((HttpRequestUtil.StructuredHttpCallback) this.owner).onError((String) this.payload, (String) this.detail, (IOException) this.extra);
                return;
            default:
                return;
        }
    }
}
