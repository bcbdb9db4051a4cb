// Stand-in for the Tencent GDT ad SDK, which no registry serves. Ads are not rebuilt: this fills no ad.
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {
    private static volatile boolean collectAppInstallStatus = true;

    private GlobalSetting() {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }
}
