/*
 * Declares a view binding with fourteen public view fields: two FrameLayouts, two EditTexts, eight
 * TextViews and two Buttons.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FloatWindowTranslateBinding implements ViewBinding {
    public @NonNull FrameLayout rootFloatWindow;

    public @NonNull EditText etOriginal;

    public @NonNull EditText etTranslated;

    /**
     * The copy and paste TextViews come in Original and Translated pairs, one pair for each of the
     * two EditTexts.
     */
    public @NonNull TextView tvCopyOriginal;

    public @NonNull TextView tvCopyTranslated;

    public @NonNull TextView tvPasteOriginal;

    public @NonNull TextView tvPasteTranslated;

    public @NonNull TextView tvAiCorrect;

    public @NonNull TextView tvAiTranslate;

    /**
     * No btnConfirm is declared here, unlike FloatWindowInputBinding; the two Buttons are
     * btnRetranslation and btnCancel.
     */
    public @NonNull Button btnRetranslation;

    public @NonNull Button btnCancel;

    public @NonNull TextView tvTitle;

    /**
     * loadingView and loadingText repeat the names and types of the fields in
     * FloatWindowInputBinding.
     */
    public @NonNull FrameLayout loadingView;

    public @NonNull TextView loadingText;

    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
