package com.welsarex.miu.ad;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广点通激励视频（Rewarded Video）封装的共享状态。
 */
public abstract class TencentRewardAdHelper {

    /** 激励视频加载结果回调。 */
    public interface RewardVideoCallback {

        /** 开始加载广告前回调。 */
        default void onStart() {
        }

        /** 广告素材已拉取完成，可以展示。 */
        void onAdLoaded();

        /** 广告关闭。 */
        void onAdClosed();

        /** 加载失败（包括初始化失败、广点通返回错误等）。 */
        void onFailed(int errorCode, String errorMessage);
    }

    /** 当前的广告实例。 */
    public static RewardVideoAD rewardVideoAd;
    /** 防重标志，确保 onReward 只处理一次。 */
    public static final AtomicBoolean rewarded = new AtomicBoolean(false);
    /** 降级流程的回调（onADClose/onReward 时通知 RewardAdFallbackHelper）。 */
    public static RewardVideoCallback rewardCallback;
}
