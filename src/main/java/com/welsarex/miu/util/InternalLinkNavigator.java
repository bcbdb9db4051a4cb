package com.welsarex.miu.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welsarex.miu.activity.ChangeEmailActivity;
import com.welsarex.miu.activity.ChangePasswordActivity;
import com.welsarex.miu.activity.ChangePhoneActivity;
import com.welsarex.miu.activity.DeleteAccountActivity;
import com.welsarex.miu.activity.DeviceManagementActivity;
import com.welsarex.miu.activity.EditProfileActivity;
import com.welsarex.miu.activity.FaqDetailActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.activity.InviteCodeActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.activity.RedeemCodeActivity;
import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.activity.TermsActivity;

import java.util.Locale;

/**
 * 内部链接导航器
 * <p>
 * 统一处理应用程序内部的导航链接，即 app://<PageName> 协议
 * </p>
 */
public abstract class InternalLinkNavigator {

    /**
     * 处理内部链接
     *
     * @param context 上下文，用于启动 Activity
     * @param url     待处理的内部链接，必须以 app:// 开头
     * @return 如果成功处理了内部链接，返回 true；否则返回 false
     */
    public static boolean handleInternalLink(Context context, String url) {
        // Returns false before parsing when the context is null or the link is null or empty.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        // 检查是否为内部链接协议
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        if (scheme == null || !"app".equalsIgnoreCase(scheme)) {
            return false;
        }

        // 获取 authority 部分（即 PageName）
        String pageName = uri.getHost();
        // Opaque forms such as "app:settings" have no host, so they return false.
        if (pageName == null) {
            return false;
        }

        // 去除可能的空格
        pageName = pageName.trim();
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }

        // 转换为小写以便比较（支持大小写不敏感）
        String pageNameLower = pageName.toLowerCase(Locale.ROOT);

        // 根据 PageName 映射到对应的 Activity
        switch (pageNameLower) {
            // Several aliases fall through to the same Activity.
            case "terms":
            case "user_agreement":
            case "agreement":
                // No FLAG_ACTIVITY_NEW_TASK is added, so each start relies on the caller passing a
                // context that can start activities directly, such as an Activity.
                context.startActivity(new Intent(context, TermsActivity.class));
                return true;

            case "settings":
                context.startActivity(new Intent(context, SettingsActivity.class));
                return true;

            case "change_password":
                context.startActivity(new Intent(context, ChangePasswordActivity.class));
                return true;

            case "invite_code":
            case "invitecode":
            case "invite":
                context.startActivity(new Intent(context, InviteCodeActivity.class));
                return true;

            case "group_buy":
            case "groupbuy":
                context.startActivity(new Intent(context, GroupBuyActivity.class));
                return true;

            case "feedback":
                context.startActivity(new Intent(context, FeedbackActivity.class));
                return true;

            case "device_management":
            case "devices":
            case "device":
                context.startActivity(new Intent(context, DeviceManagementActivity.class));
                return true;

            case "recharge":
            case "vip":
            case "member":
                context.startActivity(new Intent(context, RechargeActivity.class));
                return true;

            case "edit_profile":
            case "profile":
                context.startActivity(new Intent(context, EditProfileActivity.class));
                return true;

            case "delete_account":
                context.startActivity(new Intent(context, DeleteAccountActivity.class));
                return true;

            case "change_phone":
                context.startActivity(new Intent(context, ChangePhoneActivity.class));
                return true;

            case "change_email":
                context.startActivity(new Intent(context, ChangeEmailActivity.class));
                return true;

            case "main":
            case "home":
                context.startActivity(new Intent(context, MainActivity.class));
                return true;

            case "redeem_code":
            case "redeemcode":
            case "redeem":
                context.startActivity(new Intent(context, RedeemCodeActivity.class));
                return true;

            case "feature_config":
            case "featureconfig":
            case "config":
            case "feature":
                context.startActivity(new Intent(context, FeatureConfigActivity.class));
                return true;
            case "faq":
                String faqId = uri.getQueryParameter("id");
                String faqTitle = uri.getQueryParameter("title");
                String faqContent = uri.getQueryParameter("content");
                if (TextUtils.isEmpty(faqId) && TextUtils.isEmpty(faqTitle) && TextUtils.isEmpty(faqContent)) {
                    return false;
                }
                Intent faqIntent = new Intent(context, FaqDetailActivity.class);
                // Only non-empty values become extras, so an absent key stays absent rather than
                // becoming an empty string.
                if (!TextUtils.isEmpty(faqId)) {
                    faqIntent.putExtra("faq_id", faqId);
                }
                if (!TextUtils.isEmpty(faqTitle)) {
                    faqIntent.putExtra("title", faqTitle);
                }
                if (!TextUtils.isEmpty(faqContent)) {
                    faqIntent.putExtra("content", faqContent);
                }
                context.startActivity(faqIntent);
                return true;

            // Other names get their first letter upper-cased and the rest kept lower-case. For
            // example, about becomes com.welsarex.miu.activity.AboutActivity and about_us becomes
            // About_usActivity, so class names with inner capitals are never reached.
            default:
                // 尝试按照驼峰命名规则转换为 Activity 类名
                String activityClassName = "com.welsarex.miu.activity."
                        + Character.toUpperCase(pageNameLower.charAt(0))
                        + pageNameLower.substring(1)
                        + "Activity";

                // charAt(0) cannot fail here, because empty names have already returned false.
                // Only ClassNotFoundException is turned into false.
                try {
                    Class<?> activityClass = Class.forName(activityClassName);
                    context.startActivity(new Intent(context, activityClass));
                    return true;
                } catch (ClassNotFoundException e) {
                    // 如果找不到对应的 Activity，返回 false
                    return false;
                }
        }
    }

}
