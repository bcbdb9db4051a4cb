/*
 * Declares a view binding with two public fields typed to the app's own VirgoColorAView and
 * VirgoSelectRect classes, imported from its view.color package.
 */
package com.welsarex.miu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.welsarex.miu.view.color.VirgoColorAView;
import com.welsarex.miu.view.color.VirgoSelectRect;

public final class LayoutColorABinding implements ViewBinding {
    public @NonNull VirgoColorAView aView;

    public @NonNull VirgoSelectRect aRect;

    /**
     * Overrides getRoot, the only method the ViewBinding interface declares.
     */
    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
