/*
 * Holds typed references to fourteen widgets of one layout: three Buttons, eight plain Views, a
 * FrameLayout and two TextViews, each a public field marked @NonNull.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 设置页面悬浮窗（FloatingWindow）视图类
 * 使用ViewBinding简化view的访问
 *
 */
public final class FloatSettingsBinding implements ViewBinding {
  @NonNull
  public Button btnCancel;

  @NonNull
  public Button btnConfirm;

  @NonNull
  public Button btnDefault;

  /**
   * presetBgColor1 to presetBgColor4 and presetColor1 to presetColor4 are typed only as View, so
   * each offers background and click handling but no widget-specific methods. Grouping them by
   * index is up to the caller, as no array links them.
   */
  @NonNull
  public View presetBgColor1;

  @NonNull
  public View presetBgColor2;

  @NonNull
  public View presetBgColor3;

  @NonNull
  public View presetBgColor4;

  @NonNull
  public View presetColor1;

  @NonNull
  public View presetColor2;

  @NonNull
  public View presetColor3;

  @NonNull
  public View presetColor4;

  @NonNull
  public FrameLayout rootFloatWindow;

  @NonNull
  public TextView tvSettingsPreview;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
