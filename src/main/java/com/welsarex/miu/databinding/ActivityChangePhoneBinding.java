/*
 * Holds public view references for a screen with two LinearLayout sections, layoutVerifyPhone and
 * layoutChangePhone. Each section has its own EditText code field and send-code TextView, and the
 * screen also has etNewPhone and the toolbar views.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityChangePhoneBinding implements ViewBinding {
  @NonNull
  public LinearLayout accountSecurityToolbar;

  @NonNull
  public LinearLayout boxFeatureConfig;

  @NonNull
  public TextView btnPreform;

  @NonNull
  public TextView btnPreformChangePhone;

  @NonNull
  public TextView btnSendCode;

  /**
   * btnSendCode1 and etCode1 are separate fields from btnSendCode and etCode; using the wrong one
   * reads or writes the other view.
   */
  @NonNull
  public TextView btnSendCode1;

  @NonNull
  public EditText etCode;

  @NonNull
  public EditText etCode1;

  @NonNull
  public EditText etNewPhone;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public LinearLayout layoutChangePhone;

  @NonNull
  public LinearLayout layoutVerifyPhone;

  @NonNull
  public TextView tvPhone;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
