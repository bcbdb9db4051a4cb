/*
 * Declares a view binding with one public TextView field.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowTrialTimerBinding implements ViewBinding {
    public @NonNull TextView trialTimer;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
