/*
 * Runs one of two event-store operations while the caller's synchronization guard is held, and
 * mode selects which one. Mode 0 answers whether any stored event exists for the given transport
 * context. Any other mode builds a new persistence object from the store and context, hands it to
 * the store's L method and returns the result. Both paths reach the store through the uploader's c
 * field, cast to SQLiteEventStore.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class EventStoreCriticalSection implements SynchronizationGuard.CriticalSection {

    public final int mode;
    public final Uploader uploader;
    public final TransportContext context;

    public EventStoreCriticalSection(Uploader uploader, TransportContext context, int mode) {
        this.mode = mode;
        this.uploader = uploader;
        this.context = context;
    }

    @Override
    public final Object execute() {
        SQLiteEventStore sqLiteEventStore;
        // Mode 0 returns a Boolean; the default branch returns whatever L returns.
        switch (mode) {
            case 0:
                Uploader hasPendingEventsFor = this.uploader;
                sqLiteEventStore = (SQLiteEventStore) hasPendingEventsFor.c;

                SQLiteDatabase database = sqLiteEventStore.f();
                // The id lookup and the existence query run in one transaction. endTransaction in
                // the finally block commits only if setTransactionSuccessful was reached, so an
                // exception from either step rolls back and propagates to the caller.
                database.beginTransaction();
                try {
                    Long backendId = SQLiteEventStore.w(database, this.context);
                    Boolean hasPending;
                    // With no id for this context there can be no matching rows, so false is
                    // returned without querying.
                    if (backendId == null) {
                        hasPending = Boolean.FALSE;
                    } else {
                        // SELECT 1 with LIMIT 1 stops at the first matching row, so the cost does
                        // not grow with the number of stored events.
                        Cursor cursor = sqLiteEventStore.f().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{backendId.toString()});
                        com.google.android.datatransport.runtime.scheduling.persistence.a cursorCheck = new com.google.android.datatransport.runtime.scheduling.persistence.a(3);
                        hasPending = (Boolean) SQLiteEventStore.j0(cursor, cursorCheck);
                    }
                    database.setTransactionSuccessful();

                    return hasPending;
                } finally {
                    database.endTransaction();
                }

            default:
                hasPendingEventsFor = this.uploader;
                sqLiteEventStore = (SQLiteEventStore) hasPendingEventsFor.c;
                return sqLiteEventStore.L(new com.google.android.datatransport.runtime.scheduling.persistence.d(sqLiteEventStore, this.context));
        }
    }
}
