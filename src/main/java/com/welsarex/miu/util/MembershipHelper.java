/*
 * Decides membership and per-feature access from strings kept in three private SharedPreferences
 * files. Paid expiry lives in "user_prefs", trial and ad expiries in "ad_membership_prefs", and
 * per-feature unlock dates plus the daily claim date in "ad_reward_stats". Expiry strings are
 * parsed in the device's default time zone and count only while strictly later than now. Feature
 * unlocks store today's "yyyy-MM-dd" string and match by string equality, so an unlock lapses at
 * local midnight. canAccessFeature combines both: any live membership, or an unlock for today.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MembershipHelper {
    /**
     * Tried in this order: a string with seconds matches the first pattern, and a string without
     * seconds fails it and falls through to the second.
     */
    public static final String[] dateFormatPatterns = {
            "yyyy-MM-dd HH:mm:ss",  // 含秒
            "yyyy-MM-dd HH:mm"        // 不含秒
    };

    // ====================================== 注意核对时间差 ======================================
    public static Date parseDate(String dateStr) throws ParseException {
        // 方法：通用日期解析方法，尝试多种格式
        
        if (TextUtils.isEmpty(dateStr) || "null".equals(dateStr)) {
            // Empty input or the literal text "null" means "no date" and returns null instead of
            // throwing.
            return null;
        }

        ParseException lastException = null;

        // 依次尝试不同的日期格式
        for (String pattern : dateFormatPatterns) {
            try {
                // A fresh formatter per attempt means no SimpleDateFormat instance is shared
                // between calls or threads.
                SimpleDateFormat inputFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                return inputFormat.parse(dateStr);
            } catch (ParseException e) {
                // Only the last failure is kept, so the thrown exception comes from the last
                // pattern tried.
                lastException = e;
                // 继续尝试下一个格式
            }
        }

        // 如果所有格式都解析失败，抛出异常
        throw lastException != null ? lastException : new ParseException(dateStr, 0);
    }

    /**
     * getTodayDate never returns an empty string, so a missing claim date (default "") always
     * reads as not claimed.
     */
    public static boolean hasClaimedDailyReward(Context context) {

        // 【方法】检查今日是否已领取每日奖励

        SharedPreferences prefs = context.getSharedPreferences("ad_reward_stats", Context.MODE_PRIVATE);
        String lastClaimDate = prefs.getString("daily_claim_date", "");
        return getTodayDate().equals(lastClaimDate);
    }

    /**
     * Empty, "null" and unparseable strings all count as expired; a valid date must be strictly
     * after the current time.
     */
    public static boolean isExpiryValid(String dateStr) {

        // 【方法】根据日期字符串判断是否未过期

        if (TextUtils.isEmpty(dateStr) || "null".equals(dateStr)) {
            return false;
        }

        try {
            Date expiry = parseDate(dateStr);
            return expiry != null
                    && expiry.getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Reading has a side effect: an expired or unparseable stored value is removed with apply()
     * before "" is returned. A stored literal "null" is neither cleared nor returned, and the
     * result is "".
     */
    public static String getAdMembershipExpiry(Context context) {

        // 【方法】获取广告体验会员到期时间

        SharedPreferences prefs = context.getSharedPreferences("ad_membership_prefs", Context.MODE_PRIVATE);
        String expiry = prefs.getString("ad_membership_expiry", "");

        // 检查是否过期，过期则清除
        if (!TextUtils.isEmpty(expiry) && !"null".equals(expiry)) {
            try {
                Date expiryDate = parseDate(expiry);
                if (expiryDate != null && expiryDate.getTime() <= System.currentTimeMillis()) {
                    // 已过期，清除数据
                    prefs.edit().remove("ad_membership_expiry").apply();
                    return "";
                }
                return expiry;
            } catch (ParseException e) {
                // 解析失败，清除无效数据
                prefs.edit().remove("ad_membership_expiry").apply();
                return "";
            }
        }

        return "";
    }

    /**
     * Uses the default locale and time zone, so "today" follows the device clock and changes at
     * local midnight.
     */
    public static String getTodayDate() {

        // 【方法】获取今日日期字符串，格式为"yyyy-MM-dd"

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Membership is checked first. A per-feature daily unlock is only consulted when no paid,
     * trial or ad membership is live.
     */
    public static boolean canAccessFeature(Context context, String featureName) {
        // 方法：检查用户是否可以访问指定功能

        if (hasAnyMembership(context)) return true; // 检查未过期的会员

        if (isFeatureUnlockedToday(context, featureName)) return true;

        return false;
    }

    /**
     * Same check-and-clear rule as getAdMembershipExpiry, applied to the trial key in the same
     * preferences file.
     */
    public static String getTrialMembershipExpiry(Context context) {

        // 【方法】获取一天体验会员到期时间

        SharedPreferences prefs = context.getSharedPreferences("ad_membership_prefs", Context.MODE_PRIVATE);
        String expiry = prefs.getString("trial_membership_expiry", "");

        // 检查是否过期，过期则清除
        if (!TextUtils.isEmpty(expiry) && !"null".equals(expiry)) {
            try {
                Date expiryDate = parseDate(expiry);
                if (expiryDate != null && expiryDate.getTime() <= System.currentTimeMillis()) {
                    // 已过期，清除数据
                    prefs.edit().remove("trial_membership_expiry").apply();
                    return "";
                }
                return expiry;
            } catch (ParseException e) {
                // 解析失败，清除无效数据
                prefs.edit().remove("trial_membership_expiry").apply();
                return "";
            }
        }

        return "";
    }

    /**
     * The key is "feature_unlock_" followed by the raw feature name, the same key
     * unlockFeatureToday writes.
     */
    public static boolean isFeatureUnlockedToday(Context context, String featureName) {

        // 【方法】检查功能今日是否已解锁

        SharedPreferences prefs = context.getSharedPreferences("ad_reward_stats", Context.MODE_PRIVATE);
        String key = "feature_unlock_" + featureName;
        String unlockDate = prefs.getString(key, "");

        String today = getTodayDate();
        return today.equals(unlockDate);
    }

    /**
     * Unlike the trial and ad getters, an expired paid value is never removed from preferences.
     */
    public static boolean hasPaidMembership(Context context) {

        // 【方法】检查是否持有未过期的付费会员

        SharedPreferences prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        String paidExpiry = prefs.getString("membership_expiry", "");
        return isExpiryValid(paidExpiry);
    }

    /**
     * Checks short-circuit in this order. The trial and ad getters, which may delete expired keys,
     * are reached only when the paid check fails.
     */
    public static boolean hasAnyMembership(Context context) {

        // 【方法】检查是否持有未过期的任意会员身份

        return hasPaidMembership(context)
                || isExpiryValid(getTrialMembershipExpiry(context))
                || isExpiryValid(getAdMembershipExpiry(context));
    }
    // ====================================== 注意核对时间差 ======================================

    public static void unlockFeatureToday(Context context, String featureName) {

        // 【方法】解锁功能到今天结束

        SharedPreferences prefs = context.getSharedPreferences("ad_reward_stats", Context.MODE_PRIVATE);
        // Overwrites any earlier date for this feature. For example, unlocking feature "X" stores
        // today's date under "feature_unlock_X", and isFeatureUnlockedToday matches it until the
        // date string changes.
        String key = "feature_unlock_" + featureName;
        prefs.edit()
                .putString(key, getTodayDate())
                .apply();
    }

    /**
     * Same result as hasAnyMembership, including its side effect of clearing expired keys.
     */
    public static boolean isMember(Context context) {
        return hasAnyMembership(context);
    }

    public static boolean isFeatureUnlocked(Context context, String featureName) {
        return isFeatureUnlockedToday(context, featureName);
    }
}
