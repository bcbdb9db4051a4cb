/*
 * Holds the two ImageButton views of the text options pop-up. The delete button is reached through
 * the field btnEditDelete, and no click handling is attached here.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 文本选项弹窗视图绑定类，负责管理弹窗界面的UI组件
 * 该类提供了对弹窗界面中两个按钮的直接访问，用于编辑和删除文本
 */
public final class PopupTextOptionsBinding implements ViewBinding {
  /**
   * 删除按钮
   */
  @NonNull
  public ImageButton btnEditDelete;

  /**
   * 编辑文本按钮
   */
  @NonNull
  public ImageButton btnEditText;

  @Override
  public final View getRoot() {
    return null;
  }
}
