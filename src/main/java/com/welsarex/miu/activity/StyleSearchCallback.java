/*
 * Handles the OkHttp reply to a keyword search sent by StyleSquareActivity.searchStyles. A
 * successful reply becomes style items plus a has_next flag. hasMore is written on the network
 * thread, and the items go to the UI thread in a DeferredAction with code 6, the same route
 * tryDeliver uses for page loads. A non-success status code goes to a MultiActionRunnable, and a
 * network failure shows a toast and clears loading.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

import com.welsarex.miu.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeferredAction;

class StyleSearchCallback implements Callback {
   public final StyleSquareActivity activity;

   public StyleSearchCallback(StyleSquareActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFailure(Call call, IOException e) {
      StyleSquareActivity activity = this.activity;
      // A failed request ends the search with the network error, like a failed page load.
      activity.runOnUiThread(() -> {
         Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
         activity.loading = false;
      });
   }

   @Override
   public final void onResponse(Call call, Response response) throws IOException {
      try {
         if (response.isSuccessful()) {
            ResponseBody body = response.body();
            String respStr;
            if (body != null) {
               try {
                  respStr = body.string();
               } catch (IOException e) {
                  // A failed body read reuses the failure path so the toast shows and loading
                  // clears. The return still runs the finally that closes the response.
                  onFailure(call, e);
                  return;
               }
            } else {
               respStr = "";
            }

            ArrayList<StyleSquareActivity.StyleItem> searchItems = StyleSquareActivity.parseStyles(respStr);
            boolean hasNext = false;
            try {
               hasNext = (new JSONObject(respStr)).optBoolean("has_next", false);
            } catch (JSONException ignored) {
            }

            this.activity.hasMore = hasNext;
            this.activity.runOnUiThread(new DeferredAction(this.activity, searchItems, hasNext, 6));
         } else {
            int statusCode = response.code();
            this.activity.runOnUiThread(new MultiActionRunnable(statusCode, 3, this));
         }
      } finally {
         response.close();
      }
   }
}
