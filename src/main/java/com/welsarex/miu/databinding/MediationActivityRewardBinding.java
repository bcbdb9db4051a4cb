/*
 * Holds two Button views and one TextView of the reward ad screen as public fields. Setting the
 * text and the click listeners is left to the code that holds this binding.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 奖励广告视图绑定类，用于管理奖励广告相关的UI组件绑定关系
 * 该类提供了对广告ID显示、加载按钮和展示按钮的访问
 */
public final class MediationActivityRewardBinding implements ViewBinding {
  /**
   * 加载广告按钮视图绑定属性
   */
  @NonNull
  public Button btLoad;

  /**
   * 展示广告按钮视图绑定属性
   */
  @NonNull
  public Button btShow;

  /**
   * 显示广告ID文本视图的绑定属性
   */
  @NonNull
  public TextView tvMediaId;

  @Override
  public final View getRoot() {
    return null;
  }
}
