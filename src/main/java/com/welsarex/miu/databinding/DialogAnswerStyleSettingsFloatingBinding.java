/*
 * Bundles nine widgets of one layout: four Buttons, a FrameLayout, two SeekBars and two TextViews,
 * each a public field marked @NonNull.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogAnswerStyleSettingsFloatingBinding implements ViewBinding {
  @NonNull
  public Button btnCancel;

  @NonNull
  public Button btnConfirm;

  @NonNull
  public Button btnPickGlobalBgColor;

  @NonNull
  public Button btnPickGlobalTextColor;

  @NonNull
  public FrameLayout rootFloatWindow;

  /**
   * The two SeekBar fields differ in capitalisation, seekBarGlobalTextSize and
   * seekbarGlobalTextViewWidth, so references must match each exactly. Each reports int progress
   * between its min and max, and this class sets neither bound nor any listener.
   */
  @NonNull
  public SeekBar seekBarGlobalTextSize;

  @NonNull
  public SeekBar seekbarGlobalTextViewWidth;

  @NonNull
  public TextView titleText;

  @NonNull
  public TextView tvPreview;

  @Override
  public final View getRoot() {
    return null;
  }
}
