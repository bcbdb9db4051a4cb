/*
 * Holds a typed reference to the single TextView of one layout, exposed as a public field under
 * the ViewBinding contract.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityTermsBinding implements ViewBinding {
  @NonNull
  public TextView tvContent;

  @Override
  public final View getRoot() {
    return null;
  }
}
