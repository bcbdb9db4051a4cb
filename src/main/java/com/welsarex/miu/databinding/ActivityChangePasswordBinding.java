/*
 * Keeps public references to a screen's views: three EditText fields (etCode, etPassword and
 * etConfirmPassword), a send-code TextView and a submit TextView, the phone label, and the toolbar
 * parts.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  public LinearLayout accountSecurityToolbar;

  @NonNull
  public LinearLayout boxFeatureConfig;

  @NonNull
  public TextView btnPreformChangePassword;

  @NonNull
  public TextView btnSendCode;

  @NonNull
  public EditText etCode;

  /**
   * Nothing in this class ties etConfirmPassword to etPassword; each is an independent EditText
   * reference.
   */
  @NonNull
  public EditText etConfirmPassword;

  @NonNull
  public EditText etPassword;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public TextView tvPhone;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
