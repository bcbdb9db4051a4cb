package unnamed;

import java.io.Serializable;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Case 0 makes a thread named by the String payload at priority 10 (Thread.MAX_PRIORITY). Other
 * cases delegate with the payload cast to AtomicInteger.
 */
public final class GlobalPoolThreadFactory implements ThreadFactory {
    public final int caseIndex;
    public final Serializable payload;
    public GlobalPoolThreadFactory(int i, Serializable title) {
        this.caseIndex = i;
        this.payload = title;
    }

    @Override
    public final Thread newThread(Runnable r) {
        int i = this.caseIndex;
        Serializable payload = this.payload;
        switch (i) {
            case 0:
                // The payload must be a String here, or the cast throws.
                Thread t = new Thread(r, (String) payload);
                t.setPriority(10);
                return t;
            default:
                return com.miui.penengine.util.GlobalThreadPool.createThread((AtomicInteger) payload, r);
        }

    }
}
