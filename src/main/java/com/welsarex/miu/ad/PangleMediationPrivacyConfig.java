/*
 * Ties the mediation privacy answers to the stored privacy consent. Personalised ads stay limited
 * and programmatic recommendation stays off until PanglePrivacyController.isPrivacyAgreed returns
 * true, and both are checked again on every query.
 */
package com.welsarex.miu.ad;

import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

class PangleMediationPrivacyConfig extends MediationPrivacyConfig {
    public PangleMediationPrivacyConfig() {
    }

    @Override
    public boolean isLimitPersonalAds() {
        return !PanglePrivacyController.isPrivacyAgreed();
    }

    @Override
    public boolean isProgrammaticRecommend() {
        return PanglePrivacyController.isPrivacyAgreed();
    }
}
