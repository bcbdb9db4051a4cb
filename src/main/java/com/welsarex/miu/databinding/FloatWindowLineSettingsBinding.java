/*
 * Declares a view binding with nineteen public view fields: one FrameLayout, three TextViews, two
 * LinearLayouts, nine ImageViews, two SeekBars, one plain View and one GridLayout.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowLineSettingsBinding implements ViewBinding {
    public @NonNull FrameLayout rootFloatWindow;

    public @NonNull TextView tvLine;

    public @NonNull LinearLayout lineSettingsContent;

    public @NonNull ImageView iconStraightLine;

    public @NonNull ImageView iconArrow;

    public @NonNull ImageView iconDashedLine;

    public @NonNull ImageView iconWavyLine;

    public @NonNull LinearLayout ballPointPenAdjustingPlate;

    /**
     * reduceWidth, tvWidthValue, addWidth and seekbarWidth form a width group in ImageView,
     * TextView, ImageView, SeekBar order, and the alpha group below repeats that order.
     */
    public @NonNull ImageView reduceWidth;

    public @NonNull TextView tvWidthValue;

    public @NonNull ImageView addWidth;

    public @NonNull SeekBar seekbarWidth;

    public @NonNull View viewWidthPreview;

    public @NonNull ImageView reduceAlpha;

    public @NonNull TextView tvAlphaValue;

    public @NonNull ImageView addAlpha;

    public @NonNull SeekBar seekbarAlpha;

    /**
     * A GridLayout rather than a LinearLayout, declared just before the separate btnAddColor
     * ImageView.
     */
    public @NonNull GridLayout gridColors;

    public @NonNull ImageView btnAddColor;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
