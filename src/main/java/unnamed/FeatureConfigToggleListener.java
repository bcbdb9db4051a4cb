/*
 * Reacts to checkbox changes on the feature-configuration screen in one of two modes, chosen by
 * the constructor. Mode 0 stores the two-finger operation switch, shows or hides the canvas-menu
 * settings, and broadcasts the resulting fade-UI and canvas-menu-button state. Mode 1 saves the
 * unified tool settings through the activity, then sets a master checkbox from its sub-checkboxes.
 * The Object fields are reused across modes and cast back in onCheckedChanged, so each must hold
 * the type that its mode's constructor stored.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.activity.FeatureConfigActivity;

public final class FeatureConfigToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final FeatureConfigActivity activity;
    public final SharedPreferences prefs;
    /**
     * Holds the canvas-menu settings layout in mode 0 and the tool key array in mode 1. secondView
     * likewise holds a layout in mode 0 and the resource id table in mode 1.
     */
    public final Object firstView;
    public final CompoundButton button;
    public final Object secondView;
    public FeatureConfigToggleListener(FeatureConfigActivity activity, SharedPreferences prefs,
                                       View canvasMenuSettingsLayout, RadioButton canvasMenuOptionDefault, View hlPressurePressDurationLayout) {
        this.mode =0;
        this.activity = activity;
        this.prefs = prefs;
        this.firstView = canvasMenuSettingsLayout;
        this.button = canvasMenuOptionDefault;
        this.secondView = hlPressurePressDurationLayout;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode){
            case 0: {
                View canvasMenuSettingsLayout = (View) this.firstView;
                RadioButton canvasMenuOptionDefault = (RadioButton) this.button;
                View hlPressurePressDurationLayout = (View) this.secondView;
                CommonUtils.putBooleanPref(prefs, "switch_two_finger_operation", isChecked);
                canvasMenuSettingsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                // 如果关闭两指操作模式，强制淡出UI为显示模式
                if (!isChecked) {
                    prefs.edit().putBoolean("switch_fade_UI", false).apply();
                    canvasMenuOptionDefault.setChecked(true);
                    hlPressurePressDurationLayout.setVisibility(View.VISIBLE);
                    // 广播淡出UI模式变化
                    activity.broadcastFadeUi(false);
                } else {
                    // 开启两指操作模式时，也广播当前淡出UI模式
                    boolean isFadeMode = prefs.getBoolean("switch_fade_UI", false);
                    activity.broadcastFadeUi(isFadeMode);
                    // 同步广播"画布菜单按钮"状态
                    boolean canvasMenuEnabled = prefs.getBoolean("switch_canvas_menu_button", false);
                    // The canvas-menu button state is sent as a local broadcast with an "enabled"
                    // extra read from the stored preference, which defaults to false when it was
                    // never set.
                    Intent canvasMenuIntent = new Intent("com.welsarex.miu.ACTION_CANVAS_MENU_BUTTON_CHANGED");
                    canvasMenuIntent.putExtra("enabled", canvasMenuEnabled);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(canvasMenuIntent);
                }
                break;
            }
            //统一调节个别工具功能开关
            default:{
                String[] currentTools = (String[]) this.firstView;
                int[][] resIds = (int[][]) this.secondView;
                CheckBox masterCheckBox = (CheckBox) this.button;
                activity.saveUnifiedOffsetTools(prefs, currentTools, resIds);
                // ⚠️ 还需要执行主开关的 UI 联动逻辑：
                if (masterCheckBox != null) {
                    // The master box ends up checked only if none of the first nine sub-checkboxes
                    // that are found is unchecked. Ids that resolve to no view are ignored, and
                    // resIds must have at least nine rows.
                    boolean allChecked = true;
                    // 重新检查前 9 个子功能的开关状态
                    for (int i = 0; i < 9; i++) {
                        CheckBox cb = activity.findViewById(resIds[i][0]);
                        if (cb != null && !cb.isChecked()) {
                            allChecked = false;
                            break;

                        }
                    }
                    // 临时取消主开关的监听器，防止无限循环触发
                    masterCheckBox.setOnCheckedChangeListener(null);
                    masterCheckBox.setChecked(allChecked);
                    // 重新设置主开关的监听器
                    masterCheckBox.setOnCheckedChangeListener(new PreferenceToggleListener(activity, resIds, prefs, currentTools, 0));
                }
                break;
            }
        }
    }

    public FeatureConfigToggleListener(FeatureConfigActivity activity, SharedPreferences prefs,
                                       String[] currentTools, int[][] resIds, CheckBox masterCheckBox) {
        this.mode = 1;
        this.activity = activity;
        this.prefs = prefs;
        this.firstView = currentTools;
        this.secondView = resIds;
        this.button = masterCheckBox;
    }
}
