/*
 * Holds public references to a short form's views: one EditText code field, a send-code TextView,
 * a delete TextView, the phone label, and the toolbar's back icon and title.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityDeleteAccountBinding implements ViewBinding {
  @NonNull
  public LinearLayout accountSecurityToolbar;

  @NonNull
  public LinearLayout boxFeatureConfig;

  /**
   * This is a TextView, not a Button, so only TextView members are reachable without a cast.
   */
  @NonNull
  public TextView btnDeleteAccount;

  @NonNull
  public TextView btnSendCode;

  @NonNull
  public EditText etCode;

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
