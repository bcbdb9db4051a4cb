/*
 * Gathers twenty-seven widgets of one layout: twenty-one LinearLayouts, one ImageView and five
 * TextViews. Every btn-prefixed field is a LinearLayout rather than a Button, so each row is a
 * whole container that takes clicks through the listener every View supports. The fields are
 * public and not final, so any holder can reassign them, and @NonNull tells lint not to expect
 * null, though nothing enforces it at run time.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  public LinearLayout accountSecurityToolbar;

  @NonNull
  public LinearLayout boxAccountSecurity;

  @NonNull
  public LinearLayout boxFeatureConfig;

  /**
   * Eighteen btn fields follow in alphabetical order, all LinearLayouts, and their order in the
   * class carries no meaning to Java.
   */
  @NonNull
  public LinearLayout btnAiConfig;

  @NonNull
  public LinearLayout btnChangePassword;

  @NonNull
  public LinearLayout btnCheckTool;

  @NonNull
  public LinearLayout btnCheckUpdates;

  @NonNull
  public LinearLayout btnDeleteAccount;

  @NonNull
  public LinearLayout btnDeviceManagement;

  @NonNull
  public LinearLayout btnEditProfile;

  @NonNull
  public LinearLayout btnFeatureIntro;

  @NonNull
  public LinearLayout btnFeedback;

  @NonNull
  public LinearLayout btnFloatBall;

  @NonNull
  public LinearLayout btnInviteCode;

  @NonNull
  public LinearLayout btnLogoutAccount;

  @NonNull
  public LinearLayout btnPenToolbar;

  @NonNull
  public LinearLayout btnPhoneNumber;

  @NonNull
  public LinearLayout btnPrivacyPolicy;

  @NonNull
  public LinearLayout btnRedeem;

  @NonNull
  public LinearLayout btnTestTool;

  @NonNull
  public LinearLayout btnUserAgreement;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public TextView tittleAccountSecurity;

  @NonNull
  public TextView tittleFeatureConfig;

  /**
   * A TextView whose shown text is whatever its holder sets, since nothing in this class fills it.
   */
  @NonNull
  public TextView tvAppVersion;

  @NonNull
  public TextView tvPhone;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
