/*
 * Declares a view binding with no view fields; getRoot is its only declared member.
 */
package com.welsarex.miu.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemColorButtonBinding implements ViewBinding {
    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
