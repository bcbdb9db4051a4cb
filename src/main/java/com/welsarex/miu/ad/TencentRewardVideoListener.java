/*
 * Turns GDT rewarded-video events into calls on the load callback it was built with. On close and
 * on reward it also reaches the show-side callback stored in TencentRewardAdHelper.rewardCallback.
 * A reward passes two flags, TencentRewardAdHelper.rewarded and
 * RewardAdFallbackHelper.rewardGranted, before the show callback hears that Tencent served it. The
 * other events are only logged.
 */
package com.welsarex.miu.ad;

import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/** 广点通激励视频事件监听。 */
class TencentRewardVideoListener implements RewardVideoADListener {
    private static final String TAG = "TencentRewardAdHelper";

    public final TencentRewardAdHelper.RewardVideoCallback callback;

    public TencentRewardVideoListener(TencentRewardAdHelper.RewardVideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onADLoad() {
        Log.i(TAG, "reward video ad loaded");
        callback.onAdLoaded();
    }

    @Override
    public final void onVideoCached() {
        Log.d(TAG, "reward video ad cached");
    }

    @Override
    public final void onADExpose() {
        Log.d(TAG, "reward video ad expose");
    }

    @Override
    public final void onADShow() {
        Log.d(TAG, "reward video ad show");
    }

    @Override
    public final void onADClick() {
        Log.d(TAG, "reward video ad click");
    }

    @Override
    public final void onReward(Map map) {
        Log.i(TAG, "reward video ad reward");
        // 防重：onReward 只处理一次
        if (!TencentRewardAdHelper.rewarded.compareAndSet(false, true)) {
            // rewarded is static and is not reset in this class, so after the first reward every
            // later onReward, from any instance, stops here.
            Log.w(TAG, "duplicate reward callback ignored");
            return;
        }
        TencentRewardAdHelper.RewardVideoCallback globalCallback = TencentRewardAdHelper.rewardCallback;
        if (globalCallback != null) {
            // The stored callback must be a TencentRewardShowCallback; its val$callback field
            // supplies the show-side RewardShowCallback.
            TencentRewardShowCallback fallbackCallback = (TencentRewardShowCallback) globalCallback;
            Log.i("RewardAdFallback", "\u7528\u6237\u5b8c\u6210\u89c2\u770b");
            RewardAdFallbackHelper.RewardShowCallback showCallback = fallbackCallback.val$callback;
            // The source is reported only when rewardGranted moves from false to true. If another
            // path has already set it, only a warning is logged.
            if (RewardAdFallbackHelper.rewardGranted.compareAndSet(false, true)) {
                Log.i("RewardAdFallback", "");
                showCallback.onSourceChosen(RewardAdFallbackHelper.AdSource.TENCENT);
                return;
            }
            Log.w("RewardAdFallback", "\u5956\u52b1\u5df2\u53d1\u653e\uff0c\u5ffd\u7565\u91cd\u590d\u56de\u8c03");
        }
    }

    @Override
    public final void onADClose() {
        Log.i(TAG, "reward video ad close");
        // The show-side callback hears the close before the load callback does.
        TencentRewardAdHelper.RewardVideoCallback globalCallback = TencentRewardAdHelper.rewardCallback;
        if (globalCallback != null) {
            ((TencentRewardShowCallback) globalCallback).onAdClosed();
        }
        callback.onAdClosed();
    }

    @Override
    public final void onError(AdError error) {
        // A null error is reported as code -1 with an empty message.
        int code = error != null ? error.getErrorCode() : -1;
        String msg = error != null ? error.getErrorMsg() : "";
        Log.e(TAG, "reward video ad error: code=" + code + ", msg=" + msg);
        callback.onFailed(code, msg);
    }

    @Override
    public final void onVideoComplete() {
        Log.d(TAG, "reward video ad complete");
    }
}
