/*
 * Holds typed references to two Buttons, a CheckBox and three TextViews of one layout. The
 * CheckBox field holds only the widget, and its checked state is read through isChecked.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 启动页公告对话框的ViewBinding类
 * 该类实现了ViewBinding接口，提供对启动页公告对话框中UI组件的访问
 * 包括标题、消息内容、按钮和复选框等组件的引用
 */
public final class DialogSplashNoticeBinding implements ViewBinding {
  @NonNull
  public Button btnCancel;

  @NonNull
  public Button btnConfirm;

  @NonNull
  public CheckBox cbDontShow;

  @NonNull
  public TextView tvAgreement;

  @NonNull
  public TextView tvMessage;

  /**
   * 对话框标题的TextView
   */
  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
