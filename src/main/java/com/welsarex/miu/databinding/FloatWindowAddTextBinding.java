/*
 * Declares a view binding for one layout with seven public view fields: one FrameLayout, one
 * EditText, three TextViews and two Buttons.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowAddTextBinding implements ViewBinding {
    public @NonNull FrameLayout rootFloatWindow;

    public @NonNull EditText etInput;

    public @NonNull TextView tvCopyText;

    public @NonNull TextView tvPasteText;

    public @NonNull Button btnCancel;

    public @NonNull Button btnConfirm;

    public @NonNull TextView tvTitle;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
