/*
 * Applies a floating-ball style sent by broadcast, queues a refresh task on the main looper, then
 * redraws the ball view and calls notifyStyleChanged.
 */
package com.welsarex.miu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import unnamed.BackKeyToolbarRefreshTask;

class BallStyleReceiver extends BroadcastReceiver {
   public final FloatingBallService service;

   public BallStyleReceiver(FloatingBallService service) {
      this.service = service;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // A missing style extra counts as 1; only style 0 carries the custom colours and icon URLs,
      // and every other style is applied with nulls.
      int style = intent.getIntExtra("style", 1);
      if (style == 0) {
         FloatingBallService.applyBallStyle(this.service, style, intent.getStringExtra("normal_color"), intent.getStringExtra("selected_color"), intent.getStringExtra("icon_url"), intent.getStringExtra("icon_click_url"));
      } else {
         FloatingBallService.applyBallStyle(this.service, style, (String)null, (String)null, (String)null, (String)null);
      }

      (new Handler(Looper.getMainLooper())).post(new BackKeyToolbarRefreshTask(this.service, 24));
      FloatingBallService.refreshBallView(this.service);
      this.service.notifyStyleChanged();
   }
}
