/*
 * Declares a view binding with two public view fields, a FrameLayout and an ImageView.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowCropBinding implements ViewBinding {
    public @NonNull FrameLayout mainContent;

    /**
     * Typed as ImageView despite the btn prefix, so only View and ImageView methods apply to it
     * without a cast.
     */
    public @NonNull ImageView btnConfirmCrop;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
