/*
 * Wraps a Play Billing client for one-time purchases and turns its results into calls on an
 * optional OnPurchaseListener. The constructor builds the client with pending one-time purchases
 * enabled and connects at once. BillingConnectionListener then tracks readiness and reconnects
 * after disconnects. Results arrive in onPurchasesUpdated. With code 0 and a list, it passes each
 * purchase to handlePurchase. It reports cancellation directly, and for ITEM_ALREADY_OWNED with a
 * stored token it starts an inapp purchase query. Other results go to handleBillingError, which
 * picks a localized message. Each listener call is guarded because the listener may be null.
 */
package com.welsarex.miu.manager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welsarex.miu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.MultiTaskCallback;

/**
 * Google Play Billing Manager
 * 负责管理 Google Play 内购相关功能
 */
public class GoogleBillingManager {
    private static final String TAG = "GoogleBillingManager";

    public final BillingClient billingClient;
    public final Context context;
    /**
     * May be null and is fixed at construction, so every callback checks it before use.
     */
    public final OnPurchaseListener listener;
    /**
     * BillingConnectionListener sets this true on setup code 0, and false on setup failure or on
     * disconnect.
     */
    public boolean billingReady = false;
    /**
     * Read only when code 7 arrives. A null or empty value skips the recovery query and reports
     * the plain already-owned error instead.
     */
    public String pendingPurchaseToken;
    public final HashMap purchaseCache = new HashMap();

    // 防止重复恢复未消费购买记录的标记
    public volatile boolean recoveringPurchase = false;

    // 是否已触发 ITEM_ALREADY_OWNED 恢复
    public volatile boolean itemAlreadyOwned = false;

    public interface OnPurchaseListener {
        void onPurchased(Purchase purchase);
        void onPurchaseError(String message);
        void onBillingReady();
    }

    public GoogleBillingManager(@NonNull Context context, @Nullable OnPurchaseListener listener) {
        this.context = context;
        this.listener = listener;

        // 启用待处理购买
        PendingPurchasesParams.Builder pendingBuilder = PendingPurchasesParams.newBuilder();
        // Allows one-time purchases to arrive in the PENDING state, which is why handlePurchase
        // has a separate pending branch.
        pendingBuilder.enableOneTimeProducts();
        PendingPurchasesParams pendingParams = pendingBuilder.build();

        // 创建 BillingClient
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        // Every purchase update from this client is delivered to onPurchasesUpdated.
        builder.setListener(this::onPurchasesUpdated);
        builder.enablePendingPurchases(pendingParams);

        // billingClient must be assigned before the startConnection call below, because that
        // method uses it.
        billingClient = builder.build();

        // 连接到 Play 商店
        startConnection();
    }

    /**
     * 连接到 Google Play 商店
     */
    public final void startConnection() {
        // A new state listener is built on each call, so reconnect attempts made through
        // BillingReconnectTask each get their own.
        BillingConnectionListener stateListener = new BillingConnectionListener(this);
        billingClient.startConnection(stateListener);
    }

    /**
     * 购买回调
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        Log.d(TAG, "onPurchasesUpdated called - ResponseCode: " + responseCode +
                ", DebugMessage: " + debugMessage);

        if (purchases != null) {
            Log.d(TAG, "Purchases count: " + purchases.size());
        } else {
            Log.d(TAG, "Purchases is null");
        }

        // Code 0 with a null list fails this test. It then falls to the last else, so
        // handleBillingError runs with case 0.
        if (responseCode == 0 && purchases != null) {
            Log.d(TAG, "Purchase successful, processing " + purchases.size() + " purchase(s)");
            // 购买成功
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == 1) {
            // 用户取消购买
            Log.i(TAG, "User canceled purchase");
            if (listener != null) {
                listener.onPurchaseError(context.getString(R.string.payment_cancelled));
            }
        } else if (responseCode == 7) {
            // ITEM_ALREADY_OWNED：主动查询未消费的购买记录，并尝试恢复
            Log.w(TAG, "ITEM_ALREADY_OWNED (7): 尝试恢复未 consume 的购买记录");

            String token = pendingPurchaseToken;
            // With a token such as "t1", the first code 7 sets both flags and starts one query. A
            // second code 7 while recoveringPurchase is still true only logs. A null or empty
            // token ends in handleBillingError(7), which gives payment_item_already_owned.
            if (token != null && !token.isEmpty()) {
                itemAlreadyOwned = true;
                // 防止重复触发：如果已有一次未完成的查询尝试中，直接忽略
                if (recoveringPurchase) {
                    Log.w(TAG, "Already recovering unconsumed purchase for: " + token);
                } else {
                    recoveringPurchase = true;
                    QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                    queryBuilder.setProductType("inapp");
                    QueryPurchasesParams queryParams = queryBuilder.build();
                    // The query result is handed to MultiTaskCallback together with this manager
                    // and the stored token.
                    billingClient.queryPurchasesAsync(queryParams, new MultiTaskCallback(this, 6, token));
                }
            } else {
                handleBillingError(responseCode, debugMessage);
            }
        } else {
            // 其他错误
            handleBillingError(responseCode, debugMessage);
        }
    }

    /**
     * 处理购买结果
     */
    public final void handlePurchase(Purchase purchase) {
        int state;
        // Only a pending purchase maps to 2; every other state maps to purchased (1).
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            state = 2; // 待处理
        } else {
            state = 1; // 已购买
        }

        String orderId = purchase.getOrderId();
        List<String> products = purchase.getProducts();
        // Only logged here. The method makes no acknowledge or consume call.
        boolean acknowledged = purchase.isAcknowledged();

        Log.d(TAG, "Handling purchase - OrderId: " + orderId +
                ", State: " + state + ", Products: " + products +
                ", Acknowledged: " + acknowledged);

