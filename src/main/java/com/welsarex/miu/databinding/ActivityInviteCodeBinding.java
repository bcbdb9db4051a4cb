/*
 * Holds public references to an invite-code screen's views: a code TextView with a copy TextView,
 * an EditText with a confirm TextView, a ScrollView field and a RecyclerView field of records,
 * plus toolbar views.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityInviteCodeBinding implements ViewBinding {
  @NonNull
  public TextView btnCopy;

  @NonNull
  public TextView btnSure;

  @NonNull
  public EditText etInviteCode;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public LinearLayout layoutInviteBlock;

  @NonNull
  public LinearLayout redeemCodeToolbar;

  @NonNull
  public RecyclerView rvInviteRecord;

  @NonNull
  public ScrollView scrollInviteList;

  /**
   * tvInviteCode is a TextView and etInviteCode is an EditText; the similar names refer to
   * different views.
   */
  @NonNull
  public TextView tvInviteCode;

  @NonNull
  public TextView tvInviteDescription;

  @NonNull
  public TextView tvInviteTitle;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
