/*
 * Reacts to one settings switch on the feature configuration screen. Gating checks for the
 * recording and camera switches run first and can veto turning them on; otherwise the new state is
 * stored under prefKey and the side effects for that switchId follow. These effects include
 * toolbar rebuilds, local broadcasts, fading option boxes in or out, and deriving a ball size. The
 * checks are separate ifs, so one switch can hit several blocks: the touch-through switch, for
 * example, shows its option, reorders the toolbar, rebuilds it and scrolls it.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.DragControlHorizontalScrollView;

public final class FeatureSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final FeatureConfigActivity activity;
    public final int switchId;
    public final SharedPreferences prefs;
    public final String prefKey;
    /**
     * Passed back to bindSwitchPreference when the recording switch is vetoed, so that the switch
     * is rebound.
     */
    public final boolean initialChecked;

    public FeatureSwitchListener(FeatureConfigActivity activity, int switchId, SharedPreferences prefs, String prefKey, boolean initialChecked) {
        this.activity = activity;
        this.switchId = switchId;
        this.prefs = prefs;
        this.prefKey = prefKey;
        this.initialChecked = initialChecked;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String prefsName = FeatureConfigActivity.PREFS_NAME;
        FeatureConfigActivity activity = this.activity;
        int switchId = this.switchId;
        SharedPreferences prefs = this.prefs;
        String prefKey = this.prefKey;
        // Only turning recording on needs the microphone permission; turning it off goes straight
        // to the normal store below.
        if (switchId == R.id.switch_recording && isChecked && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // The preference is forced to false and the switch is rebound before returning, so the
            // toggle does not stay on while the permission is missing. The dialog's second button
            // runs SettingsActionRunnable with action 2.
            CommonUtils.putBooleanPref(prefs, prefKey, false);
            DialogUtils.showDialogWithButtons(activity, activity.getString(R.string.permission_record_audio_title), activity.getString(R.string.permission_record_audio_message), activity.getString(R.string.cancel), activity.getString(R.string.go_to_settings), new SettingsActionRunnable(activity, 2), true);
            activity.bindSwitchPreference(switchId, prefs, prefKey, initialChecked);
            return;
        }
        // 相机开关开启时：需要会员权限 + 相机权限，两道校验
        if (switchId == R.id.switch_camera && isChecked) {
            // 第1道：会员权限校验
            if (!MembershipHelper.hasAnyMembership(activity)) {
                activity.showMemberFeatureDialog(activity.getString(R.string.rec_settings_camera));
                // Writes false and re-initialises the camera switch from prefs so the visible
                // toggle flips back; nothing below runs for this change.
                prefs.edit().putBoolean(prefKey, false).apply();
                activity.initSwitchCamera(prefs);
                return;
            }
            // 第2道：相机权限校验
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                prefs.edit().putBoolean(prefKey, false).apply();
                activity.showCameraPermissionDialog();
                activity.initSwitchCamera(prefs);
                return;
            }
        }
        // Reached only when no gate returned, so the stored value always matches a change that was
        // allowed.
        CommonUtils.putBooleanPref(prefs, prefKey, isChecked);
        if (switchId == R.id.switch_line) {
            // The line switch also sets the shape and geo keys to the same value in one apply.
            prefs.edit().putBoolean("switch_shape", isChecked).putBoolean("switch_geo", isChecked).apply();
        }
        // 导出格式开关：更新格式选项框
        if (switchId == R.id.switch_output_format) {
            View outBox = activity.findViewById(R.id.box_output_format);
            if (outBox != null) {
                FeatureConfigActivity.fadeView(outBox, isChecked);
            }
        }
        if (switchId == R.id.switch_touch_through) {
            activity.setTouchThroughVisible(isChecked);
        }
        // Rebuild and broadcast happen for both on and off.
        if (switchId == R.id.switch_touch_through_simple) {
            activity.rebuildToolbar();
            // 广播通知重建工具栏
            LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(new Intent("com.welsarex.miu.ACTION_PEN_TOOLBAR_REBUILD"));
        }
        // Any switch in this list rebuilds the toolbar after its own extra step; the auto-wrap
        // switch is not listed and is handled by its own block further down.
        if (switchId == R.id.switch_shape || switchId == R.id.switch_geo || switchId == R.id.switch_line || switchId == R.id.switch_eraser || switchId == R.id.switch_bp || switchId == R.id.switch_fp || switchId == R.id.switch_hl || switchId == R.id.switch_ls || switchId == R.id.switch_clear_all || switchId == R.id.switch_clear_draw || switchId == R.id.switch_clear_text || switchId == R.id.switch_clear_img || switchId == R.id.switch_back || switchId == R.id.switch_close || switchId == R.id.switch_screenshot || switchId == R.id.switch_rec || switchId == R.id.switch_notes || switchId == R.id.switch_calculator || switchId == R.id.switch_timer || switchId == R.id.switch_add_text || switchId == R.id.switch_add_image || switchId == R.id.switch_add_pattern || switchId == R.id.switch_seq || switchId == R.id.switch_extract_text || switchId == R.id.switch_collapse || switchId == R.id.switch_expand_multi_row || switchId == R.id.switch_lasso || switchId == R.id.switch_toolbox || switchId == R.id.switch_touch_through || switchId == R.id.switch_3D || switchId == R.id.switch_ball || switchId == R.id.switch_canvas_file || switchId == R.id.switch_ai_drawing || switchId == R.id.switch_clear_records || switchId == R.id.switch_canvas_pin || switchId == R.id.switch_canvas_back || switchId == R.id.switch_canvas_settings || switchId == R.id.switch_layer || switchId == R.id.switch_spotlight || switchId == R.id.switch_browser || switchId == R.id.switch_save_drawing || switchId == R.id.switch_export_image || switchId == R.id.switch_color_picker) {
            if (switchId == R.id.switch_color_picker && isChecked) {
                CommonUtils.putIntPref(prefs, "quick_color_strip_index", Integer.MAX_VALUE);
            }
            // 穿透笔：开启时移到工具栏最前面
            if (switchId == R.id.switch_touch_through && isChecked) {
                SharedPreferences appSp = activity.getSharedPreferences("AppSettings", 0);
                // tool_order is a comma-separated list. Empty entries and any existing
                // tool_touch_through are dropped, and then it is inserted at index 0, so
                // "a,tool_touch_through,,b" becomes "tool_touch_through,a,b". An empty or missing
                // value becomes just "tool_touch_through".
                String order = appSp.getString("tool_order", "");
                java.util.ArrayList<String> orderList = new java.util.ArrayList<String>();
                if (!android.text.TextUtils.isEmpty(order)) {
                    for (String item : order.split(",")) {
                        if (!android.text.TextUtils.isEmpty(item) && !item.equals("tool_touch_through")) {
                            orderList.add(item);
                        }
                    }
                }
                orderList.add(0, "tool_touch_through");
                appSp.edit().putString("tool_order", android.text.TextUtils.join(",", orderList)).apply();
            }
            activity.rebuildToolbar();
            // Of the listed switches, only the color picker and touch-through also broadcast the
            // pen toolbar rebuild.
            if (switchId == R.id.switch_color_picker || switchId == R.id.switch_touch_through || switchId == R.id.switch_toolbar_auto_wrap) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.welsarex.miu.ACTION_PEN_TOOLBAR_REBUILD"));
            }
            // Enabling any listed tool other than collapse or ball scrolls the toolbar in a post,
            // which runs after the pending rebuild layout. Touch-through, now first in the order,
            // uses action 0 and the others use action 1.
            if (isChecked && !(switchId == R.id.switch_collapse || switchId == R.id.switch_ball)) {
                DragControlHorizontalScrollView toolBar = (DragControlHorizontalScrollView) activity.findViewById(R.id.tool_bar);
                if (toolBar != null) {
                    if (switchId == R.id.switch_touch_through) {
                        toolBar.post(new HorizontalScrollRunnable(toolBar, 0));
                    } else {
                        toolBar.post(new HorizontalScrollRunnable(toolBar, 1));
                    }
                }
            }
        }
        if (switchId == R.id.switch_toolbar_auto_wrap) {
            activity.rebuildToolbar();
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.welsarex.miu.ACTION_PEN_TOOLBAR_REBUILD"));
        }
        // 收起工具开启后，提示已加入第四格
        if (switchId == R.id.switch_collapse && isChecked) {
            OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), activity.getString(R.string.feature_config_toast_collapse_added_to_fourth_slot), 2000);
        }
        // The size is derived only when the switch is turned on; turning it off leaves ball_size
        // unchanged.
        if (switchId == R.id.switch_ball && isChecked) {
            // Example: toolbar_size 100 at density 2.0 gives 40 × 1.0 × 2.0 + 0.5, which truncates
            // to 80 px. Then 80 / 240 × 100 ≈ 33.3, times 1.3 ≈ 43.3, which truncates to 43,
            // already inside the 25 to 175 clamp.
            int baseSizeDp = 40;
            int toolbarSize = prefs.getInt("toolbar_size", 100);
            float scaleFactor = (float) toolbarSize / 100.0f;
            float density = activity.getResources().getDisplayMetrics().density;
            int currentWidthPx = (int) ((((float) baseSizeDp) * scaleFactor * density) + 0.5f);
            float percentage = ((float) currentWidthPx) / 240.0f * 100.0f;
            float dynamicBallScale = percentage * 1.3f;
            int ballSize = (int) dynamicBallScale;
            int finalBallSize = Math.max(25, Math.min(175, ballSize));
            CommonUtils.putIntPref(prefs, "ball_size", finalBallSize);
            SeekBar seekBarBallSize = (SeekBar) activity.findViewById(R.id.seekbar_ball_size);
            TextView tvBallSize = (TextView) activity.findViewById(R.id.tv_ball_size);
            // Progress is offset by the 25 minimum, so a size of 43 shows as progress 18 and 175
            // as 150.
            if (seekBarBallSize != null) seekBarBallSize.setProgress(finalBallSize - 25);
            if (tvBallSize != null)
                tvBallSize.setText(activity.getString(R.string.format_percent, finalBallSize));
            OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), activity.getString(R.string.toast_embedded_ball_mode_enabled), 2500);
        }
        if (switchId == R.id.switch_adsorption) {
            // Sent for both states, with both extras set to the new value.
            Intent intent = new Intent("com.welsarex.miu.ACTION_ADSORPTION_CHANGED");
            intent.putExtra("is_adsorption_enabled", isChecked);
            intent.putExtra("immediate_adsorption", isChecked);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            View snapBox = activity.findViewById(R.id.fl_ball_snap_direction);
            if (snapBox != null) {
                if (isChecked) {
                    snapBox.setVisibility(0);
                    snapBox.animate().alpha(1.0f).setDuration(300L).start();
                } else {
                    // Hiding fades alpha to 0 over 300 ms and leaves the rest to the
                    // ViewAnimationRunnable end action. Showing sets the box visible first so that
                    // the fade-in can be seen.
                    snapBox.animate().alpha(0.0f).setDuration(300L).withEndAction(new ViewAnimationRunnable(17, snapBox)).start();
                }
            }
            View edgeBox = activity.findViewById(R.id.ll_ball_hidden_edge);
            // INVISIBLE rather than GONE keeps the box's layout space when it is hidden.
            if (edgeBox != null) edgeBox.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            // Turning adsorption off also unchecks the hidden-edge switch if it is on; setChecked
            // notifies whatever change listener that switch has.
            if (!isChecked) {
                Switch switchHiddenEdge = (Switch) activity.findViewById(R.id.switch_hidden_edge);
                if (switchHiddenEdge != null && switchHiddenEdge.isChecked()) {
                    switchHiddenEdge.setChecked(false);
                }
            }
        }
        if (switchId == R.id.switch_hidden_edge) {
            View box = activity.findViewById(R.id.box_hide_edge);
            if (box != null) {
                if (isChecked) {
                    box.setVisibility(0);
                    box.animate().alpha(1.0f).setDuration(300L).start();
                } else {
                    box.animate().alpha(0.0f).setDuration(300L).withEndAction(new ViewAnimationRunnable(18, box)).start();
                }
            }
            View alphaBox = activity.findViewById(R.id.hidden_edge_alpha_box);
            if (alphaBox != null) {
                if (isChecked) {
                    alphaBox.setVisibility(0);
                    alphaBox.animate().alpha(1.0f).setDuration(300L).start();
                } else {
                    alphaBox.animate().alpha(0.0f).setDuration(300L).withEndAction(new ViewAnimationRunnable(19, alphaBox)).start();
                }
            }
            // Sent on every change with immediate_hide equal to the new state, after both boxes
            // have started their fades.
            Intent overloadIntent = new Intent("com.welsarex.miu.ACTION_OVERLOAD_TIMER");
            overloadIntent.putExtra("immediate_hide", isChecked);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(overloadIntent);
            activity.updateEdgeHideHint();
        }
        if (switchId == R.id.switch_mirror_flip) {
            Intent diredIntent = new Intent("com.welsarex.miu.ACTION_FLOATING_BALL_MIRROR_CHANGED");
            diredIntent.putExtra("enabled", isChecked);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(diredIntent);
        }
    }
}
