package com.welsarex.miu.activity;

import android.content.SharedPreferences;

/**
 * Stores the fetched user info in user_prefs on the main thread, then refreshes the side panel.
 * new_membership_expiry is kept under membership_expiry, the key the membership checks read.
 */
public final class UserInfoUiTask implements Runnable {
    public final UserInfoCallback owner;
    public final SharedPreferences sp;
    public final int userId;
    public final String phone;
    public final String email;
    public final String nickname;
    public final String avatar;
    public final String membershipExpiry;
    public final int points;
    public final int loginDays;
    public final String registeredAt;

    public UserInfoUiTask(UserInfoCallback owner, SharedPreferences sp, int userId, String phone, String email, String nickname, String avatar, String membershipExpiry, int points, int loginDays, String registeredAt) {
        this.owner = owner;
        this.sp = sp;
        this.userId = userId;
        this.phone = phone;
        this.email = email;
        this.nickname = nickname;
        this.avatar = avatar;
        this.membershipExpiry = membershipExpiry;
        this.points = points;
        this.loginDays = loginDays;
        this.registeredAt = registeredAt;
    }

    @Override
    public final void run() {
        MainActivity activity = this.owner.activity;
        // A logout while the request was running leaves the prefs empty.
        if (sp.getString("token", "").isEmpty()) {
            return;
        }
        sp.edit()
                .putInt("user_id", userId)
                .putString("phone", phone)
                .putString("email", email)
                .putString("nickname", nickname)
                .putString("avatar", avatar)
                .putString("membership_expiry", membershipExpiry)
                .putInt("points", points)
                .putInt("login_days", loginDays)
                .putString("registered_at", registeredAt)
                .apply();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.refreshSidebar();
    }
}
