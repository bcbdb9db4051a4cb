/*
 * Holds public references to a feedback form's views: three CheckBox fields, a content EditText
 * and a contact EditText, a submit TextView, and the toolbar's back icon and title.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  public LinearLayout accountSecurityToolbar;

  @NonNull
  public LinearLayout boxFeatureConfig;

  @NonNull
  public TextView btnSubmitFeedback;

  /**
   * The three CheckBoxes are independent; nothing here makes them exclusive the way a RadioGroup
   * would.
   */
  @NonNull
  public CheckBox cbBug;

  @NonNull
  public CheckBox cbExperience;

  @NonNull
  public CheckBox cbSuggestion;

  @NonNull
  public EditText etContact;

  @NonNull
  public EditText etFeedbackContent;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
