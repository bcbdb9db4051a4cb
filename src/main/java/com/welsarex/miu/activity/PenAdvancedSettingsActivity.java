/*
 * Lets the user choose which drawing action each stylus gesture triggers, and keeps those choices
 * in the AppSettings preferences. onCreate reads every gesture key and passes the raw value
 * through getActionDisplayName, so labels stored in an older zh or en form are replaced by the
 * current shortcut label. It writes back only the values that changed and shows the result on the
 * matching button. Each button gets a StylusGestureClickListener sharing the same preferences,
 * label array and a gesture slot number. showQuickToolDialog builds a radio-button picker
 * preselected from a label and leaves confirm to ClickActionHandler, while dispatchKeyEvent only
 * logs keyboard and pen key presses to the debug window.
 */
package com.welsarex.miu.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.DebugFloatWindow;
import com.welsarex.miu.util.DialogUtils;

import unnamed.ClickActionHandler;
import unnamed.SingleTargetClickListener;
import unnamed.CommonUtils;
import unnamed.PrefSwitchListener;
import unnamed.StylusGestureClickListener;
import unnamed.SwitchCheckedListener;
import unnamed.ViewClickHandler;

public class PenAdvancedSettingsActivity extends AppCompatActivity {
    /**
     * Private preferences file read and written by onCreate; listeners receive the opened
     * SharedPreferences object, not this name.
     */
    public static final String PREFS_NAME = "AppSettings";

