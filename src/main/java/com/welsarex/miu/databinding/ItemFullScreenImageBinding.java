/*
 * Declares a view binding with nine public view fields: one FrameLayout, one PhotoView, two
 * LinearLayouts, three TextViews, one ImageView and one Button.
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

import com.github.chrisbanes.photoview.PhotoView;

public final class ItemFullScreenImageBinding implements ViewBinding {
    public @NonNull FrameLayout rootLayout;

    /**
     * PhotoView comes from the PhotoView library, an ImageView subclass that adds pinch zoom and
     * panning.
     */
    public @NonNull PhotoView fullScreenImage;

    public @NonNull LinearLayout topBar;

    public @NonNull TextView fileTimeText;

    public @NonNull TextView fileNameText;

    /**
     * An ImageView despite its Btn suffix, while deleteButton is the only Button field.
     */
    public @NonNull ImageView editFileNameBtn;

    public @NonNull LinearLayout bottomBar;

    public @NonNull TextView fileDateText;

    public @NonNull Button deleteButton;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
