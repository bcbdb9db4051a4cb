/*
 * Takes in twelve widgets of one layout: three Buttons, a CheckBox, a LinearLayout, three
 * EditTexts and four TextViews, each a public field marked @NonNull.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  public Button btnCancel;

  @NonNull
  public Button btnLogin;

  @NonNull
  public Button btnSendCode;

  @NonNull
  public CheckBox cbAgree;

  /**
   * As a LinearLayout, codeLayout can be shown or hidden as a unit with setVisibility, and its
   * children follow.
   */
  @NonNull
  public LinearLayout codeLayout;

  @NonNull
  public EditText etCode;

  @NonNull
  public EditText etPassword;

  @NonNull
  public EditText etPhone;

  @NonNull
  public TextView tvAgreement;

  @NonNull
  public TextView tvDe;

  @NonNull
  public TextView tvRegister;

  @NonNull
  public TextView tvSwitchLogin;

  @Override
  public final View getRoot() {
    return null;
  }
}
