/*
 * Holds public references to a recharge screen's views. These are a terms CheckBox with its link
 * TextView, a pay TextView in a payment bar, and LinearLayout containers for points and VIP. There
 * are also balance and expiry TextViews and rows for records, redeem and invite code.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityRechargeBinding implements ViewBinding {
  /**
   * cbAgree and btnPay are separate fields; this class does not make payment depend on the
   * checkbox.
   */
  @NonNull
  public CheckBox cbAgree;

  @NonNull
  public TextView btnPay;

  @NonNull
  public LinearLayout btnRechargeRecord;

  @NonNull
  public LinearLayout btnRedeem;

  @NonNull
  public LinearLayout analysisRecordsToolbar;

  @NonNull
  public LinearLayout btnInviteCode;

  @NonNull
  public TextView paymentAmount;

  @NonNull
  public LinearLayout paymentBar;

  @NonNull
  public TextView paymentDescription;

  @NonNull
  public LinearLayout rechargePointsContainer;

  @NonNull
  public LinearLayout rechargeVipContainer;

  @NonNull
  public TextView tvMembershipExpiry;

  @NonNull
  public TextView tvPointsBalance;

  @NonNull
  public TextView tvTermsLink;

  @NonNull
  public ImageView ivBack;

  @Override
  public final View getRoot() {
    return null;
  }
}
