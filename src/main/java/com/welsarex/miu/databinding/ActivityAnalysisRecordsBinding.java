/*
 * Holds public references to one screen's views: a RecyclerView, two ProgressBars, several
 * ImageViews and TextViews, and LinearLayout rows. Code reads these views through the fields
 * rather than looking them up by view id.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityAnalysisRecordsBinding implements ViewBinding {
  @NonNull
  public TextView btnAllAnalysisRecords;

  @NonNull
  public LinearLayout btnBookmark;

  @NonNull
  public LinearLayout btnShowPoints;

  @NonNull
  public LinearLayout analysisRecordsToolbar;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public ImageView ivBookmark;

  @NonNull
  public ImageView ivPointsCheckbox;

  @NonNull
  public ProgressBar progressBar;

  @NonNull
  public ProgressBar progressBottom;

  @NonNull
  public RecyclerView rvRecords;

  @NonNull
  public LinearLayout tagSelectorContainer;

  @NonNull
  public TextView tvBookmark;

  @NonNull
  public TextView tvCreateTag;

  @NonNull
  public TextView tvEmpty;

  @NonNull
  public TextView tvPointsCheckbox;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
