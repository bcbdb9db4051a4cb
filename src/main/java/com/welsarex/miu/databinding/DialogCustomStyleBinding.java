/*
 * Covers eleven widgets of one layout: four Buttons, four EditTexts, an ImageView and two
 * TextViews, each a public field marked @NonNull.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogCustomStyleBinding implements ViewBinding {
  @NonNull
  public Button btnConfirm;

  /**
   * Though prefixed btn, this field and btnSelectColor are EditTexts, so they hold editable text
   * rather than acting as plain buttons.
   */
  @NonNull
  public EditText btnNormalColor;

  @NonNull
  public Button btnPickNormalColor;

  @NonNull
  public Button btnPickSelectColor;

  @NonNull
  public EditText btnSelectColor;

  @NonNull
  public Button btnUploadImage;

  @NonNull
  public EditText etStyleDesc;

  @NonNull
  public EditText etStyleName;

  @NonNull
  public ImageView imageViewIcon;

  @NonNull
  public TextView textSelectIcon;

  @NonNull
  public TextView textSelectIcon2;

  @Override
  public final View getRoot() {
    return null;
  }
}
