package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Screenshot picker. The close control is a TextView, and the full and long screenshot options are
 * LinearLayouts used as buttons.
 */
public final class FloatWindowScreenshotBinding implements ViewBinding {
    public @NonNull FrameLayout mainContent;

    public @NonNull TextView icClose;

    public @NonNull LinearLayout btnFullScreenshot;

    public @NonNull LinearLayout btnLongScreenshot;

    public @NonNull TextView tvAreaSelector;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
