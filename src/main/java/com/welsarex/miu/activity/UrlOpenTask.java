/*
 * Opens url through an ACTION_VIEW intent started from the UpdateCheckCallback's activity, so the
 * system picks the handling app. Every branch of the switch builds and starts the same intent, so
 * kind does not change the result. The string goes through Uri.parse and is passed as the intent
 * data as it stands.
 */
package com.welsarex.miu.activity;

import android.content.Intent;
import android.net.Uri;

/** Opens a URL with an ACTION_VIEW intent */
public final class UrlOpenTask implements Runnable {
    public final int kind;
    /**
     * Only its activity field is used, as the Context that starts the intent.
     */
    public final UpdateCheckCallback owner;
    public final String url;

    public UrlOpenTask(UpdateCheckCallback o, String u, int kind) {
        this.kind = kind; this.owner = o; this.url = u;
    }

    @Override public void run() {
        switch (kind) {
            case 0: {
                // The parsed Uri becomes the intent data, and the system chooses the app that
                // views it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                owner.activity.startActivity(i);
                break;
            }
            case 1: {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                owner.activity.startActivity(i);
                break;
            }
            case 2: {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                owner.activity.startActivity(i);
                break;
            }
            default: {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                owner.activity.startActivity(i);
                break;
            }
        }
    }
}
