/*
 * Declares a view binding with five public view fields, one FrameLayout and four Buttons; these
 * are FloatWindowClearBinding's fields without its CheckBox.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowClearContentBinding implements ViewBinding {
    public @NonNull FrameLayout mainContent;

    public @NonNull Button btnClearText;

    public @NonNull Button btnClearImage;

    public @NonNull Button btnClearDrawing;

    public @NonNull Button btnClearAll;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
