/*
 * Shows a short failure toast on the activity of the adapter reached through a stored okhttp
 * Callback. The mode picks both the callback class the Callback is cast to and the failure string
 * shown.
 */
package com.welsarex.miu.adapter;

import android.content.Context;
import android.widget.Toast;

import com.welsarex.miu.R;

import okhttp3.Callback;

public final class FailureToastRunnable implements Runnable {
    public final int mode;
    public final Callback callback;

    public FailureToastRunnable(Callback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Callback res = this.callback;
        // mode selects which request's failure message is shown
        switch (this.mode) {
            // Mode 0 requires a StyleDownloadCallback; any other Callback class here throws
            // ClassCastException at the cast.
            case 0: {
                Context downloadContext = ((StyleDownloadCallback) res).adapter.activity;
                Toast.makeText(downloadContext, downloadContext.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                Context favoriteContext = ((StyleFavoriteCallback) res).adapter.activity;
                Toast.makeText(favoriteContext, favoriteContext.getString(R.string.favorite_failed), Toast.LENGTH_SHORT).show();
                break;
            }
            // Every mode other than 0 and 1, negative values included, is handled as an unpublish
            // failure, so the Callback must be an UnpublishCallback.
            default: {
                Context privateContext = ((UnpublishCallback) res).adapter.activity;
                Toast.makeText(privateContext, privateContext.getString(R.string.cancel_public_failed), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
