/*
 * Records a failed upload attempt inside the transport runtime's SynchronizationGuard. For a
 * non-empty set of event ids it works in one SQLite transaction. First it adds one to num_attempts
 * for those ids. Then it passes a count per transport name of events that have reached 16 attempts
 * to a callback on the store, and deletes those events. Whether or not there were ids, it then
 * stores a value built from delay for the transport context.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 在同步保护下为事件增加尝试次数并删除达到上限的事件，随后按延迟更新该传输上下文。
 */
public final class EventUploadCriticalSection implements SynchronizationGuard.CriticalSection {

    public final Iterable eventIds;

    public final TransportContext transportContext;

    public final long delay;

    public final Uploader uploader;

    public EventUploadCriticalSection(final Uploader uploader, final Iterable iterable, final TransportContext transportContext, final long delay) {
        this.uploader = uploader;
        this.eventIds = iterable;
        this.transportContext = transportContext;
        this.delay = delay;
    }

    @Override
    public final Object execute() {
        Uploader uploader = this.uploader;
        SQLiteEventStore store = (SQLiteEventStore)uploader.c;
        // Throws NullPointerException at once if the uploader holds no store.
        store.getClass();
        Iterable events = this.eventIds;
        // An empty id list skips the whole transaction.
        if (events.iterator().hasNext()) {
            String counterColumnListSql = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ".concat(SQLiteEventStore.i0(events));
            SQLiteDatabase sQLiteDatabase = store.f();
            // If any statement throws, endTransaction runs without setTransactionSuccessful, so
            // all three steps roll back together.
            sQLiteDatabase.beginTransaction();
            try {
                sQLiteDatabase.compileStatement(counterColumnListSql).execute();
                // The count runs before the delete, so it includes the events about to be removed.
                // An event at 15 attempts moves to 16, is counted, and is then deleted.
                SQLiteEventStore.j0(sQLiteDatabase.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null), new com.google.android.datatransport.runtime.scheduling.persistence.f(store, 1));
                sQLiteDatabase.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                sQLiteDatabase.setTransactionSuccessful();
            } finally {
                sQLiteDatabase.endTransaction();
            }
        }
        long next = uploader.g.a() + this.delay;
        store.L(new com.google.android.datatransport.runtime.scheduling.persistence.e(next, this.transportContext));
        return null;
    }
}
