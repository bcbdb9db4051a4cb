/*
 * Exposes the three Button entries of the settings menu as public, reassignable fields.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Carries no behavior of its own. Each Button starts as null on a new instance, and the holder
 * attaches the handlers.
 */
public final class SettingsMenuBinding implements ViewBinding {
  /**
   * 清除缓存按钮，用于清除应用缓存
   */
  @NonNull
  public Button btnClearCache;

  /**
   * 字体设置按钮
   */
  @NonNull
  public Button btnFontSettings;

  /**
   * 竖向画笔工具栏按钮
   */
  @NonNull
  public Button btnVerticalPen;

  @Override
  public final View getRoot() {
    return null;
  }
}
