/*
 * Receives the ACTION_CONFIGURATION_CHANGED broadcast that showBrowser registers it for. It posts
 * a MultiTaskRunnable built with code 0 to the owner's mainHandler, so that work runs on the main
 * thread.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** BroadcastReceiver 实现，收到广播后在主线程执行任务。 */
class RefreshReceiver extends BroadcastReceiver {
    public static final int REQUEST_CODE = 0;
    public final BrowserManager owner;

    public RefreshReceiver(BrowserManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.owner.mainHandler.post(new MultiTaskRunnable(this.owner, REQUEST_CODE));
    }
}