    @Override
    public final boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // Only ACTION_DOWN is examined, so each press is logged once rather than also on release.
        if (event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
            int source = event.getSource();
            int keyCode = event.getKeyCode();
            // The comparison is exact, so an event whose source combines the keyboard bit with
            // other bits is logged only when its key code is one of the four pen keys.
            boolean isKeyboardSource = (source == android.view.InputDevice.SOURCE_KEYBOARD);
            // 翻页键及触控笔按键（308/309）
            boolean isPenKey = (keyCode == android.view.KeyEvent.KEYCODE_PAGE_UP || 
                             keyCode == android.view.KeyEvent.KEYCODE_PAGE_DOWN ||
                             keyCode == 308 ||
                             keyCode == 309);
            if (isKeyboardSource || isPenKey) {
                // The source is printed in hex so its individual bit flags can be read off the
                // log.
                DebugFloatWindow.log(-1, "PenDiag", "Activity dispatchKeyEvent: keyCode=" + keyCode + " source=0x" + Integer.toHexString(source));
            }
        }
        // The event is always passed on unchanged, so logging never affects how the key is
        // handled.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Maps a stored gesture value to the label currently shown, in three steps. A value already
     * equal to one of allActions is returned as is. Otherwise the three parallel tables below are
     * scanned by index, and a match with either the zh or en raw string returns the current label
     * for that index; for example, a value equal to pen_action_eraser_en_raw hits index 5 and
     * yields shortcut_eraser. Anything else, including null, which equals no string, returns
     * defaultValue.
     */
    public final String getActionDisplayName(String storedValue, String defaultValue, String[] allActions) {
        for (String action : allActions) {
            if (action.equals(storedValue)) {
                return action;
            }
        }
        // Entries line up index for index with zhStrings and enStrings, 32 each, and the zero
        // entries at indices 7 and 8 make the check below skip those rows. These indices differ
        // from allActions, which has no shape or geometry entry: lasso is index 9 here but 7
        // there.
        int[] codeResIds = {
            R.string.shortcut_undo,
            R.string.shortcut_ballpoint_pen,
            R.string.shortcut_highlighter,
            R.string.shortcut_fountain_pen,
            R.string.shortcut_laser_pen,
            R.string.shortcut_eraser,
            R.string.shortcut_line,
            0, // shape tool: no current action, resolves to defaultValue
            0, // geometry tool: no current action, resolves to defaultValue
            R.string.shortcut_lasso,
            R.string.shortcut_sequence,
            R.string.shortcut_clear_all,
            R.string.shortcut_clear_stroke,
            R.string.shortcut_clear_text,
            R.string.shortcut_clear_image,
            R.string.shortcut_screenshot,
            R.string.shortcut_screen_record,
            R.string.shortcut_calculator,
            R.string.shortcut_timer,
            R.string.shortcut_notes,
            R.string.shortcut_text,
            R.string.shortcut_image,
            R.string.shortcut_sticker,
            R.string.shortcut_extract_text,
            R.string.shortcut_touch_through,
            R.string.shortcut_toolbox,
            R.string.shortcut_close_board,
            R.string.shortcut_tool_cycle,
            R.string.shortcut_clear_records,
            R.string.shortcut_save_drawing,
            R.string.shortcut_export_image,
            R.string.shortcut_open_saved_drawing
        };
        // Legacy stored forms are resolved from resources on each call, so all 64 zh and en
        // lookups run whenever the first loop finds no match.
        String[] zhStrings = {
            getString(R.string.pen_action_undo_zh_raw),
            getString(R.string.pen_action_normal_pen_zh_raw),
            getString(R.string.pen_action_highlighter_zh_raw),
            getString(R.string.pen_action_fountain_pen_zh_raw),
            getString(R.string.pen_action_laser_pen_zh_raw),
            getString(R.string.pen_action_eraser_zh_raw),
            getString(R.string.pen_action_line_tool_zh_raw),
            getString(R.string.pen_action_shape_tool_zh_raw),
            getString(R.string.pen_action_geometry_tool_zh_raw),
            getString(R.string.pen_action_lasso_tool_zh_raw),
            getString(R.string.pen_action_seq_marker_zh_raw),
            getString(R.string.pen_action_clear_all_zh_raw),
            getString(R.string.pen_action_clear_drawing_zh_raw),
            getString(R.string.pen_action_clear_text_zh_raw),
            getString(R.string.pen_action_clear_images_zh_raw),
            getString(R.string.pen_action_screenshot_zh_raw),
            getString(R.string.pen_action_screen_recording_zh_raw),
            getString(R.string.pen_action_calculator_zh_raw),
            getString(R.string.pen_action_timer_zh_raw),
            getString(R.string.pen_action_notes_zh_raw),
            getString(R.string.pen_action_add_text_zh_raw),
            getString(R.string.pen_action_add_image_zh_raw),
            getString(R.string.pen_action_add_pattern_zh_raw),
            getString(R.string.pen_action_extract_text_zh_raw),
            getString(R.string.pen_action_enable_penetration_zh_raw),
            getString(R.string.pen_action_toolbox_zh_raw),
            getString(R.string.pen_action_close_board_zh_raw),
            getString(R.string.pen_action_tool_cycle_zh_raw),
            getString(R.string.pen_action_open_clear_records_zh_raw),
            getString(R.string.pen_action_save_drawing_zh_raw),
            getString(R.string.pen_action_export_image_zh_raw),
            getString(R.string.pen_action_open_saved_drawing_zh_raw)
        };
        String[] enStrings = {
            getString(R.string.pen_action_undo_en_raw),
            getString(R.string.pen_action_normal_pen_en_raw),
            getString(R.string.pen_action_highlighter_en_raw),
            getString(R.string.pen_action_fountain_pen_en_raw),
            getString(R.string.pen_action_laser_pen_en_raw),
            getString(R.string.pen_action_eraser_en_raw),
            getString(R.string.pen_action_line_tool_en_raw),
            getString(R.string.pen_action_shape_tool_en_raw),
            getString(R.string.pen_action_geometry_tool_en_raw),
            getString(R.string.pen_action_lasso_tool_en_raw),
            getString(R.string.pen_action_seq_marker_en_raw),
            getString(R.string.pen_action_clear_all_en_raw),
            getString(R.string.pen_action_clear_drawing_en_raw),
            getString(R.string.pen_action_clear_text_en_raw),
            getString(R.string.pen_action_clear_images_en_raw),
            getString(R.string.pen_action_screenshot_en_raw),
            getString(R.string.pen_action_screen_recording_en_raw),
            getString(R.string.pen_action_calculator_en_raw),
            getString(R.string.pen_action_timer_en_raw),
            getString(R.string.pen_action_notes_en_raw),
            getString(R.string.pen_action_add_text_en_raw),
            getString(R.string.pen_action_add_image_en_raw),
            getString(R.string.pen_action_add_pattern_en_raw),
            getString(R.string.pen_action_extract_text_en_raw),
            getString(R.string.pen_action_enable_penetration_en_raw),
            getString(R.string.pen_action_toolbox_en_raw),
            getString(R.string.pen_action_close_board_en_raw),
            getString(R.string.pen_action_tool_cycle_en_raw),
            getString(R.string.pen_action_open_clear_records_en_raw),
            getString(R.string.pen_action_save_drawing_en_raw),
            getString(R.string.pen_action_export_image_en_raw),
            getString(R.string.pen_action_open_saved_drawing_en_raw)
        };
        // The fixed bound 32 equals each table's current length; the length checks keep it from
        // reading past a table that is later shortened.
        for (int i = 0; i < 32; i++) {
            if (i < codeResIds.length && i < zhStrings.length && i < enStrings.length) {
                // Checking the resource id first means rows without a current label never match,
                // even when their legacy string equals storedValue.
                if (codeResIds[i] != 0 && (zhStrings[i].equals(storedValue) || enStrings[i].equals(storedValue))) {
                    return getString(codeResIds[i]);
                }
            }
        }
        // Reached for values unknown to both steps, such as a legacy shape or geometry tool string
        // or text that no table holds.
        return defaultValue;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Theme and language setup run before super.onCreate and setContentView, so both are in
        // place before the layout is inflated and before the getString calls below.
        App.applyTheme(this);
        MainActivity.applyAppLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pen_advanced_settings);

