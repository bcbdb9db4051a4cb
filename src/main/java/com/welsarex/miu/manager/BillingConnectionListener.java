/*
 * Receives the connection outcome of the billing client for one GoogleBillingManager and keeps
 * that manager's billingReady flag in step with it. On setup code 0 it marks the manager ready and
 * calls onBillingReady on its listener; any other code clears the flag and only logs a diagnosis
 * chosen by the code. On disconnect it clears the flag and posts a BillingReconnectTask to the
 * main looper one second later. That task calls startConnection, which builds a fresh listener for
 * the next attempt.
 */
package com.welsarex.miu.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class BillingConnectionListener implements BillingClientStateListener {
   /**
    * Shared with BillingReconnectTask, which reaches the manager through this field to reconnect.
    */
   public final GoogleBillingManager manager;

   public BillingConnectionListener(GoogleBillingManager manager) {
      this.manager = manager;
   }

   // 计费服务连接完成
   @Override
   public final void onBillingSetupFinished(BillingResult billingResult) {
      int responseCode = billingResult.getResponseCode();
      String debugMessage = billingResult.getDebugMessage();
      GoogleBillingManager billingManager = this.manager;
      // Code 0 means setup succeeded. billingReady is set before onBillingReady runs, so the
      // listener already sees the client as ready.
      if (responseCode == 0) {
         Log.d("GoogleBillingManager", "Billing setup finished successfully (ResponseCode: OK = 0)");
         billingManager.billingReady = true;
         GoogleBillingManager.OnPurchaseListener listener = billingManager.listener;
         if (listener != null) {
            listener.onBillingReady();
         }
      } else {
         Log.e("GoogleBillingManager", "Billing setup failed - ResponseCode: " + responseCode + ", Message: " + debugMessage);
         // Every failing code clears readiness. The nested checks below change only what is
         // logged, for example 5 logs the developer-configuration hints.
         billingManager.billingReady = false;
         // No retry is scheduled from this method, even for -1. Reconnection is posted only from
         // onBillingServiceDisconnected().
         if (responseCode != -1) {
            if (responseCode != 5) {
               if (responseCode != 2) {
                  if (responseCode != 3) {
                     Log.e("GoogleBillingManager", "未知响应代码: " + responseCode);
                  } else {
                     Log.e("GoogleBillingManager", "BILLING_UNAVAILABLE (3) 可能原因：");
                     Log.e("GoogleBillingManager", "1. 设备上的 Play 商店应用版本过旧");
                     Log.e("GoogleBillingManager", "2. 用户所在国家/地区不受支持");
                     Log.e("GoogleBillingManager", "3. 企业用户的管理员已禁用购买功能");
                     Log.e("GoogleBillingManager", "4. Google Play 无法向用户的支付方式收费");
                     Log.e("GoogleBillingManager", "5. 订阅商品未激活或配置不完整（检查 Google Play Console）");
                     Log.e("GoogleBillingManager", "6. 应用签名不匹配");
                     Log.e("GoogleBillingManager", "7. 测试账号未添加到许可测试列表");
                  }
               } else {
                  Log.e("GoogleBillingManager", "SERVICE_UNAVAILABLE (2): 服务暂时不可用，建议重试");
               }
            } else {
               Log.e("GoogleBillingManager", "DEVELOPER_ERROR (5): 开发者配置错误");
               Log.e("GoogleBillingManager", "检查：应用签名、权限配置、商品ID和类型");
            }
         } else {
            Log.w("GoogleBillingManager", "SERVICE_DISCONNECTED (-1): 服务连接断开，将自动重连");
         }
      }
   }

   // 计费服务断开，1 秒后重连
   @Override
   public final void onBillingServiceDisconnected() {
      Log.d("GoogleBillingManager", "Billing service disconnected");
      this.manager.billingReady = false;
      // Posting through the main looper runs startConnection on the main thread, whatever thread
      // this callback arrives on.
      Handler handler = new Handler(Looper.getMainLooper());
      BillingReconnectTask reconnectTask = new BillingReconnectTask(this);
      // The delay is a fixed 1000 ms with no growth and no attempt limit. Each disconnect callback
      // schedules exactly one reconnect.
      handler.postDelayed(reconnectTask, 1000L);
   }
}
