// Stand-in for the Samsung S Pen remote SDK, which no registry serves. A device is not rebuilt: no pen is ever connected.
package com.samsung.android.sdk.penremote;

import android.content.Context;

/** Reports no pen: connecting fails at once with UNSUPPORTED_DEVICE. */
public final class SpenRemote {
    public static final int UNSUPPORTED_DEVICE = -1;
    private static final SpenRemote instance = new SpenRemote();

    public interface ConnectionResultCallback {
        void onSuccess(SpenUnitManager manager);

        void onFailure(int errorCode);
    }

    private SpenRemote() {
    }

    public static SpenRemote getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return false;
    }

    public void connect(Context context, ConnectionResultCallback callback) {
        callback.onFailure(UNSUPPORTED_DEVICE);
    }
}
