/*
 * Declares a view binding with ten public view fields: two FrameLayouts, one EditText, five
 * TextViews and two Buttons.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowInputBinding implements ViewBinding {
    public @NonNull FrameLayout rootFloatWindow;

    public @NonNull EditText etInput;

    public @NonNull TextView tvCopy;

    public @NonNull TextView tvPaste;

    public @NonNull TextView tvAiCorrect;

    public @NonNull Button btnCancel;

    public @NonNull Button btnConfirm;

    public @NonNull TextView tvTitle;

    /**
     * A second FrameLayout besides rootFloatWindow, declared together with the loadingText
     * TextView that follows it.
     */
    public @NonNull FrameLayout loadingView;

    public @NonNull TextView loadingText;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
