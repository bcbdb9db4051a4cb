// Stand-in for the Pangle/CSJ ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.bytedance.sdk.openadsdk.mediation.init;

public interface IMediationPrivacyConfig {
    boolean isLimitPersonalAds();

    boolean isProgrammaticRecommend();
}
