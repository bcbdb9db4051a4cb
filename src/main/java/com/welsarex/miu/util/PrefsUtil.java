/*
 * Reads account fields from the private "user_prefs" preferences; each getter returns "" when its
 * key is missing, never null.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 相关
 */
public abstract class PrefsUtil {

    /**
     * 获取用户偏好设置
     */
    public static SharedPreferences getUserPrefs(Context context) {
        return context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    public static String getEmail(Context context) {
        return getUserPrefs(context).getString("email", "");
    }

    public static String getPhone(Context context) {
        return getUserPrefs(context).getString("phone", "");
    }

    public static String getToken(Context context) {
        // An empty result means no stored token; MembershipPopupHelper checks for that before
        // adding an Authorization header.
        return getUserPrefs(context).getString("token", "");
    }
}
