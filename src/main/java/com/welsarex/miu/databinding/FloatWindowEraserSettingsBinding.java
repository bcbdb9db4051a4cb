/*
 * Declares a view binding with five public view fields: a FrameLayout, a LinearLayout, a TextView,
 * a SeekBar and a plain View.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowEraserSettingsBinding implements ViewBinding {
    public @NonNull FrameLayout rootFloatWindow;

    public @NonNull LinearLayout eraserSettingsContent;

    public @NonNull TextView tvWidthValue;

    public @NonNull SeekBar seekbarWidth;

    /**
     * Declared as a plain View, so only View-level methods such as layout params and background
     * are available on it without a cast.
     */
    public @NonNull View viewWidthPreview;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
