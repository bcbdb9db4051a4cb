/*
 * Exposes the single TextView of the extraction loading view as a public, reassignable field. The
 * field is null on a new instance until assigned.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 文本提取过程中显示的加载视图。
 */
public final class LoadingExtractBinding implements ViewBinding {
  /**
   * 显示提取中提示的TextView
   */
  @NonNull
  public TextView tvExtracting;

  @Override
  public final View getRoot() {
    return null;
  }
}
