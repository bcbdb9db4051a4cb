/*
 * Declares a view binding with three public TextView fields.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemRechargePointBinding implements ViewBinding {
    public @NonNull TextView pointsText;

    public @NonNull TextView amountText;

    public @NonNull TextView descriptionText;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
