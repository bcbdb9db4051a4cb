/*
 * Holds typed references to five widgets of one screen layout: two TextViews, an EditText, an
 * ImageView and a LinearLayout, exposed as public fields under the ViewBinding contract.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityRedeemCodeBinding implements ViewBinding {
  /**
   * A TextView rather than a Button, so clicks go through the listener every View supports.
   */
  @NonNull
  public TextView btnRedeem;

  @NonNull
  public EditText etRedeemCode;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public LinearLayout redeemCodeToolbar;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
