/*
 * Runnable that delivers an IOException to a StructuredHttpCallback by calling onError with null
 * for the first two arguments and the stored exception as the third.
 */
package unnamed;

import com.welsarex.miu.util.HttpRequestUtil;

import java.io.IOException;

/**
 * 网络请求失败回调 Runnable。
 *
 * <p>两种 mode 的行为一致，都是 {@code callback.onError(null, null, e)}。
 */
public final class HttpFailureNotifier implements Runnable {
    public final int mode;
    public final HttpRequestUtil.StructuredHttpCallback callback;
    public final IOException error;

    public HttpFailureNotifier(HttpRequestUtil.StructuredHttpCallback callback, IOException e, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.error = e;
    }

    @Override
    public final void run() {
        // Any value other than 0 falls to default, so no mode makes run skip the callback; error
        // is passed through even when it is null.
        switch (this.mode) {
            case 0:
                this.callback.onError(null, null, this.error);
                return;
            default:
                this.callback.onError(null, null, this.error);
                return;
        }
    }
}
