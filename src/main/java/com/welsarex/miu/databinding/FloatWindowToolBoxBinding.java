/*
 * Declares a view binding with nineteen public view fields: sixteen LinearLayouts, two Switches
 * and one TextView.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowToolBoxBinding implements ViewBinding {
    public @NonNull LinearLayout toolBoxContent;

    public @NonNull LinearLayout upLine;

    /**
     * android.widget.Switch is the framework class, and its on or off state is read with
     * isChecked.
     */
    public @NonNull Switch switchTouchpenMode;

    public @NonNull Switch switchHideContentWithPen;

    public @NonNull TextView tvMoreSettings;

    /**
     * Each btn-prefixed field in this class is a LinearLayout, not a Button.
     */
    public @NonNull LinearLayout btnDrawingUp;

    public @NonNull LinearLayout btnImageUp;

    public @NonNull LinearLayout btnTextUp;

    public @NonNull LinearLayout btnAddText;

    public @NonNull LinearLayout btnAddImage;

    public @NonNull LinearLayout btnTranslate;

    public @NonNull LinearLayout btnExtractText;

    public @NonNull LinearLayout btnScreenshot;

    public @NonNull LinearLayout btnRec;

    public @NonNull LinearLayout clearLine;

    /**
     * These four btnClear fields share names with those in FloatWindowClearBinding and
     * FloatWindowClearContentBinding, where they are Buttons rather than LinearLayouts.
     */
    public @NonNull LinearLayout btnClearDrawing;

    public @NonNull LinearLayout btnClearImage;

    public @NonNull LinearLayout btnClearText;

    public @NonNull LinearLayout btnClearAll;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
