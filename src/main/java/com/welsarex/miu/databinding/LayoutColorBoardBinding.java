/*
 * Gathers the views of a color board layout into one object: three picker views, five EditText
 * fields, two LinearLayout areas and a preview view. All are public, non-final fields that callers
 * read or assign directly.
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

public final class LayoutColorBoardBinding implements ViewBinding {
  @NonNull
  public VirgoAPicker aPicker;

  @NonNull
  public LinearLayout colorBoardClose;

  @NonNull
  public LinearLayout dragArea;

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

  /**
   * 预览：最终颜色结果
   */
  @NonNull
  public View colorPreview;

  @Override
  public final View getRoot() {
    return null;
  }
}
