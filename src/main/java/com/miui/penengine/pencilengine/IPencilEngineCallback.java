/*
 * Receiving side of a Binder callback through which the remote pencil engine reports colors.
 * onTransact unpacks each onColor transaction. For events of type 0 it forwards the color and
 * color space in a Bundle to the owning manager's handler as message 1, so they are handled on
 * that handler's thread and not on the binder thread.
 */
package com.miui.penengine.pencilengine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import com.miui.penengine.pencil.PencilManager;

public interface IPencilEngineCallback extends IInterface {

    /**
     * Receives color events from the remote engine. onTransact casts this to
     * PencilManager.PencilEngineCallback, so every subclass must be one.
     */
    public static abstract class PencilEngineCallbackStub extends Binder implements IPencilEngineCallback {
        public static final String DESCRIPTOR = "com.xiaomi.touchservice.pencilengine.IPencilEngineCallback";
        public static final int TRANSACTION_onColor = 1;

        @Override
        public final IBinder asBinder() {
            // The stub is its own binder, so it can be handed straight to registerCallback or
            // setCallback.
            return this;
        }

        @Override
        public final boolean onTransact(int i2, Parcel parcel, Parcel parcel2, int i3) throws RemoteException {
            if (i2 == 1) {
                // This throws SecurityException before any field is read if the caller's token
                // does not match DESCRIPTOR.
                parcel.enforceInterface(DESCRIPTOR);
                // Parcel fields must be read in the order they were written: type, then color
                // space, then color.
                int type = parcel.readInt();
                int colorSpace = parcel.readInt();
                int color = parcel.readInt();
                PencilManager.PencilEngineCallback callback = (PencilManager.PencilEngineCallback) this;
                // Only type 0 carries a color; hand it to the manager's handler.
                if (type == 0) {
                    Message message = callback.getManager().mHandler.obtainMessage(1);
                    Bundle bundle = new Bundle();
                    bundle.putInt("color", color);
                    bundle.putInt("color_space", colorSpace);
                    message.setData(bundle);
                    message.sendToTarget();
                }
                // Every onColor is acknowledged, including the types that are ignored.
                parcel2.writeNoException();
                return true;
            }
            // 1598968902 is the binder interface-descriptor query.
            if (i2 != 1598968902) {
                return super.onTransact(i2, parcel, parcel2, i3);
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }
    }
}
