/*
 * Applies the settings switches of the floating service, each selected by a fixed index. Most
 * cases persist the new checked state to the given preferences and then push it to the live
 * drawing view or service when one exists. Cases 3 to 5 are gated: switching them on while the
 * feature is locked reverts the switch and shows an unlock prompt instead. Some cases also give
 * haptic feedback, show an overlay toast or update service fields that other code reads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;

/**
 * 设置项开关监听器
 * 
 * 通过modeIndex区分不同的设置开关。
 */
public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Indexes 0 to 10 each pick one setting, and any other value falls through to the vertical pen
     * bar switch.
     */
    public final int modeIndex;
    public final FloatingBallService service;
    public final SharedPreferences prefs;

    public SettingsSwitchListener(int modeIndex, SharedPreferences prefs, FloatingBallService service) {
        this.modeIndex = modeIndex;
        this.service = service;
        this.prefs = prefs;
    }

    /**
     * 处理开关状态变化
     * 
     * @param buttonView 开关按钮视图
     * @param isChecked 开关是否被选中
     */
    @Override
    public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        switch (modeIndex) {
            case 0: {
                // 画布跟随横竖屏
                CommonUtils.putBooleanPref(prefs, "canvas_follow_orientation", isChecked);
                if (isChecked) {
                    // The orientation is captured only when the option is turned on. Configuration
                    // gives 1 for portrait and 2 for landscape, and the value goes to the
                    // "AppSettings" file, which is fetched here apart from prefs.
                    SharedPreferences appPrefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                    int currentOrientation = service.getResources().getConfiguration().orientation;
                    appPrefs.edit().putInt("canvas_size_orientation", currentOrientation).apply();
                }
                break;
            }
            case 1: {
                // 开启画布菜单按钮
                prefs.edit().putBoolean("switch_canvas_menu_button", isChecked).apply();
                // The recomputed toolbar state is stored on the service and then passed to
                // updateToolbar, after the preference write.
                service.toolbarState = service.computeToolbarState();
                service.updateToolbar(service.toolbarState);
                break;
            }
            case 2: {
                // 图形端点拉伸开关
                buttonView.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                // Four keys get the same value in one commit, but only three view setters follow,
                // because the figure key has no matching setter here.
                prefs.edit()
                   .putBoolean("switch_figure_endpoint_stretch", isChecked)
                   .putBoolean("switch_line_endpoint_stretch", isChecked)
                   .putBoolean("switch_shape_endpoint_stretch", isChecked)
                   .putBoolean("switch_geo_endpoint_stretch", isChecked)
                   .apply();
                
                // The drawing view may be absent. The preferences are written either way, so the
                // setting still persists.
                if (service.drawingView != null) {
                    service.drawingView.setLineEndpointStretchEnabled(isChecked);
                    service.drawingView.setShapeEndpointStretchEnabled(isChecked);
                    service.drawingView.setGeoEndpointStretchEnabled(isChecked);
                }
                break;
            }
            case 3: {
                // 夹角量角器开关
                if (isChecked && !service.isFeatureUnlocked()) {
                    buttonView.setChecked(false);
                    FloatingBallService.showUnlockPrompt(FloatingBallService.getInstance());
                    return;
                }
                buttonView.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                prefs.edit().putBoolean("switch_line_angle_meter", isChecked).apply();
                service.refreshDrawingOptions();
                break;
            }
            case 4: {
                // 夹角辅助设置开关
                if (isChecked && !service.isFeatureUnlocked()) {
                    buttonView.setChecked(false);
                    FloatingBallService.showUnlockPrompt(FloatingBallService.getInstance());
                    return;
                }
                buttonView.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                prefs.edit().putBoolean("switch_line_angle_aux", isChecked).apply();
                service.refreshDrawingOptions();
                break;
            }
            case 5: {
                // 长度刻度尺开关
                if (isChecked && !service.isFeatureUnlocked()) {
                    buttonView.setChecked(false);
                    FloatingBallService.showUnlockPrompt(FloatingBallService.getInstance());
                    return;
                }
                buttonView.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                // The figure, line and shape ruler keys are written together, but only the line
                // and shape setters are applied to the view.
                prefs.edit()
                   .putBoolean("switch_figure_length_ruler", isChecked)
                   .putBoolean("switch_line_length_ruler", isChecked)
                   .putBoolean("switch_shape_length_ruler", isChecked)
                   .apply();
                // Only the line and shape rulers have view setters here.
                if (service.drawingView != null) {
                    service.drawingView.setLineLengthRulerEnabled(isChecked);
                    service.drawingView.setShapeLengthRulerEnabled(isChecked);
                }
                break;
            }
            case 6: {
                // 自动线条连接开关
                buttonView.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                prefs.edit().putBoolean("switch_line_auto_connect", isChecked).apply();
                if (service.drawingView != null) {
                    service.drawingView.setAutoLineConnectEnabled(isChecked);
                }
                break;
            }
            case 7: {
                // 图形自动填充开关
                buttonView.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
                prefs.edit().putBoolean("switch_shape_auto_fill", isChecked).apply();
                service.refreshDrawingOptions();
                break;
            }
            case 8: {
                // 套索拉伸手柄开关
                CommonUtils.putBooleanPref(prefs, "lasso_stretch_handle", isChecked);
                if (service.drawingView != null) {
                    service.drawingView.setLassoStretchHandleEnabled(isChecked);
                }
                break;
            }
            case 9: {
                // 套索顶部操作选项开关
                CommonUtils.putBooleanPref(prefs, "lasso_top_options", isChecked);
                if (service.drawingView != null) {
                    service.drawingView.setLassoTopOptionsEnabled(isChecked);
                }
                break;
            }
            case 10: {
                // 用笔时隐藏内容（统一显示）开关
                service.hideContentWithPen = isChecked;
                CommonUtils.putBooleanPref(prefs, "hide_content_with_pen", isChecked);
                if (isChecked) {
                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_unified_display_enabled), 3000);
                    // Enabling shows the unified display only if it is not already shown, while
                    // disabling hides it unconditionally.
                    if (!service.unifiedDisplayShown) { service.showUnifiedDisplay(); }
                } else {
                    service.hideUnifiedDisplay();
                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_unified_display_disabled), 3000);
                }
                break;
            }
            default: {
                // 垂直排列
                service.verticalPenBar = isChecked;
                CommonUtils.putBooleanPref(prefs, "isVerticalPenBar", isChecked);
                // The toast text joins two strings with a space, so when the switch is checked it
                // shows the vertical-arrangement label followed by the enabled string.
                String msg = isChecked 
                    ? service.getString(R.string.vertical_arrangement) + " " + service.getString(R.string.enabled)
                    : service.getString(R.string.vertical_arrangement) + " " + service.getString(R.string.disabled);
                OverlayToastUtil.showOverlayToast(service.getApplicationContext(), msg, 2000);
                break;
            }
        }
    }
}
