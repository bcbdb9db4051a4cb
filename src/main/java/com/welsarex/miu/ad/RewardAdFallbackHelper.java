/*
 * Chooses, loads and shows a rewarded video from Pangle or Tencent. showRewardAd resets the reward
 * flag, reads the preferred order from shared preferences, and shows any ad that is already
 * loaded. Otherwise it loads the preferred SDK, which falls back to the other one on failure,
 * under a 15-second timer posted on the main handler. The callbacks nest in this order: SDK
 * callback, FirstResultLoadGuard, then a show callback that calls showPangleReward or
 * showTencentReward. The static pangleAd, rewardGranted and the Tencent helper's fields are state
 * shared across these classes.
 */
package com.welsarex.miu.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.welsarex.miu.activity.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ResultHandoffRunnable;

public abstract class RewardAdFallbackHelper {

    public static final String TAG = "RewardAdFallback";
    /**
     * This main-thread handler posts the load timeout, and FirstResultLoadGuard uses it to remove
     * that timeout.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 一次性保护：确保每次观看广告最多发放一次奖励，防止 SDK 的事件多次触发 */
    public static final AtomicBoolean rewardGranted = new AtomicBoolean(false);

    /** 穿山甲预加载的激励广告缓存（null 表示尚未预加载成功） */
    public static TTRewardVideoAd pangleAd;

    // 广告来源枚举
    public enum AdSource {PANGLE, TENCENT, GOOGLE}

    /**
     * 加载完成回调
     */
    public interface LoadCallback {
        void onLoaded(AdSource source);
        void onFailed(String errorMsg);
    }

    public interface RewardShowCallback {
        void onSourceChosen(AdSource source);
        void onNotRewarded();
        void onAdClosed();
        void onShowFailed();
    }

    /**
     * 加载+展示激励广告
     *
     * 按 reward_ad_priority 决定优先顺序：0=穿山甲优先，1=腾讯优先。
     * 有预加载广告时直接展示；否则先加载优先的 SDK，失败回退另一个，整体超时 15 秒。
     *
     * 结果：
     *   加载全部失败 → onShowFailed
     *   加载成功 → 展示对应来源的广告
     */
    public static void showRewardAd(MainActivity activity, RewardShowCallback callback) {
        // The flag is reset at the start of each attempt, so the once-only guard in
        // PangleRewardShowListener applies per show rather than once for the life of the process.
        rewardGranted.set(false);

        String sharedId = PangleAdHelper.SPLASH_MEDIATION_AD_ID;

        // 读取激励广告 SDK 优先级：0=穿山甲优先，1=腾讯优先
        int sdkPriority = 0;
        // A missing key reads as "0", and a non-numeric value leaves the default 0 through the
        // caught exception. Any value other than 1, for example 2, also means Pangle first.
        try {
            String p = activity.getSharedPreferences("ad_online_config", 0)
                    .getString("reward_ad_priority", "0");
            sdkPriority = Integer.parseInt(p);
        } catch (NumberFormatException ignored) {
        }
        boolean tencentFirst = (sdkPriority == 1);

        // 快速路径：预加载的广告直接展示（按优先级检查）
        if (tencentFirst) {
            // On the Tencent-first fast path, a valid Tencent ad wins, then a cached Pangle ad.
            // The else branch checks the same two in reverse order.
            if (TencentRewardAdHelper.rewardVideoAd != null && TencentRewardAdHelper.rewardVideoAd.isValid()) {
                AdSource source = AdSource.PANGLE;
                showTencentReward(activity, callback);
                return;
            }
            if (pangleAd != null) {
                showPangleReward(activity, callback);
                return;
            }
        } else {
            if (pangleAd != null) {
                showPangleReward(activity, callback);
                return;
            }
            if (TencentRewardAdHelper.rewardVideoAd != null && TencentRewardAdHelper.rewardVideoAd.isValid()) {
                AdSource source = AdSource.PANGLE;
                showTencentReward(activity, callback);
                return;
            }
        }

        // 冷路径：无预加载广告，请求加载（总超时 15 秒）
        Handler handler = mainHandler;
        if (tencentFirst) {
            // 腾讯优先，失败回退穿山甲
            LoadCallback loadCallback = new TencentFirstRewardShowCallback(activity, callback);

            // 超时保护 → 加载完成回调
            final boolean[] done = {false};
            // The timeout task shares the same done array as the guard built below, but it
            // receives the unguarded loadCallback.
            ResultHandoffRunnable timeoutTask = new ResultHandoffRunnable(done, 25, loadCallback);
            // The 15000 ms timer covers the whole chain, including the fallback SDK's load,
            // because only the guard removes it when a result arrives.
            handler.postDelayed(timeoutTask, 15000);

            // Only this guard is passed down the chain, so the fallback callbacks also report
            // through it.
            LoadCallback finalCallback = new FirstResultLoadGuard(done, timeoutTask, loadCallback);

            Log.i(TAG, "腾讯广告加载开始（优先）");

            TencentFirstRewardLoadCallback tencentCallback = new TencentFirstRewardLoadCallback(finalCallback, activity);
            TencentAdSdk.init(activity.getApplicationContext(), new TencentRewardLoadInitCallback(activity, tencentCallback));
        } else {
            // 穿山甲优先，失败回退腾讯
            LoadCallback loadCallback = new PangleFirstRewardShowCallback(activity, callback);

            final boolean[] done = {false};
            ResultHandoffRunnable timeoutTask = new ResultHandoffRunnable(done, 25, loadCallback);
            handler.postDelayed(timeoutTask, 15000);

            LoadCallback finalCallback = new FirstResultLoadGuard(done, timeoutTask, loadCallback);

            Log.i(TAG, "穿山甲加载开始（优先）");
            PangleFirstRewardLoadCallback pangleCallback = new PangleFirstRewardLoadCallback(finalCallback, activity);

            PangleAdHelper.init(activity, new PangleRewardLoadInitCallback(activity, pangleCallback));
        }
    }

