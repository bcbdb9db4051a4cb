/*
 * Holds typed references to two Buttons, a LinearLayout and a TextView of one layout. It shares
 * btnCancel, btnConfirm and layoutSelectCategory with DialogCreateTagBinding but has a TextView
 * where that class has an EditText.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogDeleteTagBinding implements ViewBinding {
  @NonNull
  public Button btnCancel;

  @NonNull
  public Button btnConfirm;

  @NonNull
  public LinearLayout layoutSelectCategory;

  @NonNull
  public TextView tvMessage;

  @Override
  public final View getRoot() {
    return null;
  }
}
