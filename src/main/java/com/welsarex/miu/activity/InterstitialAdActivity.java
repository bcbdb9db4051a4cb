/*
 * Shows a full-screen video ad when launched, then hands over to the floating ball. onCreate
 * starts loading through PangleAdHelper. Once the ad loads, it attaches the interaction listener
 * and shows the ad. A close of the ad and a load error take the same exit: start the floating
 * ball, show its tip with true, and finish this activity.
 */
package com.welsarex.miu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.welsarex.miu.ad.PangleAdHelper;
import com.welsarex.miu.util.FloatingBallLauncher;

/**
 * 插全屏广告 Activity：广告关闭或加载失败后启动悬浮球并关闭本页。
 */
public class InterstitialAdActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PangleAdHelper.loadInterstitialAd(this, new PangleAdHelper.InterstitialAdCallback() {
            @Override
            public void onLoaded(TTFullScreenVideoAd ad) {
                Log.i("InterstitialAdActivity", "interstitial ad loaded, showing...");
                // The listener is attached before showFullScreenVideoAd, so onAdClose is
                // delivered. onAdClose is the only callback here that leaves the activity; show,
                // click, complete and skip only log or do nothing.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("InterstitialAdActivity", "interstitial ad shown");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("InterstitialAdActivity", "interstitial ad clicked");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("InterstitialAdActivity", "interstitial ad dismissed");
                        FloatingBallLauncher.startFloatingBall(InterstitialAdActivity.this);
                        FloatingBallLauncher.showBallTip(InterstitialAdActivity.this, true);
                        InterstitialAdActivity.this.finish();
                    }

                    @Override
                    public void onVideoComplete() {
                        // 视频播完，可不处理，等用户点关闭再切球
                    }

                    @Override
                    public void onSkippedVideo() {
                        // 跳过视频时不处理，关闭时由 onAdClose 处理
                    }
                });
                ad.showFullScreenVideoAd(InterstitialAdActivity.this);
            }

            @Override
            public void onError(int code, String message) {
                Log.w("InterstitialAdActivity", "interstitial ad failed: " + code + ", " + message);
                // A failed load takes the same exit as a closed ad, so the user still reaches the
                // floating ball.
                FloatingBallLauncher.startFloatingBall(InterstitialAdActivity.this);
                FloatingBallLauncher.showBallTip(InterstitialAdActivity.this, true);
                InterstitialAdActivity.this.finish();
            }
        });
    }
}
