/*
 * Exposes the horizontal pen toolbar as public fields: a CardView, a LinearLayout holding the
 * tools, and nineteen ImageView tool buttons. The nineteen tool field names match those in
 * PenBarVerticalBinding one for one. Only the container field name differs:
 * horizontalToolBarContent here, verticaToolBarContent there. The two classes share no type other
 * than ViewBinding, so code that sets up tools for either orientation cannot reach them through
 * one type and must refer to each class's fields separately. Every field is public and not final,
 * and is null on a new instance until assigned.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * 画笔工具栏视图绑定类，生成PenBar布局所需的视图绑定代码。
 * 该类提供了对画笔工具栏中各项功能按钮和容器的直接访问。
 */
public final class PenBarBinding implements ViewBinding {
  /**
   * 底部工具栏
   */
  @NonNull
  public CardView bottomToolBar;

  /**
   * 工具内容
   */
  @NonNull
  public LinearLayout horizontalToolBarContent;

  /**
   * 添加图片按钮
   */
  @NonNull
  public ImageView toolAddImage;

  /**
   * 添加文本按钮
   */
  @NonNull
  public ImageView toolAddText;

  /**
   * 返回按钮
   */
  @NonNull
  public ImageView toolBack;

  /**
   * 清除所有按钮
   */
  @NonNull
  public ImageView toolClearAll;

  /**
   * 清除绘制按钮，用于清除已绘制的内容
   */
  @NonNull
  public ImageView toolClearDraw;

  /**
   * 清除图像按钮，用于清除图像内容
   */
  @NonNull
  public ImageView toolClearImg;

  /**
   * 清除文本按钮，用于清除文本内容
   */
  @NonNull
  public ImageView toolClearText;

  /**
   * 关闭按钮
   */
  @NonNull
  public ImageView toolClose;

  /**
   * 橡皮擦工具按钮
   */
  @NonNull
  public ImageView toolEraser;

  /**
   * 提取文本的工具按钮
   */
  @NonNull
  public ImageView toolExtractText;

  /**
   * Lasso选择工具的图标视图
   */
  @NonNull
  public ImageView toolLasso;

  /**
   * 直线工具按钮
   */
  @NonNull
  public ImageView toolLine;

  /**
   * 画笔工具按钮
   */
  @NonNull
  public ImageView toolPen;

  /**
   * 截屏工具图标，用于执行屏幕截图操作
   */
  @NonNull
  public ImageView toolScreenshot;

  /**
   * 滚动批注工具按钮
   */
  @NonNull
  public ImageView toolScrollAnnotation;

  /**
   * 形状工具按钮
   */
  @NonNull
  public ImageView toolShape;

  /**
   * 工具箱图标
   */
  @NonNull
  public ImageView toolToolbox;

  /**
   * 触控穿透工具按钮，用于切换穿透模式
   */
  @NonNull
  public ImageView toolTouchThrough;

  /**
   * 翻译工具按钮
   */
  @NonNull
  public ImageView toolTranslate;

  @Override
  public final View getRoot() {
    return null;
  }
}
