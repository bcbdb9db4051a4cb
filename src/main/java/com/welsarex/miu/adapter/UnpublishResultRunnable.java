/*
 * Applies the outcome of an unpublish request on the list screen. On success it drops the matching
 * style row from the adapter's list, notifies the adapter, shows an overlay toast and asks the
 * main activity to reload its styles. On failure it shows a generic failure toast.
 */
package com.welsarex.miu.adapter;

import android.content.Context;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.StyleSquareActivity;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;

import okhttp3.Response;

public final class UnpublishResultRunnable implements Runnable {
    public final Response response;
    public final UnpublishCallback owner;

    public UnpublishResultRunnable(UnpublishCallback owner, Response response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        boolean success;
        success = this.response.isSuccessful();
        StyleAdapter adapter = this.owner.adapter;
        Context context = adapter.activity;
        ArrayList items = adapter.items;
        // The row is found by style id now, since rows above it may have gone since the request.
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            // The loop does not stop at a match, so if two rows carry the same style id the last
            // one is removed.
            if (((StyleSquareActivity.StyleItem) items.get(i)).styleId == owner.styleId) position = i;
        }
        if (success) {
            // Removal comes before both notifications so the adapter sees the new size.
            if (position != -1) {
                items.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, items.size());
            }
            OverlayToastUtil.showOverlayToast(context, context.getString(R.string.unpublish_success), 1500);
            Context mainContext = MainActivity.context;
            if (mainContext instanceof MainActivity) {
                ((MainActivity) mainContext).loadMyStyles();
            }
        } else {
            // The list is left as it was when the request fails.
            Toast.makeText(context, context.getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
