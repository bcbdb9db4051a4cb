/*
 * Holds typed references to eleven widgets of one layout: eight Buttons, a FrameLayout, a plain
 * View and a SeekBar, each a public field marked @NonNull.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 笔迹设置对话框的布局绑定类
 */
public final class DialogPenSettingsBinding implements ViewBinding {
  @NonNull
  public Button btnBlack;

  @NonNull
  public Button btnBlue;

  @NonNull
  public Button btnCancel;

  @NonNull
  public Button btnConfirm;

  @NonNull
  public Button btnGreen;

  @NonNull
  public Button btnRed;

  @NonNull
  public Button btnWhite;

  @NonNull
  public Button btnYellow;

  /**
   * A FrameLayout can take child views added at run time, and this class adds none.
   */
  @NonNull
  public FrameLayout colorPickerContainer;

  /**
   * Typed only as View, so it offers background and drawing hooks but no widget-specific methods
   * without a cast.
   */
  @NonNull
  public View previewStroke;

  @NonNull
  public SeekBar seekbarWidth;

  @Override
  public final View getRoot() {
    return null;
  }
}