        // 返回按钮
        ImageView ivBack = findViewById(R.id.iv_back);
        // The back icon may be absent from the layout, hence the null check before attaching the
        // shared click handler with case 16.
        if (ivBack != null) {
            ivBack.setOnClickListener(new SingleTargetClickListener(this, 16));
        }

        // This one SharedPreferences instance is read here and passed to every listener, so all
        // reads and writes go to the same AppSettings file.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Button A shows the pinch gesture and button B the swipe-up gesture; each button is
        // null-checked below, so a layout lacking one simply skips its setup.
        Button btnPenButtonA = findViewById(R.id.btn_pen_button_a_xiaomi);
        Button btnPenButtonB = findViewById(R.id.btn_pen_button_b_xiaomi);

        // Hyper Pen / 小米触控笔
        Button btnPenGestureSwipeDownXiaomi = findViewById(R.id.btn_pen_gesture_swipe_down_xiaomi);

        // ── 手势功能选择逻辑 ──
        String[] allActions = new String[]{
            getString(R.string.shortcut_undo),              // 0: 撤销
            getString(R.string.shortcut_ballpoint_pen),    // 1: 笔
            getString(R.string.shortcut_highlighter),      // 2: 荧光笔
            getString(R.string.shortcut_fountain_pen),     // 3: 钢笔
            getString(R.string.shortcut_laser_pen),        // 4: 激光笔
            getString(R.string.shortcut_eraser),           // 5: 橡皮擦
            getString(R.string.shortcut_line),             // 6: 线工具
            getString(R.string.shortcut_lasso),            // 7: 套索
            getString(R.string.shortcut_sequence),         // 8: 序号标记
            getString(R.string.shortcut_clear_all),        // 9: 清空全部
            getString(R.string.shortcut_clear_stroke),     // 10: 清空绘图
            getString(R.string.shortcut_clear_text),       // 11: 清空文本
            getString(R.string.shortcut_clear_image),      // 12: 清空图片
            getString(R.string.shortcut_screenshot),       // 13: 截图
            getString(R.string.shortcut_screen_record),    // 14: 录屏
            getString(R.string.shortcut_calculator),       // 15: 计算器
            getString(R.string.shortcut_timer),            // 16: 计时器
            getString(R.string.shortcut_notes),            // 17: 便签
            getString(R.string.shortcut_text),             // 18: 添加文本
            getString(R.string.shortcut_image),            // 19: 添加图片
            getString(R.string.shortcut_sticker),          // 20: 添加贴纸
            getString(R.string.shortcut_extract_text),     // 21: 提取文本
            getString(R.string.shortcut_touch_through), // 22: 透传
            getString(R.string.shortcut_toolbox),          // 23: 应用工具箱
            getString(R.string.shortcut_close_board),      // 24: 关闭板书
            getString(R.string.shortcut_tool_cycle),       // 25: 工具循环
            getString(R.string.shortcut_clear_records),    // 26: 清除记录
            getString(R.string.shortcut_save_drawing),     // 27: 保存绘图
            getString(R.string.shortcut_export_image),     // 28: 导出图片
            getString(R.string.shortcut_open_saved_drawing), // 29: 打开已保存绘图
            getString(R.string.shortcut_none)              // 30: 无
        };

