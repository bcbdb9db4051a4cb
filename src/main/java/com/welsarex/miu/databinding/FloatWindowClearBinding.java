/*
 * Declares a view binding with six public view fields: one FrameLayout, four Buttons and one
 * CheckBox.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowClearBinding implements ViewBinding {
    public @NonNull FrameLayout mainContent;

    public @NonNull Button btnClearText;

    public @NonNull Button btnClearImage;

    public @NonNull Button btnClearDrawing;

    public @NonNull Button btnClearAll;

    /**
     * Apart from this CheckBox, the fields match FloatWindowClearContentBinding's by name and
     * type.
     */
    public @NonNull CheckBox cbAgree;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
