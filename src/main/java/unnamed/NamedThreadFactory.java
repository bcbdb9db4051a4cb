/*
 * Creates threads that all carry the same given name and daemon flag, for use wherever a
 * ThreadFactory is required.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    public NamedThreadFactory(String str, boolean z) {
        this.name = str;
        this.daemon = z;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        byte[] bArr = Util.EMPTY_BYTE_ARRAY;
        Thread thread = new Thread(runnable, this.name);
        // Daemon threads do not keep the JVM running on their own.
        thread.setDaemon(this.daemon);
        return thread;
    }
}
