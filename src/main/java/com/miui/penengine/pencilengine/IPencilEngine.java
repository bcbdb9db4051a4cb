/*
 * Client side of a Binder interface to a remote pencil engine service. Proxy2 holds the service's
 * IBinder in mRemote and turns each call into a transaction. It writes the interface descriptor
 * and the arguments into a request Parcel and sends it with the code matching the PencilEngineStub
 * constants. It then reads any remote exception from the reply and, for compute, an int result.
 * When transact reports the code was not handled, a call falls back to sDefaultImpl if one is set.
 * Both Parcels are recycled in finally, whether the call returns, falls back or throws.
 */
package com.miui.penengine.pencilengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPencilEngine extends IInterface {

    int compute(int feature, int value) throws RemoteException;

    void destroy() throws RemoteException;

    void registerCallback(IPencilEngineCallback callback) throws RemoteException;

    void setCallback(IPencilEngineCallback callback, String packageName) throws RemoteException;

    public static abstract class PencilEngineStub extends Binder implements IPencilEngine {
        /**
         * Interface token written first in every request Parcel.
         */
        public static final String DESCRIPTOR = "com.xiaomi.touchservice.pencilengine.IPencilEngine";
        public static final int TRANSACTION_destroy = 2;
        public static final int TRANSACTION_compute = 3;
        public static final int TRANSACTION_registerCallback = 1;
        public static final int TRANSACTION_setCallback = 4;

        public static class Proxy2 implements IPencilEngine {
            /**
             * Fallback used only when transact returns false; while it is null, the reply is read
             * as usual.
             */
            public static IPencilEngine sDefaultImpl;
            /**
             * Binder of the remote service; it must be set before any call, since every method
             * transacts on it.
             */
            public IBinder mRemote;

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.mRemote;
            }

            public final int compute(int i2, int i3) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(PencilEngineStub.DESCRIPTOR);
                    // Arguments go in the declared order, feature then value, and the receiving
                    // side has to read them in that same order.
                    obtain.writeInt(i2);
                    obtain.writeInt(i3);
                    // Code 3 is TRANSACTION_compute; flag 0 makes the call synchronous, so the
                    // reply is filled when transact returns.
                    if (!this.mRemote.transact(3, obtain, obtain2, 0)) {
                        // The remote side did not handle the call; fall back to the default implementation.
                        IPencilEngine iPencilEngine = Proxy2.sDefaultImpl;
                        if (iPencilEngine != null) {
                            return ((Proxy2) iPencilEngine).compute(i2, i3);
                        }
                    }
                    // A remote exception is rethrown here first, because the reply holds the
                    // exception header ahead of the int result.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void destroy() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(PencilEngineStub.DESCRIPTOR);
                    // Code 2 is TRANSACTION_destroy; only the token is sent, with no arguments.
                    if (!this.mRemote.transact(2, obtain, obtain2, 0)) {
                        IPencilEngine iPencilEngine = Proxy2.sDefaultImpl;
                        if (iPencilEngine != null) {
                            ((Proxy2) iPencilEngine).destroy();
                            return;
                        }
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void registerCallback(IPencilEngineCallback iPencilEngineCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                IBinder iBinder = null;
                try {
                    obtain.writeInterfaceToken(PencilEngineStub.DESCRIPTOR);
                    if (iPencilEngineCallback != null) {
                        iBinder = iPencilEngineCallback.asBinder();
                    }
                    // A null callback is still written as a null binder rather than skipped, which
                    // keeps the layout of the parcel fixed.
                    obtain.writeStrongBinder(iBinder);
                    // Code 1 is TRANSACTION_registerCallback.
                    if (this.mRemote.transact(1, obtain, obtain2, 0)) {
                        obtain2.readException();
                    } else {
                        IPencilEngine iPencilEngine = Proxy2.sDefaultImpl;
                        if (iPencilEngine != null) {
                            ((Proxy2) iPencilEngine).registerCallback(iPencilEngineCallback);
                            return;
                        }
                        obtain2.readException();
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public final void setCallback(IPencilEngineCallback iPencilEngineCallback, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                IBinder iBinder = null;
                try {
                    obtain.writeInterfaceToken(PencilEngineStub.DESCRIPTOR);
                    if (iPencilEngineCallback != null) {
                        iBinder = iPencilEngineCallback.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    // The package name follows the binder, in the order of setCallback's
                    // parameters.
                    obtain.writeString(str);
                    if (this.mRemote.transact(4, obtain, obtain2, 0)) {
                        obtain2.readException();
                    } else {
                        IPencilEngine iPencilEngine = Proxy2.sDefaultImpl;
                        if (iPencilEngine != null) {
                            ((Proxy2) iPencilEngine).setCallback(iPencilEngineCallback, str);
                            return;
                        }
                        // With no fallback, the reply is read as if the call had been handled.
                        obtain2.readException();
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
