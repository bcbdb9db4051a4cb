package com.welsarex.miu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DesktopShortcutHelper;

/**
 * The launcher's answer to the pin request of the floating-ball shortcut
 * (com.welsarex.miu.action.SHORTCUT_PINNED): the shortcut is marked ready and a pending recheck is
 * dropped.
 */
public class ShortcutPinnedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DesktopShortcutHelper.pendingRunnable != null) {
            DesktopShortcutHelper.mainHandler.removeCallbacks(DesktopShortcutHelper.pendingRunnable);
            DesktopShortcutHelper.pendingRunnable = null;
        }
        DesktopShortcutHelper.markShortcutReady(context);
        Toast.makeText(context, R.string.shortcut_added_to_home, Toast.LENGTH_SHORT).show();
    }
}
