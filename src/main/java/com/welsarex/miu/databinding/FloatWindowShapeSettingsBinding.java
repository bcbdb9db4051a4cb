/*
 * Declares a view binding with twenty-one public view fields: one FrameLayout, four TextViews, two
 * LinearLayouts, nine ImageViews, three SeekBars, one plain View and one GridLayout.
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

public final class FloatWindowShapeSettingsBinding implements ViewBinding {
    public @NonNull FrameLayout rootFloatWindow;

    public @NonNull TextView tvShape;

    public @NonNull LinearLayout shapeSettingsContent;

    public @NonNull ImageView iconOval;

    public @NonNull ImageView iconCircle;

    public @NonNull ImageView iconRectangle;

    public @NonNull ImageView iconPolygon;

    /**
     * From here through btnAddColor, the field names and types match
     * FloatWindowPenSettingsBinding's. The two classes share no supertype besides ViewBinding, so
     * code that sets up these fields has to be written separately for each class.
     */
    public @NonNull LinearLayout ballPointPenAdjustingPlate;

    public @NonNull ImageView reduceWidth;

    public @NonNull TextView tvWidthValue;

    public @NonNull ImageView addWidth;

    public @NonNull SeekBar seekbarWidth;

    public @NonNull View viewWidthPreview;

    public @NonNull TextView tvPressureValue;

    public @NonNull SeekBar seekbarPressure;

    public @NonNull ImageView reduceAlpha;

    public @NonNull TextView tvAlphaValue;

    public @NonNull ImageView addAlpha;

    public @NonNull SeekBar seekbarAlpha;

    public @NonNull GridLayout gridColors;

    public @NonNull ImageView btnAddColor;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
