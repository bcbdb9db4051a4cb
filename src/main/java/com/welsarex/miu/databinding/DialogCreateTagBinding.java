/*
 * Holds typed references to four widgets of one layout, two Buttons, an EditText and a
 * LinearLayout, exposed as public fields marked @NonNull under the ViewBinding contract.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogCreateTagBinding implements ViewBinding {
  @NonNull
  public Button btnCancel;

  @NonNull
  public Button btnConfirm;

  @NonNull
  public EditText editTagName;

  @NonNull
  public LinearLayout layoutSelectCategory;

  @Override
  public final View getRoot() {
    return null;
  }
}
