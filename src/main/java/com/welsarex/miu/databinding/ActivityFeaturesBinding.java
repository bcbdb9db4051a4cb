/*
 * Holds public references to a screen built from a sidebar LinearLayout with four TextView items,
 * a FrameLayout contentContainer, four ScrollView fields, and toolbar views for back and title.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityFeaturesBinding implements ViewBinding {
  @NonNull
  public LinearLayout accountSecurityToolbar;

  @NonNull
  public ScrollView content1;

  @NonNull
  public ScrollView content2;

  @NonNull
  public FrameLayout contentContainer;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public ScrollView scrollViewAnnotateBoard;

  @NonNull
  public ScrollView scrollViewFunctionConfig;

  @NonNull
  public LinearLayout sidebar;

  /**
   * The four sidebar items and the four ScrollViews are separate fields; this class sets up no
   * link between an item and a panel.
   */
  @NonNull
  public TextView sidebarItem1;

  @NonNull
  public TextView sidebarItem2;

  @NonNull
  public TextView sidebarItem3;

  @NonNull
  public TextView sidebarItem4;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
