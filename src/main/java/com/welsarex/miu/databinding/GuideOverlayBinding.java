/*
 * Declares a view binding with two public view fields, a plain View and a TextView.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GuideOverlayBinding implements ViewBinding {
    /**
     * Typed as a plain View, so only View methods apply to it without a cast.
     */
    public @NonNull View highlightView;

    public @NonNull TextView guideText;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