        if (state == 1) {
            // 购买成功
            Log.d(TAG, "Purchase state is PURCHASED, notifying listener");
            // The listener gets the Purchase object itself, so it decides what follows a
            // successful purchase.
            if (listener != null) {
                listener.onPurchased(purchase);
            } else {
                Log.w(TAG, "Purchase listener is null, cannot notify success");
            }
        } else if (state == 2) {
            // 待处理
            Log.w(TAG, "Purchase state is PENDING - payment is pending");
            if (listener != null) {
                // A pending payment reaches the listener through the error callback, carrying the
                // payment_processing text.
                listener.onPurchaseError(context.getString(R.string.payment_processing));
            }
        } else {
            Log.w(TAG, "Purchase state is unknown: " + state);
        }
    }

    /**
     * 处理计费错误
     */
    public final void handleBillingError(int responseCode, String debugMessage) {
        String message;
        switch (responseCode) {
            // Code 0 also yields a message, and that message still goes to the error callback
            // below.
            case 0:
                // 成功
                message = context.getString(R.string.payment_success_simple);
                break;
            case 1:
                // 用户取消交易
                message = context.getString(R.string.payment_user_cancelled_transaction);
                break;
            case 2:
                // 服务暂时不可用
                Log.w(TAG, "SERVICE_UNAVAILABLE (2): 服务暂时不可用，建议使用指数退避算法重试");
                message = context.getString(R.string.payment_service_unavailable);
                break;
            case 3:
                // 用户计费错误
                Log.e(TAG, "BILLING_UNAVAILABLE (3): 用户计费错误");
                Log.e(TAG, "可能原因：");
                Log.e(TAG, "1. 设备上的 Play 商店应用版本过旧");
                Log.e(TAG, "2. 用户所在国家/地区不受支持");
                Log.e(TAG, "3. 企业用户的管理员已禁用购买功能");
                Log.e(TAG, "4. Google Play 无法向用户的支付方式收费");
                Log.e(TAG, "5. 订阅商品未激活或配置不完整（检查 Google Play Console）");
                message = context.getString(R.string.payment_billing_unavailable);
                break;
            case 4:
                // 商品不可用
                Log.w(TAG, "ITEM_UNAVAILABLE (4): 商品在当前国家/地区不可用");
                Log.w(TAG, "如果最近更改了商品可用性设置，可能是信息传播延迟（通常2-4小时）");
                message = context.getString(R.string.payment_item_unavailable);
                break;
            case 5:
                // 开发者配置错误
                Log.e(TAG, "DEVELOPER_ERROR (5): 开发者配置错误");
                Log.e(TAG, "可能原因：");
                Log.e(TAG, "1. 无效参数（如空的产品列表）");
                Log.e(TAG, "2. 应用未签名或缺少必要权限");
                Log.e(TAG, "3. 应用签名与 Google Play Console 不匹配");
                message = context.getString(R.string.payment_developer_error);
                break;
            case 6:
                // Google Play 内部错误（可能是暂时性的）
                Log.e(TAG, "ERROR (6): Google Play 内部错误（可能是暂时性的）");
                Log.e(TAG, "建议：使用指数退避算法自动重试");
                message = context.getString(R.string.payment_internal_error);
                break;
            case 7:
                // 商品已被拥有
                Log.w(TAG, "ITEM_ALREADY_OWNED (7): 商品已被拥有");
                Log.w(TAG, "建议：更新最近的购买记录，检查 Play 缓存是否过期");
                message = context.getString(R.string.payment_item_already_owned);
                break;
            case 8:
                // 商品不属于用户
                Log.w(TAG, "ITEM_NOT_OWNED (8): 商品不属于用户");
                Log.w(TAG, "建议：更新最近的购买记录，检查 Play 缓存");
                message = context.getString(R.string.payment_item_not_owned);
                break;
            case -1:
                // 服务断开连接
                Log.w(TAG, "SERVICE_DISCONNECTED (-1): 应用未连接到 Play 商店服务");
                Log.w(TAG, "可能原因：Play商店在后台更新、startConnection未调用或未完成");
                Log.w(TAG, "建议：使用指数退避算法自动重试 startConnection()");
                message = context.getString(R.string.payment_service_disconnected);
                break;
            case -2:
                // 功能不支持
                Log.w(TAG, "FEATURE_NOT_SUPPORTED (-2): 当前设备不支持此功能");
                Log.w(TAG, "建议：在使用功能前调用 isFeatureSupported() 检查");
                message = context.getString(R.string.payment_feature_not_supported);
                break;
            case -3:
                // 服务超时
                Log.w(TAG, "SERVICE_TIMEOUT (-3): 请求超时（此字段已弃用）");
                Log.w(TAG, "建议：使用指数退避算法自动重试");
                message = context.getString(R.string.payment_service_timeout);
                break;
            case 12:
                // 网络连接问题
                Log.w(TAG, "NETWORK_ERROR (12): 网络连接问题");
                Log.w(TAG, "可能原因：设备与Play系统之间的网络连接问题，或用户未连接到互联网");
                message = context.getString(R.string.payment_network_error);
                break;
            default:
                Log.e(TAG, "未知响应代码: " + responseCode);
                if (debugMessage != null && !debugMessage.isEmpty()) {
                    Log.e(TAG, "调试消息: " + debugMessage);
                    message = context.getString(R.string.payment_error_with_message, debugMessage, responseCode);
                } else {
                    message = context.getString(R.string.payment_unknown_error, responseCode);
                }
        }

        // Logged at error level for every code, including 0, before the listener is notified.
        Log.e(TAG, "Purchase failed - ResponseCode: " + responseCode +
                ", Message: " + message);

        if (listener != null) {
            listener.onPurchaseError(message);
        }
    }

}
