/*
 * Holds typed references to a ProgressBar and a TextView of one layout as public fields marked
 * @NonNull.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Sets no progress value or mode, so whatever the ProgressBar shows comes from its layout or its
 * holder.
 */
public final class DialogLoadingBinding implements ViewBinding {
  /**
   * 加载进度条
   */
  @NonNull
  public ProgressBar loadingProgress;

  /**
   * 加载文本
   */
  @NonNull
  public TextView tvLoadingText;

  @Override
  public final View getRoot() {
    return null;
  }
}
