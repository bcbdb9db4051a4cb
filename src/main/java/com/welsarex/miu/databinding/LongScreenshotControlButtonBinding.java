/*
 * Exposes the three TextView buttons of the long screenshot controls as public fields. The class
 * attaches no listeners, so the code that holds it must wire up the clicks.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 长截屏控制按钮视图，提供继续、完成和取消三个操作按钮
 */
public final class LongScreenshotControlButtonBinding implements ViewBinding {
  /**
   * 取消截屏按钮
   */
  @NonNull
  public TextView tvCancel;

  /**
   * 完成截屏按钮
   */
  @NonNull
  public TextView tvComplete;

  /**
   * 继续截屏按钮
   */
  @NonNull
  public TextView tvContinue;

  @Override
  public final View getRoot() {
    return null;
  }
}
