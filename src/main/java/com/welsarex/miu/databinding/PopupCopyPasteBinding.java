/*
 * Exposes the copy and paste entries of a pop-up menu as two TextView fields. The class does no
 * clipboard work itself; that falls to the code that holds it.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 弹出式复制粘贴菜单的布局绑定类，用于访问界面元素
 */
public final class PopupCopyPasteBinding implements ViewBinding {
  /**
   * 复制文本按钮
   */
  @NonNull
  public TextView tvCopy;

  /**
   * 用于粘贴剪贴板内容的文本视图
   */
  @NonNull
  public TextView tvPaste;

  @Override
  public final View getRoot() {
    return null;
  }
}
