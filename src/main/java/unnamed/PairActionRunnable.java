package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.welsarex.miu.util.HttpRequestUtil;

/**
 * Runs one of two jobs on a pair of objects. Kind 13 passes the response body to the invite
 * callback's onSuccess; kind 14 removes the toast view from its layout.
 */
public final class PairActionRunnable implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public PairActionRunnable(Object obj, int i, Object obj2) {
        this.first = obj;
        this.kind = i;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 13:
                ((HttpRequestUtil.StructuredHttpCallback) this.first).onSuccess((String) this.second);
                return;
            default:
                ((FrameLayout) this.second).removeView((View) this.first);
                return;
        }
    }
}
