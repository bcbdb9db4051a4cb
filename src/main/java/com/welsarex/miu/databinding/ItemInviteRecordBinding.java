/*
 * Declares a view binding with five public view fields, one LinearLayout and four TextViews.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemInviteRecordBinding implements ViewBinding {
    public @NonNull LinearLayout layoutInviteItem;

    public @NonNull TextView tvNickname;

    public @NonNull TextView tvPhone;

    public @NonNull TextView tvInvitedAt;

    public @NonNull TextView tvReward;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
