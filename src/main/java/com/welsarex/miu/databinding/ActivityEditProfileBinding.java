/*
 * Holds public references to a profile-editing screen's views: a nickname EditText, an avatar
 * ImageView, a save Button, and an appcompat Toolbar with a back icon and a title.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  public Button btnSave;

  @NonNull
  public EditText etNickname;

  @NonNull
  public ImageView ivAvatar;

  @NonNull
  public ImageView ivBack;

  /**
   * This is the appcompat Toolbar type, not android.widget.Toolbar, as the import shows.
   */
  @NonNull
  public Toolbar toolbar;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
