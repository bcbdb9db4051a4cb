/*
 * Stores twelve final, non-null view references for the annotation mode bar, each assigned once in
 * the constructor, so callers reach the views directly without lookups.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsarex.miu.view.AnnotationModeGlassView;

public final class ViewAnnotationModeBarBinding {
    /**
     * Filled from the constructor's first parameter, which is named view rather than
     * annotationModeIndicator.
     */
    @NonNull
    public final View annotationModeIndicator;

    @NonNull
    public final LinearLayout btnBrowserAnnotation;

    @NonNull
    public final LinearLayout btnPdfAnnotation;

    @NonNull
    public final LinearLayout btnScreenAnnotation;

    @NonNull
    public final ImageView ivAnnotationModeBrowser;

    @NonNull
    public final ImageView ivAnnotationModePdf;

    @NonNull
    public final ImageView ivAnnotationModeScreen;

    /**
     * Typed as TextView, unlike the other iv fields, which are ImageViews, so only TextView
     * methods apply without a cast.
     */
    @NonNull
    public final TextView ivBrowserAnnotationNew;

    /**
     * Declared as the custom AnnotationModeGlassView, so that class's own methods are reachable
     * without a cast.
     */
    @NonNull
    public final AnnotationModeGlassView llAnnotationModes;

    @NonNull
    public final TextView tvAnnotationModeBrowser;

    @NonNull
    public final TextView tvAnnotationModePdf;

    @NonNull
    public final TextView tvAnnotationModeScreen;

    /**
     * Arguments are matched by position only. The three LinearLayouts, three ImageViews and four
     * TextViews share types, so swapping two of the same type still compiles but stores the wrong
     * view in a field.
     */
    public ViewAnnotationModeBarBinding(@NonNull View view, @NonNull LinearLayout btnBrowserAnnotation, @NonNull LinearLayout btnPdfAnnotation, @NonNull LinearLayout btnScreenAnnotation, @NonNull ImageView ivAnnotationModeBrowser, @NonNull ImageView ivAnnotationModePdf, @NonNull ImageView ivAnnotationModeScreen, @NonNull TextView ivBrowserAnnotationNew, @NonNull AnnotationModeGlassView llAnnotationModes, @NonNull TextView tvAnnotationModeBrowser, @NonNull TextView tvAnnotationModePdf, @NonNull TextView tvAnnotationModeScreen) {
        this.annotationModeIndicator = view;
        this.btnBrowserAnnotation = btnBrowserAnnotation;
        this.btnPdfAnnotation = btnPdfAnnotation;
        this.btnScreenAnnotation = btnScreenAnnotation;
        this.ivAnnotationModeBrowser = ivAnnotationModeBrowser;
        this.ivAnnotationModePdf = ivAnnotationModePdf;
        this.ivAnnotationModeScreen = ivAnnotationModeScreen;
        this.ivBrowserAnnotationNew = ivBrowserAnnotationNew;
        this.llAnnotationModes = llAnnotationModes;
        this.tvAnnotationModeBrowser = tvAnnotationModeBrowser;
        this.tvAnnotationModePdf = tvAnnotationModePdf;
        this.tvAnnotationModeScreen = tvAnnotationModeScreen;
    }
}
