/*
 * Brings together twenty-five widgets of one layout: two LinearLayouts, two Buttons, eighteen
 * ImageViews, a FrameLayout and two TextViews. A View can have only one parent, so moving any of
 * these ImageViews between boxToolFixed and boxToolPending requires removing it from the old one
 * first, or addView throws IllegalStateException.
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

public final class DialogToolSortBinding implements ViewBinding {
  @NonNull
  public LinearLayout boxToolFixed;

  @NonNull
  public LinearLayout boxToolPending;

  @NonNull
  public Button btnCancel;

  @NonNull
  public Button btnConfirm;

  /**
   * The eighteen ImageView fields from here to penTranslate follow in alphabetical order. Each is
   * its own field, with no list or array grouping them, so code that walks them all must name each
   * one.
   */
  @NonNull
  public ImageView penBack;

  @NonNull
  public ImageView penClear;

  @NonNull
  public ImageView penClearDraw;

  @NonNull
  public ImageView penClearImg;

  @NonNull
  public ImageView penClearText;

  @NonNull
  public ImageView penClose;

  @NonNull
  public ImageView penEraser;

  @NonNull
  public ImageView penExtractText;

  @NonNull
  public ImageView penImage;

  @NonNull
  public ImageView penLasso;

  @NonNull
  public ImageView penLine;

  @NonNull
  public ImageView penPen;

  @NonNull
  public ImageView penScreenshot;

  @NonNull
  public ImageView penShape;

  @NonNull
  public ImageView penText;

  @NonNull
  public ImageView penToolbox;

  @NonNull
  public ImageView penTouchThrough;

  @NonNull
  public ImageView penTranslate;

  /**
   * The FrameLayout root here carries the same field name as in the other floating-window
   * bindings.
   */
  @NonNull
  public FrameLayout rootFloatWindow;

    @NonNull
    public TextView tvMessage;

    @NonNull
    public TextView tvTitle;

    @Override
    public final View getRoot() {
        return null;
    }
}
