/*
 * Forwards the SDK's reward video load results to RewardVideoAdCallback. A loaded ad goes to
 * onLoaded, and a failure goes to onError with the SDK's code and message. Both cache callbacks
 * are only logged and never reach the caller.
 */
package com.welsarex.miu.ad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

class PangleRewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    public final PangleAdHelper.RewardVideoAdCallback callback;

    public PangleRewardVideoLoadListener(PangleAdHelper.RewardVideoAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.i("PangleAdHelper", "reward video ad loaded");
        this.callback.onLoaded(ad);
    }

    @Override
    public void onRewardVideoCached() {
        Log.d("PangleAdHelper", "reward video ad cached");
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        Log.d("PangleAdHelper", "reward video ad cached with ad");
    }

    @Override
    public void onError(int code, String message) {
        Log.e("PangleAdHelper", "reward video ad load fail: code=" + code + ", msg=" + message);
        this.callback.onError(code, message);
    }
}
