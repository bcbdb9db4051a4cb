// Stand-in for the Tencent GDT ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.qq.e.comm.managers;

import android.content.Context;

/** Start-up always succeeds at once; every load then ends in its error callback. */
public final class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String appId) {
        if (context == null) {
            throw new IllegalArgumentException("context is required");
        }
    }

    public static void start(OnStartListener listener) {
        listener.onStartSuccess();
    }
}
