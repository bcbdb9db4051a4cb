package com.welsarex.miu.ad;

import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

/**
 * Personalised ads stay limited and programmatic recommendation stays off until privacy is agreed.
 */
class PangleAdHelper$6$1 extends MediationPrivacyConfig {
    public PangleAdHelper$6$1() {
    }

    @Override
    public boolean isLimitPersonalAds() {
        return !PangleAdHelper$6.isPrivacyAgreed();
    }

    @Override
    public boolean isProgrammaticRecommend() {
        return PangleAdHelper$6.isPrivacyAgreed();
    }
}
