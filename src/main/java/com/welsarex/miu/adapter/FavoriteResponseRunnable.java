/*
 * Applies the result of a favorite request on the main thread's runnable path. On success it marks
 * the item favorited, raises its count, redraws its row, shows an overlay toast and asks the
 * shared main activity to reload its styles; otherwise it shows an error toast built from the
 * response body or status code.
 */
package com.welsarex.miu.adapter;

import android.content.Context;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.StyleSquareActivity;
import com.welsarex.miu.util.OverlayToastUtil;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class FavoriteResponseRunnable implements Runnable {
    public final Response response;
    public final StyleSquareActivity.StyleItem item;
    public final int position;
    /**
     * Body text read from the response before this runnable was built; only the failure branch
     * uses it.
     */
    public final String responseBody;
    public final StyleFavoriteCallback owner;

    public FavoriteResponseRunnable(StyleFavoriteCallback owner, Response response, StyleSquareActivity.StyleItem item, int position, String responseBody) {
        this.owner = owner;
        this.response = response;
        this.item = item;
        this.position = position;
        this.responseBody = responseBody;
    }

    @Override
    public final void run() {
        String responseBody = this.responseBody;
        StyleAdapter adapter = this.owner.adapter;
        Context context = adapter.activity;
        Response response = this.response;
        if (response.isSuccessful()) {
            StyleSquareActivity.StyleItem item = this.item;
            item.isFavorited = true;
            item.favoriteCount++;
            // The row is redrawn at the position captured with the request, so it assumes the list
            // has not shifted since.
            adapter.notifyItemChanged(position);
            OverlayToastUtil.showOverlayToast(context, context.getString(R.string.favorite_to_home_success), 1500);
            Context mainContext = MainActivity.context;
            // MainActivity.context is a static field; the reload runs only when it currently holds
            // a MainActivity, so a null or other context skips it.
            if (mainContext instanceof MainActivity) {
                ((MainActivity) mainContext).loadMyStyles();
            }
        } else {
            try {
                JSONObject reponse = new JSONObject(responseBody);
                // A JSON body with an error key shows that text; JSON without it shows the status
                // code, so a 403 fills favorite_failed_with_code with "403"; a body that is not
                // JSON shows the plain failure string.
                if (reponse.has("error")) {
                    Toast.makeText(context, reponse.getString("error"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.favorite_failed_with_code, String.valueOf(response.code())), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(context, context.getString(R.string.favorite_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
