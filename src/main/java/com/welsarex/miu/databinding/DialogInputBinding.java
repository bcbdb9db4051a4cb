/*
 * Holds typed references to two Buttons, an EditText and a TextView of one layout. The EditText
 * hands back an Editable, so its content is read through getText.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 输入对话框类
 */
public final class DialogInputBinding implements ViewBinding {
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
   * 输入框
   */
  @NonNull
  public EditText etInput;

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
