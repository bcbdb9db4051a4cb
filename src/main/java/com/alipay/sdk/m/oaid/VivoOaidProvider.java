/*
 * Returns the OAID cached in VivoIdManager's static state, calling getInstance with the context
 * before each read of its static supported flag. When nothing is cached yet, it asks the manager
 * to query the id, and on that path it registers a content observer once. Returns null for a null
 * context, an unsupported device, or a query that leaves the cache empty.
 */
package com.alipay.sdk.m.oaid;

import android.content.Context;
import android.net.Uri;

import com.alipay.sdk.m.debug.DebugLog;
import com.alipay.sdk.m.provider.OaidProvider;
import com.alipay.sdk.m.vivo.IdObserver;
import com.alipay.sdk.m.vivo.VivoIdManager;

public class VivoOaidProvider implements OaidProvider {
    public VivoOaidProvider() {
    }

    @Override
    public final String getOaid(Context context) {
        if (context != null) {
            VivoIdManager.getInstance(context);
            boolean supported = VivoIdManager.supported;
            DebugLog.log("getOAID", "isSupported", supported);
            if (supported) {
                VivoIdManager.getInstance(context);
                if (VivoIdManager.supported) {
                    String oaid = VivoIdManager.oaid;
                    if (oaid != null) {
                        return oaid;
                    }

                    // Query type 0 with a null app id; the static oaid field is read again
                    // afterwards and may still be null.
                    VivoIdManager.queryId(0, null);
                    Context appContext;
                    VivoIdManager manager;
                    // watch the OAID entry of the id provider for later changes
                    if (VivoIdManager.oaidObserver == null) {
                        appContext = VivoIdManager.context;
                        manager = VivoIdManager.instance;
                        // The observer uses the same type 0 and null app id as the query above and
                        // is tied to the manager instance.
                        IdObserver observer = new IdObserver(null);
                        observer.manager = manager;
                        observer.idType = 0;
                        observer.appId = null;
                        // Kept in a static field, so the null check above stops a second
                        // registration on later calls.
                        VivoIdManager.oaidObserver = observer;
                        appContext.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, VivoIdManager.oaidObserver);
                    }

                    return VivoIdManager.oaid;
                }
            }
        }

        return null;
    }
}
