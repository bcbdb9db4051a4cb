// Stand-in for the Pangle/CSJ ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** Price and source of a shown ad. */
public class MediationAdEcpmInfo {
    private final String ecpm;
    private final String sdkName;
    private final String slotId;

    public MediationAdEcpmInfo(String ecpm, String sdkName, String slotId) {
        this.ecpm = ecpm;
        this.sdkName = sdkName;
        this.slotId = slotId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSlotId() {
        return slotId;
    }
}
