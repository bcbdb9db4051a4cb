/*
 * Declares a view binding with five public view fields: one FrameLayout, two TextViews and two
 * Buttons.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowGeneralBinding implements ViewBinding {
    public @NonNull FrameLayout rootFloatWindow;

    public @NonNull TextView tvTitle;

    public @NonNull TextView tvMessage;

    public @NonNull Button btnCancel;

    public @NonNull Button btnConfirm;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
