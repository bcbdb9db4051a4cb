/*
 * Handles three switches in the floating service's settings, selected by the mode passed at
 * construction. Each saves its preference, updates the drawing view if one exists, and shows or
 * hides a dependent layout. Mode 0 is two-finger operation, which resets fade-UI to shown when
 * turned off. Mode 1 toggles the horizontal line with haptic feedback. Any other mode toggles
 * long-press lasso, gated by premium or lasso access. Turning it on turns long-press eraser off
 * and resets the eraser trigger mode, including in an eraser settings window that is currently
 * open.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;

public final class ServiceToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final FloatingBallService service;
    public final SharedPreferences prefs;
    /**
     * The dependent layout whose visibility follows the switch. It may be null, and each mode
     * checks for that before using it.
     */
    public final View view;
    public ServiceToggleListener(FloatingBallService service, SharedPreferences canvasPrefs, View hlPressurePressDurationLayout1, int i) {
        this.mode =i;
        this.service = service;
        this.prefs = canvasPrefs;
        this.view = hlPressurePressDurationLayout1;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0: {
                CommonUtils.putBooleanPref(prefs, "switch_two_finger_operation", isChecked);
                if (view != null) {
                    view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                if (!isChecked) {
                    CommonUtils.putBooleanPref(prefs, "switch_fade_UI", false);
                    // Only the show radio in the settings view is checked here; the preference and
                    // the drawing view are reset directly, so turning the switch off leaves
                    // fade-UI visible.
                    CompoundButton radioFadeUiShow = (RadioButton) service.settingsView.findViewById(R.id.radio_fade_ui_show);
                    if (radioFadeUiShow != null) radioFadeUiShow.setChecked(true);
                    if (service.drawingView != null) service.drawingView.setHideFadeUI(false);
                }
                break;
            }
            case 1: {
                buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                prefs.edit().putBoolean("switch_hl_horizontal_line", isChecked).apply();
                if (service.drawingView != null) service.drawingView.setHlHorizontalLineEnabled(isChecked);
                if (view != null) {
                    view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                break;
            }
            default: {
                buttonView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Access comes from premium status or from the lasso feature check, and either one
                // is enough to apply the change.
                if ((FloatingBallService.hasPremiumAccess(FloatingBallService.context) || MembershipHelper.canAccessFeature(service, "lasso"))) {
                    CommonUtils.putBooleanPref(prefs, "switch_long_press_lasso", isChecked);
                    if (service.drawingView != null) service.drawingView.setLassoLongPressEnabled(isChecked);
                    if (view != null) {
                        view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }

                    // Lasso and long-press eraser are kept apart here: turning lasso on writes
                    // eraser off, saves trigger mode 0 to the AppSettings preferences and applies
                    // it to the service.
                    if (isChecked) {
                        CommonUtils.putBooleanPref(prefs, "switch_long_press_eraser", false);
                        if (service.drawingView != null) service.drawingView.setEraserLongPressEnabled(false);
                        int pressureMode = 0;
                        SharedPreferences pressurePrefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                        FloatingBallService.saveEraserTriggerMode(pressureMode, pressurePrefs);
                        service.applyEraserTriggerMode(0);
                        // The eraser settings window is looked up by its float-window tag. When it
                        // is not open, only the stored values and the service change.
                        View eraserSettingsLayout = FloatWindowUtils.getFloatView("eraserSettings");
                        if (eraserSettingsLayout != null) {
                            RadioGroup radioGroupEraserMode = (RadioGroup) eraserSettingsLayout.findViewById(R.id.radio_group_eraser_trigger);
                            if (radioGroupEraserMode != null) {
                                // The listener is removed before check() so the radio change does
                                // not apply a trigger mode a second time, then reattached as
                                // showEraserSettings installs it.
                                radioGroupEraserMode.setOnCheckedChangeListener(null);
                                radioGroupEraserMode.check(R.id.radio_eraser_trigger_none);
                                TextView tvEraserTriggerTip = (TextView) eraserSettingsLayout.findViewById(R.id.tv_eraser_trigger_tip);
                                FloatingBallService.updateEraserTriggerTip(tvEraserTriggerTip, 0);
                                radioGroupEraserMode.setOnCheckedChangeListener(new CanvasOptionListener(service, pressurePrefs, tvEraserTriggerTip, eraserSettingsLayout.findViewById(R.id.ll_long_press_duration), eraserSettingsLayout.findViewById(R.id.ll_pressure_eraser_sensitivity)));

                            }
                            // Both eraser sub-layouts are hidden to match the none trigger that
                            // was just checked.
                            View llLongPressDuration = eraserSettingsLayout.findViewById(R.id.ll_long_press_duration);
                            if (llLongPressDuration != null) llLongPressDuration.setVisibility(View.GONE);
                            View llPressureEraser = eraserSettingsLayout.findViewById(R.id.ll_pressure_eraser_sensitivity);
                            if (llPressureEraser != null) llPressureEraser.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Without access, the unlock prompt is shown in a float window with a watch-ad
                    // option, and the switch, the preference, the drawing view and the layout are
                    // all forced back to off.
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("lasso");
                    builder.titleResId = R.string.lasso_all_features_unlock_title;
                    builder.showWatchAd = true;
                    FeatureUnlockHelper.Config config = builder.build();
                    FeatureUnlockHelper.showInFloatWindow(service, config);
                    buttonView.setChecked(false);
                    prefs.edit().putBoolean("switch_long_press_lasso", false).apply();
                    if (service.drawingView != null) service.drawingView.setLassoLongPressEnabled(false);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }
}
