package com.welsarex.miu.activity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ListDeliveryRunnable;

/**
 * Callback for searchStyles. It posts results straight to the UI thread, without the latch that
 * fetchPage uses. Network failures and unsuccessful statuses go to separate runnables, and the
 * latter receive the status code.
 */
class StyleSquareActivity$7 implements Callback {
   public final StyleSquareActivity activity;

   public StyleSquareActivity$7(StyleSquareActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFailure(Call call, IOException e) {
      this.activity.runOnUiThread(new DeferredActionRunnable(this, 1));
   }

   @Override
   public final void onResponse(Call call, Response response) throws IOException {
      try {
         if (response.isSuccessful()) {
            ResponseBody body = response.body();
            String respStr;
            if (body != null) {
               respStr = body.string();
            } else {
               respStr = "";
            }

            ArrayList<StyleSquareActivity.StyleItem> searchItems = StyleSquareActivity.parseStyles(respStr);
            boolean hasNext = false;
            try {
               hasNext = (new JSONObject(respStr)).optBoolean("has_next", false);
            } catch (JSONException ignored) {
            }

            // hasMore is set here, on the network thread, before the items are posted.
            this.activity.hasMore = hasNext;
            this.activity.runOnUiThread(new ListDeliveryRunnable(this.activity, 1, searchItems));
         } else {
            int statusCode = response.code();
            this.activity.runOnUiThread(new MultiActionRunnable(statusCode, 3, this));
         }
      } finally {
         response.close();
      }
   }
}
