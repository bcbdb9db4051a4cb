/*
 * Groups eight widgets of one layout: two Buttons, a CheckBox, four EditTexts and a TextView. Each
 * is a public field marked @NonNull, so callers use it without null checks.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  public Button btnRegister;

  @NonNull
  public Button btnSendCode;

  /**
   * The field holds only the CheckBox widget, not its checked value, which is read through
   * isChecked.
   */
  @NonNull
  public CheckBox cbAgree;

  @NonNull
  public EditText etCode;

  @NonNull
  public EditText etConfirmPassword;

  @NonNull
  public EditText etPassword;

  @NonNull
  public EditText etPhone;

  @NonNull
  public TextView tvLogin;

  @Override
  public final View getRoot() {
    return null;
  }
}
