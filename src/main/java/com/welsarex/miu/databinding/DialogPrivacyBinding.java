/*
 * Holds typed references to two Buttons, a FrameLayout and two TextViews of one layout, exposed as
 * public fields marked @NonNull.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 隐私政策对话框布局类
 */
public final class DialogPrivacyBinding implements ViewBinding {
  @NonNull
  public Button btnAgree;

  @NonNull
  public Button btnDisagree;

  /**
   * A FrameLayout field of this same name also appears in
   * DialogAnswerStyleSettingsFloatingBinding, DialogToolSortBinding and FloatSettingsBinding.
   */
  @NonNull
  public FrameLayout rootFloatWindow;

  @NonNull
  public TextView tvPrivacyMessage;

  /**
   * 对话框标题
   */
  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
