/*
 * Maps the SDK's splash events onto SplashAdCallback and keeps load and render outcomes apart.
 * Load success and render success each hand over the CSJSplashAd. A load failure goes to onError
 * and a render failure to onRenderError, each with the SDK's error code and message. The caller
 * can therefore tell an ad that failed to arrive from one that arrived but failed to render.
 */
package com.welsarex.miu.ad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

class PangleSplashAdListener implements TTAdNative.CSJSplashAdListener {
    public final PangleAdHelper.SplashAdCallback callback;

    public PangleSplashAdListener(PangleAdHelper.SplashAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
        Log.i("PangleAdHelper", "splash ad loaded");
        this.callback.onLoadSuccess(ad);
    }

    @Override
    public void onSplashLoadFail(CSJAdError adError) {
        Log.e("PangleAdHelper", "splash ad load fail: code=" + adError.getCode() + ", msg=" + adError.getMsg());
        this.callback.onError(adError.getCode(), adError.getMsg());
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        Log.i("PangleAdHelper", "splash ad render success");
        this.callback.onRenderSuccess(ad);
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError adError) {
        Log.e("PangleAdHelper", "splash ad render fail: code=" + adError.getCode() + ", msg=" + adError.getMsg());
        this.callback.onRenderError(adError.getCode(), adError.getMsg());
    }
}
