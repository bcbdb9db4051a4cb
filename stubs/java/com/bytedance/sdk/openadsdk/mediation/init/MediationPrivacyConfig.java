// Stand-in for the Pangle/CSJ ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.bytedance.sdk.openadsdk.mediation.init;

/** Default privacy answers: personal ads limited, no programmatic recommendation. */
public class MediationPrivacyConfig implements IMediationPrivacyConfig {
    @Override
    public boolean isLimitPersonalAds() {
        return true;
    }

    @Override
    public boolean isProgrammaticRecommend() {
        return false;
    }
}
