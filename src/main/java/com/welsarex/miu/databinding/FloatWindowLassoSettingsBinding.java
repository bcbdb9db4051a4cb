/*
 * Declares a view binding with two public view fields, a FrameLayout and a LinearLayout.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowLassoSettingsBinding implements ViewBinding {
    public @NonNull FrameLayout rootFloatWindow;

    public @NonNull LinearLayout lassoSettingsContent;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