        // Raw values are read first with resource defaults, so a missing key yields the default
        // string itself. allActions, built above, holds 31 current labels in the same order as
        // labels in showQuickToolDialog, ending with shortcut_none, and it is the list the first
        // lookup step checks.
        String storedPinchRaw = settings.getString("stylus_gesture_pinch", getString(R.string.default_pinch_action));
        String storedSwipeUpRaw = settings.getString("stylus_gesture_swipe_up", getString(R.string.default_swipe_up_action));
        String storedSwipeDownRaw = settings.getString("stylus_gesture_swipe_down", getString(R.string.default_swipe_down_action));
        String storedDoubleTapRaw = settings.getString("stylus_gesture_double_tap", getString(R.string.default_double_tap_action));
        String storedDoubleTapOppoRaw = settings.getString("stylus_gesture_double_tap_oppo", getString(R.string.default_double_tap_action));

        // Each raw value is normalized to the current label; for example, a stored
        // pen_action_normal_pen_zh_raw string becomes shortcut_ballpoint_pen, and a value no table
        // knows becomes the given default.
        String storedPinch = getActionDisplayName(storedPinchRaw, getString(R.string.default_pinch_action), allActions);
        String storedSwipeUp = getActionDisplayName(storedSwipeUpRaw, getString(R.string.default_swipe_up_action), allActions);
        String storedSwipeDown = getActionDisplayName(storedSwipeDownRaw, getString(R.string.default_swipe_down_action), allActions);
        String storedDoubleTap = getActionDisplayName(storedDoubleTapRaw, getString(R.string.default_double_tap_action), allActions);
        String storedDoubleTapOppo = getActionDisplayName(storedDoubleTapOppoRaw, getString(R.string.default_double_tap_action), allActions);

        // Writing back only when normalization changed the value migrates legacy strings once; on
        // later launches the stored label already matches and no write happens.
        if (!storedPinch.equals(storedPinchRaw)) {
            CommonUtils.putStringPref("stylus_gesture_pinch", settings, storedPinch);
        }
        if (!storedSwipeUp.equals(storedSwipeUpRaw)) {
            CommonUtils.putStringPref("stylus_gesture_swipe_up", settings, storedSwipeUp);
        }
        if (!storedSwipeDown.equals(storedSwipeDownRaw)) {
            CommonUtils.putStringPref("stylus_gesture_swipe_down", settings, storedSwipeDown);
        }
        if (!storedDoubleTap.equals(storedDoubleTapRaw)) {
            CommonUtils.putStringPref("stylus_gesture_double_tap", settings, storedDoubleTap);
        }
        if (!storedDoubleTapOppo.equals(storedDoubleTapOppoRaw)) {
            CommonUtils.putStringPref("stylus_gesture_double_tap_oppo", settings, storedDoubleTapOppo);
        }

        // 双指捏合 → 映射到按钮A
        if (btnPenButtonA != null) {
            // The button shows the normalized label, and its listener is built with the shared
            // settings, allActions, the button itself and slot 1. The other gesture buttons use
            // slot 2 for swipe up, 3 for swipe down, 4 for double tap, 5 for OPPO double tap and 0
            // for OPPO single tap.
            btnPenButtonA.setText(storedPinch);
            btnPenButtonA.setOnClickListener(new StylusGestureClickListener(this, settings, allActions, btnPenButtonA, 1));
        }

        // 向上滑动 → 映射到按钮B
        if (btnPenButtonB != null) {
            btnPenButtonB.setText(storedSwipeUp);
            btnPenButtonB.setOnClickListener(new StylusGestureClickListener(this, settings, allActions, btnPenButtonB, 2));
        }

        if (btnPenGestureSwipeDownXiaomi != null) {
            btnPenGestureSwipeDownXiaomi.setText(storedSwipeDown);
            btnPenGestureSwipeDownXiaomi.setOnClickListener(new StylusGestureClickListener(this, settings, allActions, btnPenGestureSwipeDownXiaomi, 3));
        }

        // ── 双击屏幕功能 ──
        Button btnPenGestureDoubleTapXiaomi = findViewById(R.id.btn_pen_gesture_double_tap_xiaomi);
        if (btnPenGestureDoubleTapXiaomi != null) {
            btnPenGestureDoubleTapXiaomi.setText(storedDoubleTap);
            btnPenGestureDoubleTapXiaomi.setOnClickListener(new StylusGestureClickListener(this, settings, allActions, btnPenGestureDoubleTapXiaomi, 4));
        }

