/*
 * Receives the OkHttp result of one page request started by StyleSquareActivity.fetchPage and
 * writes it into holders the activity created for that call. Parsed styles are appended to
 * outList[0] and the "has_next" flag goes to outHasNext[0]. Both outcomes count down the latch and
 * call tryDeliver, which posts to the UI once the latch reaches zero, and only once thanks to
 * delivered.
 */
package com.welsarex.miu.activity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

class StylePageCallback implements Callback {
   public final StyleSquareActivity activity;
   public final boolean[] outHasNext;
   public final CountDownLatch latch;
   public final List[] outList;
   public final AtomicBoolean delivered;

   public StylePageCallback(StyleSquareActivity activity, boolean[] outHasNext, CountDownLatch latch, List[] outList, AtomicBoolean delivered) {
      this.activity = activity;
      this.outHasNext = outHasNext;
      this.latch = latch;
      this.outList = outList;
      this.delivered = delivered;
   }

   @Override
   public final void onFailure(Call call, IOException e) {
      this.outHasNext[0] = false;
      this.latch.countDown();
      this.activity.tryDeliver(this.latch, this.outList, this.outHasNext, this.delivered);
   }

   @Override
   public final void onResponse(Call call, Response response) throws IOException {
      // Counting down and delivering in finally means an unsuccessful status or a parsing
      // exception still hands over the page, with an empty list and hasNext false.
      try {
         if (response.isSuccessful()) {
            ResponseBody body = response.body();
            String respStr;
            if (body != null) {
               respStr = body.string();
            } else {
               respStr = "";
            }

            this.outList[0].addAll(StyleSquareActivity.parseStyles(respStr));
            boolean hasNext = false;
            try {
               // A body that is not a JSON object leaves hasNext false, and parseStyles returns an
               // empty list for the same body.
               hasNext = (new JSONObject(respStr)).optBoolean("has_next", false);
            } catch (JSONException ignored) {
            }

            this.outHasNext[0] = hasNext;
         }
      } finally {
         response.close();
         this.latch.countDown();
         this.activity.tryDeliver(this.latch, this.outList, this.outHasNext, this.delivered);
      }
   }
}
