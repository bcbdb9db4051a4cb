/*
 * Declares a view binding with two public TextView fields.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemRechargeVipBinding implements ViewBinding {
    public @NonNull TextView vipName;

    public @NonNull TextView vipAmount;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
