/*
 * Handles check changes for two settings panels, and the constructor used fixes which one. The
 * four-switch constructor sets mode 0. In that mode any change reads all four switches, saves them
 * as lasso_pick_* preferences and copies them onto the service's drawing view. The radio-group
 * constructor sets mode 1. In that mode the listener saves toolbox_apply_skin and, when the skin
 * is turned off, derives the font color from the background and syncs the two radio buttons. It
 * then shows or hides the font color options and asks the service to refresh the toolbox style.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.ScreenDrawingView;

public final class OptionToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Set only by the constructors: 0 for the four-switch panel and 1 for the radio panel.
     * onCheckedChanged casts the shared view fields according to this value.
     */
    public final int mode;
    public final FloatingBallService service;
    public final SharedPreferences preferences;
    /**
     * In mode 0 this field holds the handwriting switch, and in mode 1 it holds the font color
     * RadioGroup.
     */
    public final View primaryView;
    public final CompoundButton secondaryControl;
    public final CompoundButton tertiaryControl;
    /**
     * In mode 0 this field holds the image switch, and in mode 1 it holds the font color options
     * container.
     */
    public final View extraView;

    public OptionToggleListener(FloatingBallService service, SharedPreferences preferences, RadioGroup fontColorGroup, RadioButton radioDarkBackground, RadioButton radioLightBackground, View fontColorOptionsContainer) {
        this.mode = 1;
        this.service = service;
        this.preferences = preferences;
        this.primaryView = fontColorGroup;
        this.secondaryControl = radioDarkBackground;
        this.tertiaryControl = radioLightBackground;
        this.extraView = fontColorOptionsContainer;
    }

    public OptionToggleListener(FloatingBallService service, Switch handwritingSwitch, Switch shapeSwitch, Switch textSwitch, Switch imageSwitch, SharedPreferences preferences) {
        this.mode = 0;
        this.service = service;
        this.primaryView = handwritingSwitch;
        this.secondaryControl = shapeSwitch;
        this.tertiaryControl = textSwitch;
        this.extraView = imageSwitch;
        this.preferences = preferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                {
                    Context context = FloatingBallService.context;
                    // All four switches are read, not just buttonView, so a change to any one
                    // switch rewrites the whole set. A missing switch counts as unchecked.
                    boolean handwriting = ((Switch) this.primaryView) != null && ((Switch) this.primaryView).isChecked();   // 手写
                    boolean shape = ((Switch) this.secondaryControl) != null && ((Switch) this.secondaryControl).isChecked();   // 形状
                    boolean text = ((Switch) this.tertiaryControl) != null && ((Switch) this.tertiaryControl).isChecked();      // 文字
                    boolean image = ((Switch) this.extraView) != null && ((Switch) this.extraView).isChecked();                // 图片

                    // One editor commits all four keys together through apply, which writes
                    // asynchronously.
                    preferences.edit()
                            .putBoolean("lasso_pick_handwriting", handwriting)
                            .putBoolean("lasso_pick_shape", shape)
                            .putBoolean("lasso_pick_text", text)
                            .putBoolean("lasso_pick_image", image)
                            .apply();

                    ScreenDrawingView drawingView = service.drawingView;
                    // The preferences are saved even when no drawing view exists, and the flags
                    // reach the view only when it is present.
                    if (drawingView != null) {
                        drawingView.lassoPickHandwriting = handwriting;
                        drawingView.lassoPickShape = shape;
                        drawingView.lassoPickText = text;
                        drawingView.lassoPickImage = image;
                    }
                    break;
                }
            default:
                {
                    RadioGroup fontColorGroup = (RadioGroup) this.primaryView;
                    RadioButton radioDarkBackground = (RadioButton) this.secondaryControl;
                    RadioButton radioLightBackground = (RadioButton) this.tertiaryControl;
                    Context context = FloatingBallService.context;
                    // The skin choice is stored before any dependent update, whether it is on or
                    // off.
                    preferences.edit().putBoolean("toolbox_apply_skin", isChecked).apply();
                    // Only turning the skin off resets the font color. For example, if
                    // isBackgroundLight is true, true is stored under toolbox_font_color, the
                    // dark-background radio is checked and the light-background one is unchecked.
                    if (!isChecked) {
                        boolean isBackgroundLight = service.isBackgroundLight();
                        CommonUtils.putBooleanPref(preferences, "toolbox_font_color", isBackgroundLight);
                        // The radio buttons are updated only when a group was supplied. The stored
                        // preference is updated either way.
                        if (fontColorGroup != null) {
                            radioDarkBackground.setChecked(isBackgroundLight);
                            radioLightBackground.setChecked(!isBackgroundLight);
                        }
                    }
                    View fontColorOptionsContainer = this.extraView;
                    if (fontColorOptionsContainer != null) {
                        // The options are VISIBLE while the skin is on and GONE when it is off, so
                        // hidden options take up no layout space.
                        fontColorOptionsContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                    // The refresh runs last, after the preferences and radio buttons reflect the
                    // new state.
                    service.refreshToolboxStyle();
                    break;
                }
        }
    }
}
