/*
 * Answers the SDK's device-data questions (Wi-Fi state, phone state, external write, location,
 * Android ID) with the user's stored privacy consent. It also supplies
 * PangleMediationPrivacyConfig for the mediation layer. Each answer is read fresh, so a change to
 * the consent applies from the next query.
 */
package com.welsarex.miu.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.welsarex.miu.App;

class PanglePrivacyController extends TTCustomController {
    public PanglePrivacyController() {
    }

    @Override
    public IMediationPrivacyConfig getMediationPrivacyConfig() {
        return new PangleMediationPrivacyConfig();
    }

    @Override
    public boolean isCanUseWifiState() {
        return isPrivacyAgreed();
    }

    @Override
    public boolean isCanUsePhoneState() {
        return isPrivacyAgreed();
    }

    @Override
    public boolean isCanUseWriteExternal() {
        return isPrivacyAgreed();
    }

    @Override
    public boolean isCanUseLocation() {
        return isPrivacyAgreed();
    }

    @Override
    public boolean isCanUseAndroidId() {
        return isPrivacyAgreed();
    }

    /**
     * Returns false while App.appContext or App.instance is null, so the SDK gets no access before
     * the application is set up. Otherwise it returns the "agreed_privacy" flag in "app_prefs",
     * which defaults to false.
     */
    public static boolean isPrivacyAgreed() {
        Context appContext = App.appContext;
        return appContext != null && appContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean("agreed_privacy", false) && App.instance != null;
    }
}
