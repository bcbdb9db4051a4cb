/*
 * Declares a view binding with one public ProgressBar field.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemLoadingBinding implements ViewBinding {
    public @NonNull ProgressBar progressBar;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
