/*
 * Holds public references to a small input layout's views: the outer LinearLayout rootFloatWindow,
 * a title TextView, one EditText, and confirm and cancel Buttons, each null until assigned.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityFloatInputBinding implements ViewBinding {
  @NonNull
  public Button btnCancel;

  @NonNull
  public Button btnConfirm;

  @NonNull
  public EditText etInput;

  @NonNull
  public LinearLayout rootFloatWindow;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
