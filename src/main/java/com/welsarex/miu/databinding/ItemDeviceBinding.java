/*
 * Declares a view binding with five public view fields, four TextViews and one LinearLayout.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemDeviceBinding implements ViewBinding {
    public @NonNull TextView tvCurrent;

    public @NonNull TextView tvDeviceName;

    public @NonNull TextView tvIpAddress;

    public @NonNull TextView tvLoginTime;

    public @NonNull LinearLayout boxFeatureConfig;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
