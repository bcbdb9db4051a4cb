/*
 * Holds the views of the ad pop-up as public fields: three TextView fields for time, earnings and
 * title, two Button fields, and a FrameLayout root. The TextView fields show only what the holder
 * writes into them, since this class stores no times or amounts itself.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 广告弹窗视图绑定类，用于管理弹出广告界面的UI组件
 * 包含剩余时间显示、今日收益、标题文本以及确认和取消按钮
 */
public final class PopUpAdBinding implements ViewBinding {
  /**
   * 剩余时间文本视图
   */
  @NonNull
  public TextView tvRemainingTime;

  /**
   * 今日收益文本视图
   */
  @NonNull
  public TextView tvTodayEarned;

  /**
   * 标题文本视图
   */
  @NonNull
  public TextView tvTitle;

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
   * 悬浮窗口的根布局
   */
  @NonNull
  public FrameLayout rootFloatWindow;

  @Override
  public final View getRoot() {
    return null;
  }
}
