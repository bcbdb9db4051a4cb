package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;

    /**
     * One listener class serves several switches, and index decides which preference a toggle
     * writes. Indexes 0 to 7 each have a branch; any other index writes
     * "canvas_follow_orientation".
     */
    public final class GatedFeatureSwitchListener implements CompoundButton.OnCheckedChangeListener {

        public final FeatureConfigActivity activity;
        public final SharedPreferences preferences;
        public final int index;

        public GatedFeatureSwitchListener(FeatureConfigActivity activity, SharedPreferences preferences, int index) {
            this.index = index;
            this.activity = activity;
            this.preferences = preferences;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (index) {
                case 0:
                    // The membership check runs before the camera permission check, so a
                    // non-member is never asked for camera permission.
                    if (isChecked && !MembershipHelper.isMember(activity)) {
                        activity.showMembershipPrompt(activity.getString(R.string.rec_settings_camera));
                        // Unchecking here calls this listener again with isChecked false. The
                        // explicit false write below keeps the stored value off either way.
                        buttonView.setChecked(false);
                        preferences.edit().putBoolean("switch_camera", false).apply();
                    } else {
                        // Turning the switch on without camera permission leaves it off and stores
                        // false. Permission is requested only after that reset, so the stored
                        // value stays false until the user toggles again.
                        if (isChecked && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            buttonView.setChecked(false);
                            preferences.edit().putBoolean("switch_camera", false).apply();
                            activity.requestCameraPermission();
                        } else {
                            CommonUtils.putBooleanPref(preferences, "switch_camera", isChecked);
                        }
                    }
                    break;
                case 1:
                    CommonUtils.putBooleanPref(preferences, "is_output_format", isChecked);
                    // The output format box is optional in the layout. When present, its
                    // visibility follows the switch.
                    View boxOutputFormat = activity.findViewById(R.id.box_output_format);
                    if (boxOutputFormat != null) {
                        FeatureConfigActivity.setBoxVisible(boxOutputFormat, isChecked);
                    }
                    break;
                case 2:
                    if (isChecked && !MembershipHelper.isMember(activity)) {
                        // 非会员，显示购买提示
                        activity.showUnlockDialog(R.string.clear_with_through_unlock_title, "clear_with_through");
                        buttonView.setChecked(false);
                        preferences.edit().putBoolean("switch_clear_with_through", false).apply();
                    } else {
                        // 正常保存其他状态
                        CommonUtils.putBooleanPref(preferences, "switch_clear_with_through", isChecked);
                    }
                    break;
                case 3:
                    // Smart shape also passes with a per-feature unlock, not only with membership.
                    if (isChecked && !MembershipHelper.isMember(activity) && !MembershipHelper.isFeatureUnlocked(activity, "smart_shape")) {
                        // 非会员且功能未解锁，显示购买提示
                        activity.showUnlockDialog(R.string.smart_shape_unlock_title, "smart_shape");
                        buttonView.setChecked(false);
                        preferences.edit().putBoolean("switch_smart_shape", false).apply();
                        // updateSmartShapeState is called on both paths, so the activity always
                        // matches the final switch state.
                        activity.updateSmartShapeState(false);
                    } else {
                        // 正常保存其他状态
                        preferences.edit().putBoolean("switch_smart_shape", isChecked).apply();
                        activity.updateSmartShapeState(isChecked);
                        // The change is broadcast only when it is accepted. A rejected toggle
                        // sends nothing.
                        Intent intent = new Intent("com.welsarex.miu.ACTION_SHAPE_PERFECT_CHANGED");
                        intent.putExtra("enabled", isChecked);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                    break;
                case 4:
                    {
                        activity.hideContentWithPen = isChecked;
                        CommonUtils.putBooleanPref(preferences, "hide_content_with_pen", isChecked);
                        if (isChecked) {
                            OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), activity.getString(R.string.unified_display_enabled), 3000);
                        } else {
                            Intent intent = new Intent("com.welsarex.miu.ACTION_SHOW_ALL_CONTENT");
                            // Only the disabling path sends ACTION_SHOW_ALL_CONTENT. It uses
                            // FloatingBallService.context, so that field must be set whenever this
                            // switch is turned off.
                            LocalBroadcastManager.getInstance(FloatingBallService.context).sendBroadcast(intent);
                            OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), activity.getString(R.string.unified_display_disabled), 3000);
                        }
                    break;
                    }
                case 5:
                    CommonUtils.putBooleanPref(preferences, "is_additional_requirements", isChecked);
                    View boxAdditionalRequirements = activity.findViewById(R.id.box_additional_requirements);
                    if (boxAdditionalRequirements != null) {
                        FeatureConfigActivity.setBoxVisible(boxAdditionalRequirements, isChecked);
                    }
                    break;
                case 6:
                    if (isChecked && !MembershipHelper.isMember(activity)) {
                        // 非会员，显示购买提示
                        activity.showUnlockDialog(R.string.finger_swipe_unlock_title, "finger_swipe");
                        buttonView.setChecked(false);
                        preferences.edit().putBoolean("switch_finger_swipe", false).apply();
                        // refreshFingerSwipe runs on both the rejected and the accepted path.
                        activity.refreshFingerSwipe();
                    } else {
                        // 正常保存其他状态
                        CommonUtils.putBooleanPref(preferences, "switch_finger_swipe", isChecked);

                        // Enabling finger swipe also checks the tap-no-draw switch, when that
                        // switch exists in the layout.
                        if (isChecked) {
                            // 轻触功能：开启手指滑动功能时，自动开启轻触功能
                            Switch switchTapNoDraw = activity.findViewById(R.id.switch_tap_no_draw);
                            if (switchTapNoDraw != null) {
                                switchTapNoDraw.setChecked(true);
                            }

                            // 手势操作：双击模式下开启手指滑动时，关闭双击画点
                            String fingerSwipeMode = preferences.getString("finger_swipe_trigger_mode", "double");
                            // An unset trigger mode counts as "double", so the conflict check also
                            // applies when the key was never written.
                            if ("double".equals(fingerSwipeMode)) {
                                Switch switchDoubleTapOperation = activity.findViewById(R.id.switch_double_tap_operation);
                                // The switch and its preference are turned off, and the warning
                                // shown, only if double-tap operation was actually on.
                                if (switchDoubleTapOperation != null && switchDoubleTapOperation.isChecked()) {
                                    switchDoubleTapOperation.setChecked(false);
                                    preferences.edit().putBoolean("switch_double_tap_operation", false).apply();
                                    OverlayToastUtil.showOverlayToast(activity,
                                            activity.getString(R.string.finger_swipe_double_tap_conflict_warning), 2500);
                                }
                            }
                        }

                        activity.refreshFingerSwipe();
                    }
                    break;
                case 7:
                    preferences.edit().putBoolean("switch_canvas_menu_button", isChecked).apply();
                    Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_MENU_BUTTON_CHANGED");
                    intent.putExtra("enabled", isChecked);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    break;
                // Reached for any index outside 0 to 7.
                default: {
                    CommonUtils.putBooleanPref(preferences, "canvas_follow_orientation", isChecked);
                    if (isChecked) {
                        // 保存当前的画布方向
                        SharedPreferences appSettings = activity.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                        // The orientation at the moment of enabling is written to the
                        // "AppSettings" file fetched here, whatever file preferences points to.
                        // Disabling leaves the stored orientation as it was.
                        appSettings.edit().putInt("canvas_size_orientation", activity.getResources().getConfiguration().orientation).apply();
                    }
                    break;
                }
            }
        }
    }
