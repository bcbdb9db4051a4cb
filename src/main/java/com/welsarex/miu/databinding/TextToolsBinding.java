/*
 * Holds the text tool controls: a CheckBox and two SeekBar controls, each paired with a TextView
 * label, one for font size and one for width. The class does not link a SeekBar to its label, so
 * progress handlers must update the matching label themselves.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 文本工具界面视图绑定类，用于管理文本操作相关的UI组件。
 */
public final class TextToolsBinding implements ViewBinding {
  /**
   * 全部文本复选框
   */
  @NonNull
  public CheckBox allText;

  /**
   * 显示当前字体尺寸
   */
  @NonNull
  public TextView fontSizeLabel;

  /**
   * 字体大小调节进度条
   */
  @NonNull
  public SeekBar fontSizeSeekBar;

  /**
   * 显示当前文本宽度的标签
   */
  @NonNull
  public TextView widthLabel;

  /**
   * 宽度调节进度条
   */
  @NonNull
  public SeekBar widthSeekBar;

  @Override
  public final View getRoot() {
    return null;
  }
}
