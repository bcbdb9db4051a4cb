/*
 * Reacts to checked-state changes for several settings controls, choosing the behaviour by mode
 * and casting the host, primary and secondary objects to the types that mode expects. Mode 0 saves
 * the double-tap switch, shows its options and turns off a conflicting finger-swipe setting. Mode
 * 1 makes the feedback-type checkboxes exclusive, mode 2 confirms single-finger canvas moving,
 * mode 3 shows or hides a toolbox section, and mode 4 gates and confirms the touch-pen mode. Any
 * other mode handles the shortcut immersive switch through a warning window. The host, mode and
 * argument types must match, or the casts fail at run time.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.activity.PenAdvancedSettingsActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.Set;

// 多用途勾选监听：按 mode 处理双击操作开关、反馈类型单选、单指移动画布、工具箱分区显隐、触控笔模式和快捷沉浸开关
public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Must match the constructor arguments, since each case casts host, primary and secondary to
     * specific types.
     */
    public final int mode;
    public final ContextWrapper host;
    public final Object primary;
    public final Object secondary;

    public SwitchCheckedListener(ContextWrapper contextWrapper, Object primary, Object secondary, int i) {
        this.mode = i;
        this.host = contextWrapper;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * This constructor stores the SharedPreferences as primary, the same slot that modes 2, 3 and
     * 4 cast to preferences.
     */
    public SwitchCheckedListener(FloatingBallService floatingBallService, Object secondary, SharedPreferences sharedPreferences, int i) {
        this.mode = i;
        this.host = floatingBallService;
        this.secondary = secondary;
        this.primary = sharedPreferences;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0: {
                FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity) this.host;
                SharedPreferences sharedPreferences2 = (SharedPreferences) this.primary;
                View view = (View) this.secondary;
                String prefsName = FeatureConfigActivity.PREFS_NAME;
                CommonUtils.putBooleanPref(sharedPreferences2, "switch_double_tap_operation", z);
                // The dependent options view is shown only while the switch is on.
                view.setVisibility(z ? 0 : 8);
                if (z) {
                    // 双击触发的手指滑动与双击操作冲突，打开时关闭手指滑动
                    Switch fingerSwipeSwitch = (Switch) featureConfigActivity.findViewById(R.id.switch_finger_swipe);
                    // There is a conflict only when finger swipe is on and triggered by double
                    // tap; double tap is also the default when the trigger preference is unset.
                    if (fingerSwipeSwitch != null && fingerSwipeSwitch.isChecked() && "double".equals(sharedPreferences2.getString("finger_swipe_trigger_mode", "double"))) {
                        fingerSwipeSwitch.setChecked(false);
                        sharedPreferences2.edit().putBoolean("switch_finger_swipe", false).apply();
                        OverlayToastUtil.showOverlayToast(featureConfigActivity, featureConfigActivity.getString(R.string.double_tap_conflict_warning), 2500);
                    }
                }
                return;
            }
            case 1: {
                FeedbackActivity feedbackActivity = (FeedbackActivity) this.host;
                CheckBox checkBox = (CheckBox) this.primary;
                CheckBox[] checkBoxArr = (CheckBox[]) this.secondary;
                int defaultIndex = FeedbackActivity.DEFAULT_INDEX;
                // Only checking a box acts; unchecking leaves the others alone, so no type may end
                // up selected.
                if (z) {
                    // The extra box and every box in the array are cleared, except the one just
                    // checked, which gives single selection.
                    if (checkBox != null && checkBox != compoundButton) {
                        checkBox.setChecked(false);
                    }
                    for (CheckBox checkBox2 : checkBoxArr) {
                        if (checkBox2 != null && checkBox2 != compoundButton) {
                            checkBox2.setChecked(false);
                        }
                    }
                    // Any type selection hides and unchecks the send-log box.
                    if (feedbackActivity.sendLogCheckBox != null) {
                        feedbackActivity.sendLogCheckBox.setVisibility(8);
                        feedbackActivity.sendLogCheckBox.setChecked(false);
                    }
                }
                return;
            }
            case 2: {
                FloatingBallService floatingBallService = (FloatingBallService) this.host;
                boolean[] suppressFlag = (boolean[]) this.secondary;
                SharedPreferences sharedPreferences = (SharedPreferences) this.primary;
                Context context = FloatingBallService.context;
                // Calls caused by the guarded reset below return here without touching
                // preferences.
                if (suppressFlag[0]) {
                    return;
                }
                // Turning off is saved at once; turning on is not saved here, and the dialog's
                // runnables handle the outcome.
                if (!z) {
                    CommonUtils.putBooleanPref(sharedPreferences, "switch_single_finger_move", false);
                } else if (!FloatWindowUtils.showGeneralDialog(floatingBallService, "SingleFingerMoveConfirm", "单指移动画布", R.string.single_move_confirm_title, R.string.single_move_confirm_message, R.string.single_move_confirm_msg_key_block, R.string.single_move_confirm_msg_key_pen, R.string.single_move_confirm_warn_1, R.string.single_move_confirm_warn_2, R.string.single_move_confirm_warn_3, new SingleFingerPrefsRunnable(1, sharedPreferences), new ToggleResetRunnable(suppressFlag, compoundButton, 2))) {
                    // 未弹出确认框时复位开关，期间屏蔽本监听的再次处理
                    suppressFlag[0] = true;
                    compoundButton.setChecked(false);
                    suppressFlag[0] = false;
                }
                return;
            }
            case 3: {
                // 开关打开时从隐藏列表移除 sectionKey（显示该区），关闭时加入（隐藏该区），持久化到 toolbox_hidden_sections 后重新渲染工具箱
                FloatingBallService floatingBallService = (FloatingBallService) this.host;
                SharedPreferences sharedPreferences = (SharedPreferences) this.primary;
                String str = (String) this.secondary;
                Set<String> hiddenSections = FloatingBallService.getHiddenToolboxSections(sharedPreferences);
                if (z) {
                    hiddenSections.remove(str);
                } else {
                    hiddenSections.add(str);
                }
                // Sections are stored as one comma-joined string, so {draw, text} becomes
                // "draw,text", in the set's iteration order.
                sharedPreferences.edit().putString("toolbox_hidden_sections", TextUtils.join(",", hiddenSections)).apply();
                View floatView = FloatWindowUtils.getFloatView("toolBox");
                // Only an open toolbox is re-rendered; otherwise only the preference changes.
                if (floatView != null) {
                    floatingBallService.refreshToolBox(floatView);
                }
                return;
            }
            case 4: {
                FloatingBallService floatingBallService2 = (FloatingBallService) this.host;
                Switch touchpenSwitch = (Switch) this.secondary;
                SharedPreferences sharedPreferences3 = (SharedPreferences) this.primary;
                Context context = FloatingBallService.context;
                // Turning on is gated: without full access or access to the touchpen feature, the
                // switch is turned back off and an unlock prompt with an ad option is shown in a
                // float window.
                if (z && !FloatingBallService.hasFullAccess(FloatingBallService.context) && !MembershipHelper.canAccessFeature(floatingBallService2, "touchpen")) {
                    touchpenSwitch.setChecked(false);
                    FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("touchpen");
                    builder.titleResId = R.string.touchpen_unlock_title;
                    builder.showWatchAd = true;
                    FeatureUnlockHelper.showInFloatWindow(floatingBallService2, builder.build());
                } else if (!z) {
                    floatingBallService2.touchpenMode = false;
                    sharedPreferences3.edit().putBoolean("touchpen_mode", false).apply();
                    OverlayToastUtil.showOverlayToast(floatingBallService2.getApplicationContext(), floatingBallService2.getString(R.string.toast_touchpen_mode_disabled), 3000);
                } else if (!FloatWindowUtils.showTouchpenConfirm(floatingBallService2, new TouchpenGuideTask(0, sharedPreferences3, floatingBallService2), new ViewActionRunnable2(touchpenSwitch, 28))) {
                    touchpenSwitch.setChecked(false);
                }
                return;
            }
            default: {
                PenAdvancedSettingsActivity penAdvancedSettingsActivity = (PenAdvancedSettingsActivity) this.host;
                SharedPreferences sharedPreferences = (SharedPreferences) this.primary;
                Switch immersiveSwitch = (Switch) this.secondary;
                String prefsName = PenAdvancedSettingsActivity.PREFS_NAME;
                // Turning on shows a warning window and writes no preference here; confirm gets a
                // listener holding the preferences, and cancel gets one holding the switch.
                if (z) {
                    View showLayoutFloatWindow = FloatWindowUtils.showLayoutFloatWindow(penAdvancedSettingsActivity, R.layout.float_window_shortcut_immersive_warning, "shortcutImmersiveTip");
                    // If the window can't be shown, the switch stays on and nothing is saved.
                    if (showLayoutFloatWindow != null) {
                        Button confirmButton = (Button) showLayoutFloatWindow.findViewById(R.id.btn_confirm);
                        Button button = (Button) showLayoutFloatWindow.findViewById(R.id.btn_cancel);
                        if (confirmButton != null) {
                            confirmButton.setOnClickListener(new TipDismissClickListener(12, sharedPreferences));
                        }
                        if (button != null) {
                            button.setOnClickListener(new SwitchClickListener(immersiveSwitch, 3));
                        }
                    }
                } else {
                    // Turning off needs no confirmation and is saved at once.
                    CommonUtils.putBooleanPref(sharedPreferences, "switch_shortcut_immersive", false);
                }
                return;
            }
        }
    }
}
