/*
 * Exposes the add-text and clear-all-text entries of the top text options bar as two TextView
 * fields, with no behavior attached.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextOptionsTopBinding implements ViewBinding {
  /**
   * 添加文本按钮，用于点击添加新文本
   */
  @NonNull
  public TextView tvAddText;

  /**
   * 用于清除所有文本的按钮
   */
  @NonNull
  public TextView tvClearAllText;

  @Override
  public final View getRoot() {
    return null;
  }
}
