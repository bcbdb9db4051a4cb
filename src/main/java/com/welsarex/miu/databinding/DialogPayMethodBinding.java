/*
 * Holds typed references to four widgets of one layout: two LinearLayouts, an ImageView and a
 * TextView. None of the btn-prefixed fields is a Button, so each takes clicks through the listener
 * every View supports.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogPayMethodBinding implements ViewBinding {
  @NonNull
  public LinearLayout btnAlipay;

  @NonNull
  public ImageView btnClose;

  @NonNull
  public LinearLayout btnWechatPay;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
