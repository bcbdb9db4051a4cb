/*
 * Holds a text color chooser built from two parallel sets of plain View swatches. The set color1
 * to color4 plus colorCustom sits under colorBox, and the set bg1 to bg4 plus bgCustom sits under
 * bgBox. A container LinearLayout and two ImageView controls complete the chooser.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The fields are declared out of swatch order, so a loop over swatches must name them explicitly,
 * for example color1, color2, color3, color4 then colorCustom. Because the swatches are typed as
 * View, any color they show is set through View methods such as setBackgroundColor.
 */
public final class TextColorBoxBinding implements ViewBinding {
  /**
   * 背景颜色盒子的第四个颜色视图
   */
  @NonNull
  public View bg4;

  /**
   * 背景颜色盒子
   */
  @NonNull
  public LinearLayout bgBox;

  /**
   * 背景颜色盒视图中的第二个颜色项
   */
  @NonNull
  public View bg2;

  /**
   * 文字颜色盒子
   */
  @NonNull
  public LinearLayout colorBox;

  /**
   * 颜色设置按钮
   */
  @NonNull
  public ImageView settingsColorBox;

  /**
   * 文字颜色盒子的第二个颜色视图项
   */
  @NonNull
  public View color2;

  /**
   * 背景颜色盒子中第一个颜色项视图
   */
  @NonNull
  public View bg1;

  /**
   * 背景颜色盒子中的自定义颜色项
   */
  @NonNull
  public View bgCustom;

  /**
   * 文字颜色盒子中第一个颜色选项视图
   */
  @NonNull
  public View color1;

  /**
   * 文字颜色盒子第三个颜色视图
   */
  @NonNull
  public View color3;

  /**
   * 文字颜色盒子的第四个颜色视图项
   */
  @NonNull
  public View color4;

  /**
   * 文字颜色盒子中的自定义颜色项
   */
  @NonNull
  public View colorCustom;

  /**
   * 颜色盒子的容器
   */
  @NonNull
  public LinearLayout colorBoxContainer;

  /**
   * 用于在文字颜色盒子与背景颜色盒子之间切换
   */
  @NonNull
  public ImageView switchColorBox;

  /**
   * 背景颜色盒子的第三个颜色视图
   */
  @NonNull
  public View bg3;

  @Override
  public final View getRoot() {
    return null;
  }
}
