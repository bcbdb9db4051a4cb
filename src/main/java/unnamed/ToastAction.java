package unnamed;

import com.welsarex.miu.util.InAppToastUtil;

/**
 * Main-thread toast step; kind 6 dismisses the in-app toast that is showing, so that it is not
 * part of a page screenshot.
 */
public final class ToastAction implements Runnable {
    public final int kind;

    public ToastAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        InAppToastUtil.dismissToast();
    }
}
