/*
 * Decodes incoming binder transactions for a remote-service callback and turns them into messages
 * on the client's Handler. Code 1 carries a status, a binder and a Bundle; code 3 carries the same
 * plus connection info, which is stored on the client first; code 2 is read and discarded with a
 * log. Both delivering paths post message 1 and then null the callback's a field.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.internal.common.zza;

public abstract class IGmsCallbacks$zza extends zza implements IInterface {
    public IGmsCallbacks$zza(String desc) {
        super(desc);
    }

    @Override
    public final boolean a(int code, Parcel data, Parcel reply) {
        // Unknown codes return false before anything is read or written to reply.
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    return false;
                }
                // onPostInitCompleteWithConnectionInfo
                int statusCode = data.readInt();
                IBinder remoteService = data.readStrongBinder();
                zzc connectionInfo = (zzc) com.google.android.gms.internal.common.zzd.a(data, zzc.CREATOR);

                // The cast assumes every concrete subclass is BaseGmsClient.zze; any other
                // subclass would throw ClassCastException here.
                BaseGmsClient.zze callback = (BaseGmsClient.zze) this;
                BaseGmsClient client = callback.a;
                Preconditions.c(client,
                        "onPostInitCompleteWithConnectionInfo can be called only once per call togetRemoteService");
                Preconditions.b(connectionInfo);
                client.u = connectionInfo;

                // Pulling the Bundle out of the connection info lets code 3 post the same zzf
                // shape as code 1.
                Bundle extraInfo = connectionInfo.a;

                Preconditions.c(callback.a, "onPostInitComplete can be called only once per call to getRemoteService");
                BaseGmsClient finalClient = callback.a;

                Handler handler = finalClient.e;
                BaseGmsClient.zzf msg = finalClient.new zzf(statusCode, remoteService, extraInfo);
                // arg1 carries the callback's b field and arg2 is unused (-1); the handler, not
                // this binder thread, acts on the result.
                handler.sendMessage(handler.obtainMessage(1, callback.b, -1, msg));

                // Nulling the field after posting ties this callback to one delivery, the
                // once-only rule the check messages name.
                callback.a = null;
            } else {
                // deprecated onAccountValidationComplete: read and ignore
                int statusCode = data.readInt();
                // Both values are read only to consume the parcel; neither is used.
                Bundle extraInfo = (Bundle) com.google.android.gms.internal.common.zzd.a(data, Bundle.CREATOR);
                // The new Exception supplies a stack trace to the log entry.
                Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring", new Exception());
            }
        } else {
            // onPostInitComplete
            int statusCode = data.readInt();
            IBinder remoteService = data.readStrongBinder();
            Bundle extraInfo = (Bundle) com.google.android.gms.internal.common.zzd.a(data, Bundle.CREATOR);

            BaseGmsClient.zze callback = (BaseGmsClient.zze) this;
            Preconditions.c(callback.a, "onPostInitComplete can be called only once per call to getRemoteService");
            BaseGmsClient client = callback.a;

            Handler handler = client.e;
            BaseGmsClient.zzf msg = client.new zzf(statusCode, remoteService, extraInfo);
            handler.sendMessage(handler.obtainMessage(1, callback.b, -1, msg));

            callback.a = null;
        }
        // Reached by codes 1, 2 and 3, marking the reply as successful.
        reply.writeNoException();
        return true;
    }
}
