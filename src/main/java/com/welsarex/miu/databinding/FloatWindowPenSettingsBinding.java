/*
 * Declares a view binding with twenty-eight public view fields: one FrameLayout, five TextViews,
 * one RadioGroup, two RadioButtons, nine ImageViews, three LinearLayouts, two EditTexts, three
 * SeekBars, one plain View and one GridLayout.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowPenSettingsBinding implements ViewBinding {
    public @NonNull FrameLayout rootFloatWindow;

    public @NonNull TextView tvPen;

    public @NonNull RadioGroup laserPenModeGroup;

    public @NonNull ImageView ivSwitch;

    public @NonNull ImageView iconBallPointPen;

    public @NonNull ImageView iconLaserPen;

    public @NonNull RadioButton rbLaserRealtimeDot;

    public @NonNull RadioButton rbLaserTrail;

    public @NonNull LinearLayout penSettingsContent;

    public @NonNull LinearLayout layoutTotalDuration;

    /**
     * etFadeDuration and etShowDuration are EditTexts, so any number entered in them comes back as
     * text and has to be parsed by the caller.
     */
    public @NonNull EditText etFadeDuration;

    public @NonNull TextView tvTotalDuration;

    public @NonNull EditText etShowDuration;

    public @NonNull LinearLayout ballPointPenAdjustingPlate;

    public @NonNull ImageView reduceWidth;

    public @NonNull TextView tvWidthValue;

    public @NonNull ImageView addWidth;

    public @NonNull SeekBar seekbarWidth;

    public @NonNull View viewWidthPreview;

    /**
     * Pressure gets a TextView and a SeekBar but, unlike width and alpha, no reduce or add
     * ImageViews.
     */
    public @NonNull TextView tvPressureValue;

    public @NonNull SeekBar seekbarPressure;

    public @NonNull ImageView reduceAlpha;

    public @NonNull TextView tvAlphaValue;

    public @NonNull ImageView addAlpha;

    public @NonNull SeekBar seekbarAlpha;

    public @NonNull GridLayout gridColors;

    public @NonNull ImageView btnAddColor;

    /**
     * An extra ImageView after btnAddColor; the line and shape settings bindings declare only
     * btnAddColor.
     */
    public @NonNull ImageView btnPickColor;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
