/*
 * Exposes the recharge entry and three TextView fields for membership, expiry and points in the
 * user info pop-up. The class stores none of these values, so the holder fills each TextView.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class UserInfoPopupBinding implements ViewBinding {
  /**
   * 充值按钮
   */
  @NonNull
  public TextView btnRecharge;

  /**
   * 文本视图，显示有效期至的日期
   */
  @NonNull
  public TextView tvExpiry;

  /**
   * 显示会员状态的文本视图
   */
  @NonNull
  public TextView tvMembership;

  /**
   * 显示用户积分的文本视图
   */
  @NonNull
  public TextView tvPoints;

  @Override
  public final View getRoot() {
    return null;
  }
}
