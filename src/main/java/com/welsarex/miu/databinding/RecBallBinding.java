/*
 * Gathers the views of the floating recording ball: two ImageView buttons, a LinearLayout drag
 * handle, a FrameLayout for the ball and a TextView for elapsed time. Dragging, timing and
 * recording all happen outside this class, driven through these fields.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 录屏球UI组件的视图绑定类，用于访问录屏球布局中的各个视图组件
 */
public final class RecBallBinding implements ViewBinding {
  /**
   * 关闭按钮
   */
  @NonNull
  public ImageView btnClose;

  /**
   * 录制按钮
   */
  @NonNull
  public ImageView btnRec;

  /**
   * 拖动手柄区域，用于拖动录屏球
   */
  @NonNull
  public LinearLayout dragHandle;

  /**
   * 录屏球布局
   */
  @NonNull
  public FrameLayout recBall;

  /**
   * 显示录制时长的文本视图
   */
  @NonNull
  public TextView recordingTimer;

  @Override
  public final View getRoot() {
    return null;
  }
}
