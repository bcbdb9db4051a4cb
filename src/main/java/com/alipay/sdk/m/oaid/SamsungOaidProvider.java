/*
 * Obtains the OAID from Samsung's device ID service. It binds to the service and waits up to five
 * seconds for onServiceConnected to deliver the binder through a queue. It then calls getOaid
 * through the IDeviceIdService proxy. Each call uses a fresh connection, which is unbound in the
 * finally block whenever the bind succeeded.
 */
package com.alipay.sdk.m.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.sdk.m.provider.OaidProvider;
import com.alipay.sdk.m.samsung.IDeviceIdService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.ExceptionHelper;

public class SamsungOaidProvider implements OaidProvider {

    public SamsungOaidProvider() {
    }

    @Override
    public final String getOaid(Context context) {
        String oaid = null;
        SamsungOaidProvider.SamsungServiceConnection connection = new SamsungOaidProvider.SamsungServiceConnection();
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        // If the bind is refused, nothing is unbound and null is returned.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder binder;
                // The connection was created just above, so the flag is still false here and the
                // else branch is not taken on this path.
                if (!connection.bound) {
                    connection.bound = true;
                    // Blocks for up to five seconds and returns null if no binder has arrived by
                    // then.
                    binder = connection.binderQueue.poll(5L, TimeUnit.SECONDS);
                } else {
                    ExceptionHelper.throwIllegalState();
                    binder = null;
                }

                oaid = ((IDeviceIdService.Stub.Proxy) IDeviceIdService.Stub.asInterface(binder)).getOaid();
            } catch (Exception e) {
                // any failure leaves the result null
            } finally {
                context.unbindService(connection);
            }
        }

        return oaid;
    }

    public static final class SamsungServiceConnection implements ServiceConnection {
        public boolean bound = false;
        /**
         * Hands the binder from the service callback to the caller waiting in getOaid.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // The queue is unbounded, so put does not wait for space; an interrupt drops the
                // binder, and the caller's poll then times out.
                this.binderQueue.put(binder);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    }
}
