/*
 * Exposes the vertical pen toolbar as public fields: a CardView, a LinearLayout named
 * verticaToolBarContent for the tools, and nineteen ImageView tool buttons whose names repeat
 * those of PenBarBinding. The CardView keeps the name bottomToolBar used in the horizontal
 * binding, so that container has one name in both orientations, though it lives in two unrelated
 * classes. A change to a tool field here should be made in PenBarBinding as well, or code written
 * against both bindings will stop compiling for one of them. None of the fields is set by this
 * class.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * 垂直画笔工具栏视图绑定类，提供对视图组件的类型安全访问
 */
public final class PenBarVerticalBinding implements ViewBinding {
  /**
   * 底部工具栏
   */
  @NonNull
  public CardView bottomToolBar;

  /**
   * 添加图片的按钮图标
   */
  @NonNull
  public ImageView toolAddImage;

  /**
   * 添加文本的按钮视图
   */
  @NonNull
  public ImageView toolAddText;

  /**
   * 返回按钮，用于执行返回操作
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
   * 表示橡皮擦工具，用于清除绘制的内容
   */
  @NonNull
  public ImageView toolEraser;

  /**
   * 提取文字功能的图标按钮
   */
  @NonNull
  public ImageView toolExtractText;

  /**
   * 选择套索工具的按钮视图
   */
  @NonNull
  public ImageView toolLasso;

  /**
   * 绘制直线的工具按钮
   */
  @NonNull
  public ImageView toolLine;

  /**
   * 画笔工具按钮
   */
  @NonNull
  public ImageView toolPen;

  /**
   * 用于捕获屏幕内容的截图工具
   */
  @NonNull
  public ImageView toolScreenshot;

  /**
   * 触发滚动批注功能的按钮
   */
  @NonNull
  public ImageView toolScrollAnnotation;

  /**
   * 绘制形状的工具按钮
   */
  @NonNull
  public ImageView toolShape;

  /**
   * 工具箱工具按钮
   */
  @NonNull
  public ImageView toolToolbox;

  /**
   * 触摸穿透功能的按钮视图
   */
  @NonNull
  public ImageView toolTouchThrough;

  /**
   * 翻译功能的工具按钮
   */
  @NonNull
  public ImageView toolTranslate;

  /**
   * 垂直工具栏内容
   */
  @NonNull
  public LinearLayout verticaToolBarContent;

  @Override
  public final View getRoot() {
    return null;
  }
}