        // ── 双击屏幕功能（OPPO）──
        Button btnPenGestureDoubleTapOppo = findViewById(R.id.btn_pen_gesture_double_tap_oppo);
        if (btnPenGestureDoubleTapOppo != null) {
            // The OPPO double-tap key is read and normalized again here, after the first pass at
            // the top of onCreate may have rewritten it. This time default_undo_action serves as
            // both the missing-key default and the fallback.
            String storedOppoDoubleTap = getActionDisplayName(
                    settings.getString("stylus_gesture_double_tap_oppo", getString(R.string.default_undo_action)),
                    getString(R.string.default_undo_action), allActions);
            // The key is read a second time for the comparison, so the write happens only when the
            // normalized value differs from what is stored.
            if (!storedOppoDoubleTap.equals(settings.getString("stylus_gesture_double_tap_oppo", getString(R.string.default_undo_action)))) {
                CommonUtils.putStringPref("stylus_gesture_double_tap_oppo", settings, storedOppoDoubleTap);
            }
            btnPenGestureDoubleTapOppo.setText(storedOppoDoubleTap);
            btnPenGestureDoubleTapOppo.setOnClickListener(new StylusGestureClickListener(this, settings, allActions, btnPenGestureDoubleTapOppo, 5));
        }

        // ── 单击屏幕功能（OPPO）──
        Button btnPenGestureSingleTapOppo = findViewById(R.id.btn_pen_gesture_single_tap_oppo);
        if (btnPenGestureSingleTapOppo != null) {
            // OPPO single tap follows the same read, normalize and write-back steps, with
            // default_eraser_action as both default and fallback.
            String storedOppoSingleTap = getActionDisplayName(
                    settings.getString("stylus_gesture_single_tap_oppo", getString(R.string.default_eraser_action)),
                    getString(R.string.default_eraser_action), allActions);
            if (!storedOppoSingleTap.equals(settings.getString("stylus_gesture_single_tap_oppo", getString(R.string.default_eraser_action)))) {
                CommonUtils.putStringPref("stylus_gesture_single_tap_oppo", settings, storedOppoSingleTap);
            }
            btnPenGestureSingleTapOppo.setText(storedOppoSingleTap);
            btnPenGestureSingleTapOppo.setOnClickListener(new StylusGestureClickListener(this, settings, allActions, btnPenGestureSingleTapOppo, 0));
        }

