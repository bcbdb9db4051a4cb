// Stand-in for the Pangle/CSJ ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** Mediation details of a shown ad. */
public interface MediationBaseManager {
    MediationAdEcpmInfo getShowEcpm();

    void destroy();
}
