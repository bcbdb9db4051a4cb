/*
 * Holds public references to a payment screen's views: qrImageView inside a LinearLayout,
 * TextViews for name, amount, tip and warning, and a done Button.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityQrPaymentBinding implements ViewBinding {
  @NonNull
  public Button btnPaymentDone;

  @NonNull
  public ImageView qrImageView;

  @NonNull
  public LinearLayout qrLayout;

  @NonNull
  public TextView tipTextView;

  @NonNull
  public TextView tvPaymentAmount;

  @NonNull
  public TextView tvPaymentName;

  @NonNull
  public TextView tvWarning;

  @Override
  public final View getRoot() {
    return null;
  }
}
