/*
 * Runs under the transport runtime's synchronization guard and records, through the event store,
 * when the given transport context may next be called. That time is delayMillis after the value
 * returned by uploader.g.a().
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.e;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection implements SynchronizationGuard.CriticalSection {

    public final Uploader uploader;
    public final TransportContext context;
    public final long delayMillis;

    public UploadCriticalSection(Uploader uploader, TransportContext context, long delayMillis) {
        this.uploader = uploader;
        this.context = context;
        this.delayMillis = delayMillis;
    }

    @Override
    public Object execute() {
        Uploader uploader = this.uploader;
        // The store is cast to SQLiteEventStore, so any other EventStore implementation would
        // throw ClassCastException.
        EventStore eventStore = uploader.c;
        long nextCallTime = uploader.g.a() + delayMillis;
        EventStore store = eventStore;
        ((SQLiteEventStore) store).L(new e(nextCallTime, context));
        // Returns null because the section produces no result.
        return null;
    }
}
