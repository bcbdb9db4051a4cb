/*
 * Maps an action code to a short toast shown on the bridge's owning browser activity.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

import com.welsarex.miu.R;

/** Shows a short toast for the JS bridge. */
public final class JsBridgeToastRunnable implements Runnable {

    public final int action;
    public final BrowserActivity.JsBridge bridge;

    public JsBridgeToastRunnable(BrowserActivity.JsBridge owner, int actionId) {
        this.action = actionId;
        this.bridge = owner;
    }

    @Override
    public final void run() {
        // Code 0 confirms a clipboard copy. Every other value, including any unknown code, shows
        // the coming-soon string.
        switch (action) {
            case 0:
                Toast.makeText(bridge.owner, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(bridge.owner, R.string.coming_soon, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
