/*
 * Collects the four TextView entries of the more menu as public, non-final fields. Each starts as
 * null on a new instance, and the class attaches no click behavior to any of them.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 更多菜单视图绑定类。
 */
public final class MoreMenuBinding implements ViewBinding {
  /**
   * 账户安全按钮
   */
  @NonNull
  public TextView btnAccountSecurity;

  /**
   * 检查更新按钮，用于查看应用更新
   */
  @NonNull
  public TextView btnCheckUpdates;

  /**
   * 编辑资料按钮，用于编辑用户资料信息
   */
  @NonNull
  public TextView btnEditProfile;

  /**
   * 退出登录按钮，用于退出当前账户
   */
  @NonNull
  public TextView btnLogout;

  @Override
  public final View getRoot() {
    return null;
  }
}
