// Stand-in for the Pangle/CSJ ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

/** The start-up settings handed to TTAdSdk.init. */
public class TTAdConfig {
    public String appId;
    public String appName;
    public boolean useMediation;
    public boolean debug;
    public int themeStatus;
    public boolean supportMultiProcess;
    public TTCustomController customController;
    public MediationConfig mediationConfig;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder themeStatus(int themeStatus) {
            config.themeStatus = themeStatus;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder customController(TTCustomController customController) {
            config.customController = customController;
            return this;
        }

        public Builder setMediationConfig(MediationConfig mediationConfig) {
            config.mediationConfig = mediationConfig;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
