/*
 * Posted after a billing disconnect, it calls startConnection on the manager reached through the
 * listener that scheduled it.
 */
package com.welsarex.miu.manager;

import android.util.Log;

public final class BillingReconnectTask implements Runnable {
   public final BillingConnectionListener listener;

   public BillingReconnectTask(BillingConnectionListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      Log.d("GoogleBillingManager", "Attempting to reconnect billing service...");
      this.listener.manager.startConnection();
   }
}
