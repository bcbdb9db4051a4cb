/*
 * Holds typed references to fourteen widgets of one layout: nine Buttons, an ImageView, an
 * EditText, a SeekBar and two TextViews, each a public field marked @NonNull.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogAnswerTextSettingsBinding implements ViewBinding {
  @NonNull
  public Button btnBlack;

  @NonNull
  public Button btnBlue;

  @NonNull
  public Button btnConfirm;

  @NonNull
  public Button btnGreen;

  @NonNull
  public Button btnPickTextColor;

  @NonNull
  public Button btnRed;

  @NonNull
  public Button btnReset;

  /**
   * Despite its btn prefix this field is an ImageView, so it has no Button text and takes clicks
   * through the listener every View supports.
   */
  @NonNull
  public ImageView btnTextSettingsClose;

  @NonNull
  public Button btnWhite;

  @NonNull
  public Button btnYellow;

  @NonNull
  public EditText etTextColor;

  /**
   * A SeekBar yields int progress, and this class sets no range or change listener on it.
   */
  @NonNull
  public SeekBar seekbarTextSize;

  @NonNull
  public TextView titleText;

  @NonNull
  public TextView tvPreview;

  @Override
  public final View getRoot() {
    return null;
  }
}
