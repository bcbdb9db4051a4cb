/*
 * Collects eleven widgets of one layout: three custom picker views from the view.color package,
 * five EditTexts, two LinearLayouts and one plain View. The class itself does nothing to keep the
 * pickers and the text fields in step.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.welsarex.miu.view.color.VirgoAPicker;
import com.welsarex.miu.view.color.VirgoHPicker;
import com.welsarex.miu.view.color.VirgoSVPicker;

public final class ColorBoardBinding implements ViewBinding {
  /**
   * VirgoAPicker, VirgoHPicker and VirgoSVPicker are typed to their own classes, so callers reach
   * their specific methods without casts.
   */
  @NonNull
  public VirgoAPicker aPicker;

  @NonNull
  public LinearLayout colorBoardClose;

  @NonNull
  public View colorPreview;

  @NonNull
  public LinearLayout dragArea;

  /**
   * etA, etB, etG and etR are separate from etColor, and each returns an Editable from getText, so
   * numeric use needs parsing by whoever reads it.
   */
  @NonNull
  public EditText etA;

  @NonNull
  public EditText etB;

  @NonNull
  public EditText etColor;

  @NonNull
  public EditText etG;

  @NonNull
  public EditText etR;

  @NonNull
  public VirgoHPicker hPicker;

  @NonNull
  public VirgoSVPicker svPicker;

  @Override
  public final View getRoot() {
    return null;
  }
}