    public static void showPangleReward(MainActivity activity, RewardShowCallback callback) {
        if (pangleAd == null) {
            callback.onShowFailed();
            return;
        }
        Log.i(TAG, "展示穿山甲激励广告");
        // The cached ad is taken and the field cleared before showing, so one loaded ad is shown
        // at most once. A later call finds null and fails at once.
        TTRewardVideoAd ad = pangleAd;
        pangleAd = null;
        try {
            ad.setRewardAdInteractionListener(new PangleRewardShowListener(callback));

            ad.showRewardVideoAd(activity);
        } catch (Throwable t) {
            Log.e(TAG, "穿山甲激励广告展示异常", t);
            t.getMessage();
            callback.onShowFailed();
        }
    }

    public static void showTencentReward(MainActivity activity, RewardShowCallback callback) {
        Log.i(TAG, "展示腾讯激励广告");
        try {
            TencentRewardShowCallback cb = new TencentRewardShowCallback(callback);
            // The Tencent reward flag is reset and cb is installed as the helper's rewardCallback
            // before showAD is called.
            TencentRewardAdHelper.rewarded.set(false);
            TencentRewardAdHelper.rewardCallback = cb;
            if (TencentRewardAdHelper.rewardVideoAd != null && TencentRewardAdHelper.rewardVideoAd.isValid()) {
                TencentRewardAdHelper.rewardVideoAd.showAD(activity);
            } else {
                // An absent or invalid ad goes through the same onFailed path as an SDK failure,
                // which ends in onShowFailed.
                cb.onFailed(-2, "腾讯激励广告未就绪");
            }
        } catch (Throwable t) {
            Log.e(TAG, "腾讯激励广告展示异常", t);
            t.getMessage();
            callback.onShowFailed();
        }
    }
}
