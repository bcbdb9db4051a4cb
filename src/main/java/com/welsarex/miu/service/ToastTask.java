/*
 * Shows a 1500 ms overlay toast using the bridge manager's service as the context. Kind 0 reports
 * a copy to the clipboard, while kind 1 and any other kind show the coming-soon message.
 */
package com.welsarex.miu.service;

import android.content.Context;

import com.welsarex.miu.R;
import com.welsarex.miu.util.OverlayToastUtil;

public final class ToastTask implements Runnable {

    public final JavascriptBridge owner;
    public final int reference;

    public ToastTask(JavascriptBridge baseCls, int reference) {
        this.reference = reference;
        this.owner = baseCls;
    }

    @Override
    public final void run() {
        switch (reference) {
            case 0:
                Context context4 = owner.manager.service;
                OverlayToastUtil.showOverlayToast(context4, context4.getString(R.string.copied_to_clipboard), 1500);
                break;
            default:
            // The default label falls into case 1, so an unknown kind shows the same message as
            // kind 1.
            case 1:
                Context context5 = owner.manager.service;
                OverlayToastUtil.showOverlayToast(context5, context5.getString(R.string.coming_soon), 1500);
                break;
        }
    }
}
