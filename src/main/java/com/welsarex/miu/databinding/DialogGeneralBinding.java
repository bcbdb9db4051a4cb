/*
 * Holds typed references to two Buttons and two TextViews of one layout. The fields are public and
 * not final, so any holder can read or replace them directly.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 通用对话框布局类
 */
public final class DialogGeneralBinding implements ViewBinding {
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
   * 消息内容
   */
  @NonNull
  public TextView tvMessage;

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