        // 悬停预览开关
        Switch switchHoverPreview = findViewById(R.id.switch_hover_preview);
        if (switchHoverPreview != null) {
            // Defaults to off when the key was never saved; PrefSwitchListener receives case 3 and
            // the shared settings.
            switchHoverPreview.setChecked(settings.getBoolean("switch_hover_preview", false));
            switchHoverPreview.setOnCheckedChangeListener(new PrefSwitchListener(3, settings));
        }

    }

    /**
     * Opens a picker for one action. The dialog is inflated and the immersive switch is set from
     * settings. Every radio button is then cleared, and the one whose label equals label is
     * checked. Cancel and confirm each get their own handler; confirm receives the radio group,
     * settings, btnKey, the switch, the calling button and the dialog view.
     */
    public final void showQuickToolDialog(Button btn, String label, String btnKey, SharedPreferences settings) {
        View dialogView = DialogUtils.inflateDialog(this, R.layout.dialog_quick_tool_select, true);

        // The layout must contain these three views; unlike the immersive switch, they are used
        // without a null check.
        RadioGroup rgFunctions = dialogView.findViewById(R.id.rg_functions);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);

        // 沉浸式模式开关
        Switch switchImmersive = dialogView.findViewById(R.id.switch_shortcut_immersive);
        if (switchImmersive != null) {
            // The switch starts off when the key is unset, and its listener gets case 5 together
            // with the switch and settings.
            boolean enabled = settings.getBoolean("switch_shortcut_immersive", false);
            switchImmersive.setChecked(enabled);
            switchImmersive.setOnCheckedChangeListener(new SwitchCheckedListener(this, settings, switchImmersive, 5));
        }

        // ── RadioButton 顺序与下面 labels 数组一一对应 ──
        int[] radioButtonIds = {
            R.id.rb_withdraw,          // 0: 撤销
            R.id.rb_pen_tool,          // 1: 笔
            R.id.rb_highlighter,       // 2: 荧光笔
            R.id.rb_fountain_pen,      // 3: 钢笔
            R.id.rb_laser_pen,         // 4: 激光笔
            R.id.rb_eraser,            // 5: 橡皮擦
            R.id.rb_line_tool,         // 6: 线工具
            R.id.rb_lasso_tool,        // 7: 套索
            R.id.rb_seq_marker,        // 8: 序号标记
            R.id.rb_clear_all,         // 9: 清空全部
            R.id.rb_clear_draw,        // 10: 清空绘图
            R.id.rb_clear_text,        // 11: 清空文本
            R.id.rb_clear_img,         // 12: 清空图片
            R.id.rb_screenshot,        // 13: 截图
            R.id.rb_screen_recording,  // 14: 录屏
            R.id.rb_calculator,        // 15: 计算器
            R.id.rb_timer,             // 16: 计时器
            R.id.rb_notes,             // 17: 便签
            R.id.rb_add_text,          // 18: 添加文本
            R.id.rb_add_image,         // 19: 添加图片
            R.id.rb_add_pattern,       // 20: 添加贴纸
            R.id.rb_extract_text,      // 21: 提取文本
            R.id.rb_switch_through, // 22: 透传
            R.id.rb_toolbox,           // 23: 应用工具箱
            R.id.rb_close_board,       // 24: 关闭板书
            R.id.rb_tool_cycle,        // 25: 工具循环
            R.id.rb_open_clear_records,// 26: 清除记录
            R.id.rb_save_drawing,      // 27: 保存绘图
            R.id.rb_save_png,          // 28: 保存图片 → 导出图片
            R.id.rb_open_saved_drawing,// 29: 打开已保存绘图
            R.id.rb_none               // 30: 无
        };

        // Both this array and radioButtonIds have 31 entries, and index i of one belongs to index
        // i of the other, so labels[i] selects radioButtonIds[i]. Adding an action means inserting
        // it at the same index in both arrays and in allActions in onCreate.
        String[] labels = {
            getString(R.string.shortcut_undo),
            getString(R.string.shortcut_ballpoint_pen),
            getString(R.string.shortcut_highlighter),
            getString(R.string.shortcut_fountain_pen),
            getString(R.string.shortcut_laser_pen),
            getString(R.string.shortcut_eraser),
            getString(R.string.shortcut_line),
            getString(R.string.shortcut_lasso),
            getString(R.string.shortcut_sequence),
            getString(R.string.shortcut_clear_all),
            getString(R.string.shortcut_clear_stroke),
            getString(R.string.shortcut_clear_text),
            getString(R.string.shortcut_clear_image),
            getString(R.string.shortcut_screenshot),
            getString(R.string.shortcut_screen_record),
            getString(R.string.shortcut_calculator),
            getString(R.string.shortcut_timer),
            getString(R.string.shortcut_notes),
            getString(R.string.shortcut_text),
            getString(R.string.shortcut_image),
            getString(R.string.shortcut_sticker),
            getString(R.string.shortcut_extract_text),
            getString(R.string.shortcut_touch_through),
            getString(R.string.shortcut_toolbox),
            getString(R.string.shortcut_close_board),
            getString(R.string.shortcut_tool_cycle),
            getString(R.string.shortcut_clear_records),
            getString(R.string.shortcut_save_drawing),
            getString(R.string.shortcut_export_image),
            getString(R.string.shortcut_open_saved_drawing),
            getString(R.string.shortcut_none)
        };

        // 先清除所有选中状态
        rgFunctions.clearCheck();
        
        // 保存旧的label用于查找
        String oldLabel = label;
        
        // 找到与当前label匹配的项并选中对应的RadioButton
        for (int i = 0; i < labels.length; i++) {
            // A label with no match, including a null one, leaves every radio button unchecked; if
            // the matched button is absent from the group, the loop keeps scanning later labels
            // instead of stopping.
            if (labels[i].equals(oldLabel)) {
                RadioButton rb = rgFunctions.findViewById(radioButtonIds[i]);
                if (rb != null) {
                    rb.setChecked(true);
                    break;
                }
            }
        }

        // 取消
        btnCancel.setOnClickListener(new ViewClickHandler(12, dialogView));

        // 确认
        Switch finalSwitchImmersive = switchImmersive;
        // The switch may be null when the layout lacks it and is handed on as is; cancel, set just
        // above, uses ViewClickHandler with case 12 on the dialog view.
        btnConfirm.setOnClickListener(new ClickActionHandler(this, rgFunctions, settings, btnKey, finalSwitchImmersive, btn, dialogView));
    }
}
