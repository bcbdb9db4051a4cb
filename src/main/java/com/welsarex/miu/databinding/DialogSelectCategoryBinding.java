/*
 * Holds typed references to six widgets of one layout: two Buttons, two LinearLayouts, a CheckBox
 * and a TextView, each a public field marked @NonNull.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 选择分类对话框类
 */
public final class DialogSelectCategoryBinding implements ViewBinding {
  /**
   * 取消按钮
   */
  @NonNull
  public Button btnCancel;

  /**
   * 确认按钮
   */
  @NonNull
  public Button btnConfirm;

  /**
   * 分类容器
   */
  @NonNull
  public LinearLayout categoryContainer;

  /**
   * 不选择分类选项
   */
  @NonNull
  public CheckBox checkboxNone;

  /**
   * A second LinearLayout besides categoryContainer. The same name appears in
   * DialogCreateTagBinding and DialogDeleteTagBinding.
   */
  @NonNull
  public LinearLayout layoutSelectCategory;

  /**
   * 对话框标题
   */
  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
