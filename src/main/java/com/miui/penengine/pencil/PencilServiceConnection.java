package com.miui.penengine.pencil;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.miui.penengine.pencilengine.IPencilEngine;

/**
 * The binding service connection from the client to PencilEngineManagerService.
 */
public class PencilServiceConnection implements ServiceConnection {

    public final PencilManager mOwner;

    /**
     * Construct a new service connection for client.
     *
     * @param owner The {@link PencilManager}.
     */
    public PencilServiceConnection(PencilManager owner) {
        mOwner = owner;
    }

    /**
     * Called when the connection to the service has been established.
     *
     * @param name The binding service name.
     * @param service The IBinder for client.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // query service
        IPencilEngine engine;
        // A null binder yields a null engine.
        if (service == null) {
            engine = null;
        } else {
            // In the service's own process this returns the stub itself. Across processes it
            // returns null and a proxy is used instead.
            IInterface localInterface =
                    service.queryLocalInterface("com.xiaomi.touchservice.pencilengine.IPencilEngine");
            if (localInterface != null && localInterface instanceof IPencilEngine) {
                engine = (IPencilEngine) localInterface;
            } else {
                IPencilEngine.PencilEngineStub.Proxy2 proxy = new IPencilEngine.PencilEngineStub.Proxy2();
                engine = proxy;
                // The proxy forwards its transactions through this binder.
                proxy.mRemote = service;
            }
        }
        // Assigned before MSG_REGISTER_LISTENER is sent, so the handler finds the engine when it
        // runs.
        mOwner.mRemoteEngine = engine;
        // link binder death
        try {
            service.linkToDeath(mOwner, 0);
        } catch (RemoteException re) {
            // A binder that is already dead fails here, and the exception is rethrown unchecked.
            throw new IllegalStateException(re);
        }
        // register listener
        mOwner.mHandler.sendEmptyMessage(PencilManager.MessageHandler.MSG_REGISTER_LISTENER);
        Log.i(PencilManager.LOG_TAG, "Service connected: " + mOwner.mRemoteEngine);
    }

    /**
     * Called when the connection to the service has been lost.
     *
     * @param name The binding service name.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Unlinking first means a later death of this binder no longer posts MSG_RECONNECT.
        mOwner.mRemoteEngine.asBinder().unlinkToDeath(mOwner, 0);
        mOwner.mRemoteEngine = null;
        Log.i(PencilManager.LOG_TAG, "Service disconnected");
    }

}
