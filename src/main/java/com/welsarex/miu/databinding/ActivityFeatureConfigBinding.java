/*
 * Holds public references to the views of one large settings screen. These include LinearLayout
 * boxes that group sections, many ImageView icons named pen…, many android.widget.Switch toggles,
 * two EditText fields that each have a save Button, a SeekBar with its TextView, and a custom
 * DragControlHorizontalScrollView. The class only stores these references; it reads, listens to
 * and links none of them.
 */
package com.welsarex.miu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.welsarex.miu.view.DragControlHorizontalScrollView;

public final class ActivityFeatureConfigBinding implements ViewBinding {
  /**
   * Container for the ball-size row; seekbarBallSize and tvBallSize further down are separate
   * fields from it.
   */
  @NonNull
  public LinearLayout ballSizeBox;

  @NonNull
  public LinearLayout boxAISettings;

  @NonNull
  public LinearLayout boxAdditionalRequirements;

  @NonNull
  public LinearLayout boxFloatingSettings;

  @NonNull
  public LinearLayout boxOutputFormat;

  @NonNull
  public LinearLayout boxPenSettings;

  @NonNull
  public LinearLayout boxToolFixed;

  /**
   * Each save Button pairs by name with an EditText below and a Switch further down, but the
   * binding keeps them as unrelated fields.
   */
  @NonNull
  public Button btnSaveAdditionalRequirements;

  @NonNull
  public Button btnSaveBoxOutputFormat;

  @NonNull
  public EditText etAdditionalRequirements;

  @NonNull
  public EditText etOutputFormat;

  @NonNull
  public LinearLayout featureConfigToolbar;

  @NonNull
  public ImageView ivBack;

  @NonNull
  public LinearLayout llRestoreClearPage;

  /**
   * Each pen* field is its own ImageView. Many share a suffix with a switch* field, such as
   * penEraser and switchEraser, yet nothing here connects the two.
   */
  @NonNull
  public ImageView penBack;

  @NonNull
  public ImageView penClear;

  @NonNull
  public ImageView penClearDraw;

  @NonNull
  public ImageView penClearImg;

  @NonNull
  public ImageView penClearText;

  @NonNull
  public ImageView penClose;

  @NonNull
  public ImageView penEraser;

  @NonNull
  public ImageView penExtractText;

  @NonNull
  public ImageView penImage;

  @NonNull
  public ImageView penLasso;

  @NonNull
  public ImageView penLine;

  @NonNull
  public ImageView penPen;

  @NonNull
  public ImageView penScreenshot;

  @NonNull
  public ImageView penShape;

  @NonNull
  public ImageView penText;

  @NonNull
  public ImageView penToolbox;

  @NonNull
  public ImageView penTouchThrough;

  @NonNull
  public ImageView penTranslate;

  /**
   * A plain SeekBar; neither its range nor any mapping of its progress to a size is set in this
   * class.
   */
  @NonNull
  public SeekBar seekbarBallSize;

  /**
   * The switches use android.widget.Switch, not a support-library switch, so only that platform
   * class's API applies without a cast.
   */
  @NonNull
  public Switch switchAddImage;

  @NonNull
  public Switch switchAddText;

  @NonNull
  public Switch switchAdditionalRequirements;

  @NonNull
  public Switch switchAiSortMode;

  @NonNull
  public Switch switchAutoClear;

  @NonNull
  public Switch switchAutoClearTip;

  @NonNull
  public Switch switchBack;

  @NonNull
  public Switch switchClearAll;

  @NonNull
  public Switch switchClearDraw;

  @NonNull
  public Switch switchClearImg;

  @NonNull
  public Switch switchClearText;

  @NonNull
  public Switch switchClose;

  @NonNull
  public Switch switchCropTip;

  @NonNull
  public Switch switchDbClickToClose;

  @NonNull
  public Switch switchDoubleFinger;

  @NonNull
  public Switch switchEraser;

  @NonNull
  public Switch switchExtractText;

  @NonNull
  public Switch switchHideContentWithPen;

  @NonNull
  public Switch switchLasso;

  @NonNull
  public Switch switchLine;

  @NonNull
  public Switch switchOpenBallTip;

  @NonNull
  public Switch switchOpenBoardTip;

  @NonNull
  public Switch switchOutputFormat;

  @NonNull
  public Switch switchPen;

  @NonNull
  public Switch switchRearrangeTip;

  @NonNull
  public Switch switchReauthorizeTip;

  @NonNull
  public Switch switchScreenshot;

  @NonNull
  public Switch switchScrollAnnotation;

  @NonNull
  public Switch switchShape;

  @NonNull
  public Switch switchShowOfficial;

  @NonNull
  public Switch switchTextBlack;

  @NonNull
  public Switch switchToolbox;

  @NonNull
  public Switch switchTouchThrough;

  @NonNull
  public Switch switchTouchpenMode;

  @NonNull
  public Switch switchTranslate;

  @NonNull
  public Switch switchVerticalPen;

  @NonNull
  public TextView tittleAISettings;

  @NonNull
  public TextView tittleFloatingSettings;

  @NonNull
  public TextView tittlePenSettings;

  /**
   * Typed as the app's own DragControlHorizontalScrollView, so this binding depends on that view
   * class compiling alongside it.
   */
  @NonNull
  public DragControlHorizontalScrollView toolBar;

  @NonNull
  public TextView tvBallSize;

  @NonNull
  public TextView tvNoToolTip;

  @NonNull
  public TextView tvTitle;

  @Override
  public final View getRoot() {
    return null;
  }
}
