/*
 * Holds the message TextView and the action TextView of the overlay toast layout as public fields.
 * The code that holds the binding supplies the text and the action handling.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 覆盖式吐司视图绑定类，用于管理Toast布局中的UI组件绑定
 */
public final class OverlayToastBinding implements ViewBinding {
  /**
   * 操作按钮视图，用于显示和触发Toast中的操作功能
   */
  @NonNull
  public TextView btnAction;

  /**
   * 消息文本视图，用于显示Toast中的消息内容
   */
  @NonNull
  public TextView tvMsg;

  @Override
  public final View getRoot() {
    return null;
  }
}
