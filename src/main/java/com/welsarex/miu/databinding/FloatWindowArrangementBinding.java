/*
 * Declares a view binding for one layout with twelve public view fields: one FrameLayout, two
 * TextViews, four LinearLayouts, four ImageViews and one Button, each typed to its widget class.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowArrangementBinding implements ViewBinding {
    public @NonNull FrameLayout rootFloatWindow;

    public @NonNull TextView tvTitle;

    public @NonNull LinearLayout verticalLayout;

    public @NonNull LinearLayout horizontalLayout;

    public @NonNull ImageView penPen;

    public @NonNull ImageView penLine;

    public @NonNull ImageView penEraser;

    /**
     * A second vertical and horizontal LinearLayout pair with the same types as the first, so the
     * two pairs differ only by field name.
     */
    public @NonNull LinearLayout verticalLayout2;

    public @NonNull LinearLayout horizontalLayout2;

    public @NonNull ImageView penClose;

    public @NonNull TextView tvMessage;

    public @NonNull Button btnConfirm;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
