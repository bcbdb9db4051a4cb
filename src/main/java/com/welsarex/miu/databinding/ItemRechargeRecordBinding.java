/*
 * Declares a view binding with six public TextView fields and no other view types.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemRechargeRecordBinding implements ViewBinding {
    public @NonNull TextView tvDetail;

    public @NonNull TextView tvName;

    public @NonNull TextView tvTime;

    public @NonNull TextView tvOrderNo;

    public @NonNull TextView tvAmount;

    public @NonNull TextView tvPaymentMethod;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
