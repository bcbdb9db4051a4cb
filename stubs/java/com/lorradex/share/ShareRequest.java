// Stand-in for a renamed piece of the Pangle/CSJ ad SDK (com.lorradex.*), which no registry serves.
package com.lorradex.share;

import android.content.Intent;

/** A share request wrapping the intent that carries it. */
public class ShareRequest {
    private final Intent intent;

    public ShareRequest(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
