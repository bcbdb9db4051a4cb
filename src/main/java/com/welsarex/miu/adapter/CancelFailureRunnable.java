/*
 * Posts, as a Runnable, a short toast on the activity of the owning unfavorite callback's adapter.
 * The toast joins the cancel-failed string, a colon and space, and the message of the stored
 * IOException.
 */
package com.welsarex.miu.adapter;

import android.content.Context;
import android.widget.Toast;

import com.welsarex.miu.R;

import java.io.IOException;

public final class CancelFailureRunnable implements Runnable {
    public final IOException exception;
    public final StyleUnfavoriteCallback owner;

    public CancelFailureRunnable(StyleUnfavoriteCallback owner, IOException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public final void run() {
        IOException exception = this.exception;
        // The one adapter activity serves both as the toast context and for looking up the string.
        Context context = this.owner.adapter.activity;
        Toast.makeText(context, context.getString(R.string.cancel_failed) + ": " + exception.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
