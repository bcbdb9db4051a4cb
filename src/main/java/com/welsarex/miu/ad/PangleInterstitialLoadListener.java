/*
 * Adapts the SDK's full-screen video listener to InterstitialAdCallback. A loaded ad goes to
 * onLoaded, and a load error goes to onError with the SDK's code and message. Both cache
 * notifications are only logged, so the caller hears nothing more once the video is cached.
 */
package com.welsarex.miu.ad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

class PangleInterstitialLoadListener implements TTAdNative.FullScreenVideoAdListener {
    public final PangleAdHelper.InterstitialAdCallback callback;

    public PangleInterstitialLoadListener(PangleAdHelper.InterstitialAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        Log.e("PangleAdHelper", "interstitial ad load fail: code=" + code + ", msg=" + message);
        // The SDK's error code and message are passed on unchanged, so they can't be told apart
        // from the negative codes used before the request.
        this.callback.onError(code, message);
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        Log.d("PangleAdHelper", "interstitial ad cached with ad");
    }

    @Override
    public void onFullScreenVideoCached() {
        Log.d("PangleAdHelper", "interstitial ad cached");
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Log.i("PangleAdHelper", "interstitial ad loaded");
        this.callback.onLoaded(ad);
    }
}
