/*
 * Keeps nine widgets of one layout: an ImageButton, an EditText, an ImageView, two LinearLayouts,
 * a RecyclerView and three TextViews, all public and marked @NonNull.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityStyleSquareBinding implements ViewBinding {
  @NonNull
  public ImageButton btnSearch;

  @NonNull
  public EditText etSearch;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public LinearLayout lineSearch;

  @NonNull
  public LinearLayout navBar;

  /**
   * A RecyclerView shows nothing until an adapter and a layout manager are set on it, and this
   * class sets neither.
   */
  @NonNull
  public RecyclerView recyclerView;

  /**
   * tvHot, tvLatest and tvRecommend are three separate TextView fields, with no array or list
   * grouping them.
   */
  @NonNull
  public TextView tvHot;

  @NonNull
  public TextView tvLatest;

  @NonNull
  public TextView tvRecommend;

  @Override
  public final View getRoot() {
    return null;
  }
}
