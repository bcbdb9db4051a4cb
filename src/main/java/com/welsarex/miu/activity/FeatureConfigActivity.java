package com.welsarex.miu.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.CanvasSizePrefs;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.SquareButton;
import com.welsarex.miu.util.ToolActionRegistry;
import com.welsarex.miu.view.DragControlHorizontalScrollView;
import com.welsarex.miu.view.ToolStripDragHostLayout;
import com.welsarex.miu.view.color.VirgoColorBoard;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import unnamed.FiveSlotClickListener;
import unnamed.BallSnapCheckListener;
import unnamed.CanvasOptionListener;
import unnamed.CanvasTextureStyleClickListener;
import unnamed.ClickActionHandler;
import unnamed.ClickDispatcher;
import unnamed.ConfigLongClickListener;
import unnamed.DragLongClickListener;
import unnamed.FeatureConfigClickListener;
import unnamed.FeatureConfigToggleListener;
import unnamed.FeatureRadioListener;
import unnamed.GestureActionClickListener;
import unnamed.InputValidationUpdater;
import unnamed.FeatureSwitchListener;
import unnamed.PenAndSingleFingerSwitchListener;
import unnamed.GatedFeatureSwitchListener;
import unnamed.OverlayCountClickListener;
import unnamed.PrefChangeHandler;
import unnamed.PreferenceToggleListener;
import unnamed.SaveButtonListener;
import unnamed.SettingsActionRunnable;
import unnamed.ShortcutSwitchListener;
import unnamed.SwitchCheckedListener;
import unnamed.ToolOrderClickListener;
import unnamed.ViewAnimationTask;

/**
 * The feature settings screen: floating ball, stylus, canvas, recording, keyboard, AI and toolbar
 * sections. Every setting is stored in SharedPreferences ("AppSettings", the canvas colours in
 * "FloatingBallPrefs") and reaches FloatingBallService through its preference listener or the
 * com.welsarex.miu.ACTION_* local broadcast that the setting's listener sends.
 */
public class FeatureConfigActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "FeatureConfig";
    /** Also the default canvas border colour (FloatingBallService.DEFAULT_CANVAS_BORDER_COLOR). */
    public static final int REQUEST_CODE = 0xFFE0E0E0;
    /** Built-in canvas background colours: white, light grey and black. They cannot be deleted. */
    public static final int[] defaultCanvasColors = {-1, -1118482, -16777216};
    /** The tool switches, index-aligned with FloatingBallService.TOOL_SWITCHES. */
    public static final int[] TOOL_SWITCH_IDS = {R.id.switch_bp, R.id.switch_fp, R.id.switch_hl, R.id.switch_ls, R.id.switch_eraser,
            R.id.switch_line, R.id.switch_shape, R.id.switch_geo, R.id.switch_lasso, R.id.switch_seq, R.id.switch_back,
            R.id.switch_clear_all, R.id.switch_clear_draw, R.id.switch_clear_text, R.id.switch_clear_img, R.id.switch_clear_records,
            R.id.switch_screenshot, R.id.switch_rec, R.id.switch_extract_text, R.id.switch_add_text, R.id.switch_add_image,
            R.id.switch_add_pattern, R.id.switch_calculator, R.id.switch_timer, R.id.switch_notes, R.id.switch_browser,
            R.id.switch_ai_drawing, R.id.switch_layer, R.id.switch_spotlight, R.id.switch_touch_through,
            R.id.switch_save_drawing, R.id.switch_export_image, R.id.switch_canvas_file, R.id.switch_canvas_settings,
            R.id.switch_toolbox, R.id.switch_collapse, R.id.switch_close, R.id.switch_expand_multi_row};
    /** Other switches handled by FeatureSwitchListener, with their keys; the tips start on. */
    public static final int[] OTHER_SWITCH_IDS = {R.id.switch_adsorption, R.id.switch_hidden_edge, R.id.switch_mirror_flip,
            R.id.switch_toolbar_auto_wrap, R.id.switch_touch_through_simple, R.id.switch_recording, R.id.switch_db_click_to_close,
            R.id.switch_canvas_back, R.id.switch_canvas_pin, R.id.switch_3D, R.id.switch_ball,
            R.id.switch_color_picker, R.id.switch_tap_no_draw, R.id.switch_ai_sort_mode, R.id.switch_text_black,
            R.id.switch_scroll_annotation, R.id.switch_show_official, R.id.switch_auto_clear, R.id.switch_double_finger,
            R.id.switch_open_ball_tip, R.id.switch_open_board_tip, R.id.switch_auto_clear_tip, R.id.switch_rearrange_tip,
            R.id.switch_crop_tip};
    public static final String[] OTHER_SWITCH_KEYS = {"switch_adsorption", "switch_hidden_edge", "switch_mirror_flip",
            "switch_toolbar_auto_wrap", "switch_touch_through_simple", "switch_recording", "switch_db_click_to_close",
            "switch_canvas_back", "switch_canvas_pin", "switch_3D", "switch_ball_embedded",
            "switch_color_picker", "switch_tap_no_draw", "switch_ai_sort_mode", "switch_text_black",
            "switch_scroll_annotation", "is_show_official", "switch_auto_clear", "switch_double_finger_move",
            "open_ball_tip", "open_board_tip", "auto_clear_tip", "rearrange_tip", "crop_tip"};
    /** The help buttons; each opens its demo through FeatureConfigClickListener kind 4. */
    public static final int[] HELP_BUTTON_IDS = {R.id.imgBtn_click_animation, R.id.imgBtn_adsorption_guide, R.id.imgBtn_hidden_edge,
            R.id.imgBtn_mirror_flip, R.id.imgBtn_vertical_pen, R.id.imgBtn_double_tap_operation, R.id.imgBtn_auto_clear,
            R.id.imgBtn_hide_content_with_pen, R.id.imgBtn_touchpen_mode, R.id.imgBtn_smart_shape, R.id.imgBtn_tap_no_draw,
            R.id.imgBtn_finger_swipe, R.id.imgBtn_close_board_on_back, R.id.imgBtn_auto_close_touch_through,
            R.id.imgBtn_clear_with_through, R.id.imgBtn_two_finger_operation, R.id.quick_switch_guide};

    public String activeComboName;
    public View backgroundAlphaLayout;
    public View ballMoveBox;
    public int canvasBgColor;
    public SettingsActionRunnable clickAction;
    public ArrayList<SquareButton> colorButtons = new ArrayList<>();
    public GridLayout colorGrid;
    public boolean colorPickerShown;
    public String currentComboName;
    public View customBgDeleteButton;
    public View customBgPreview;
    public Handler delayHandler = new Handler(Looper.getMainLooper());
    public View dividerRow;
    public boolean expandedLayout;
    public View fontAlphaView;
    public View fontColorView;
    public View footerView;
    public boolean hideContentWithPen;
    public SettingsActionRunnable hideTask;
    public boolean ignoreCheckChange;
    public boolean ignoreTouchThroughChanges;
    public boolean isSimpleMode;
    public int lastDragX = Integer.MIN_VALUE;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public PenDiagKeyHandler penDiagKeyHandler;
    public boolean pendingListScroll;
    public ScrollView scrollView2;
    public int selectedIndex;
    public View separatorTop;
    public SquareButton squareButton;
    public View toolContainer;
    public LinearLayout lockedRow;
    public LinearLayout unlockedRow;
    public PrefChangeHandler[] prefHandlers;

    /**
     * Records which stylus keys reached the diagnostics overlay: page up/down (92/93) and the
     * stylus buttons 308/309.
     */
    public static class PenDiagKeyHandler {
        public boolean key308Hit;
        public boolean key309Hit;
        public boolean pageDownHit;
        public boolean pageUpHit;

        public void handleKey(int keyCode, int source) {
            Log.d("PenDiag", "handleKey: keyCode=" + keyCode + " source=0x" + Integer.toHexString(source));
            if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                this.pageUpHit = true;
            } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                this.pageDownHit = true;
            } else if (keyCode == 308) {
                this.key308Hit = true;
            } else if (keyCode == 309) {
                this.key309Hit = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_config);
        SharedPreferences prefs = getSharedPreferences("AppSettings", 0);
        this.scrollView2 = (ScrollView) findViewById(R.id.scroll_view);
        this.hideTask = new SettingsActionRunnable(this, 7);
        this.clickAction = new SettingsActionRunnable(this, 5);
        this.activeComboName = prefs.getString("active_tool_combo", getString(R.string.tool_combo_default));
        View back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(new FeatureConfigBackClickListener(this));
        }
        // Switches: tools first, then the others; each is stored under its own key.
        String[] toolKeys = FloatingBallService.TOOL_SWITCHES;
        for (int i = 0; i < TOOL_SWITCH_IDS.length; i++) {
            bindSwitchPreference(TOOL_SWITCH_IDS[i], prefs, toolKeys[i], ("," + FloatingBallService.DEFAULT_TOOLS + ",").contains("," + FloatingBallService.TOOL_NAMES[i] + ","));
        }
        for (int i = 0; i < OTHER_SWITCH_IDS.length; i++) {
            String key = OTHER_SWITCH_KEYS[i];
            bindSwitchPreference(OTHER_SWITCH_IDS[i], prefs, key, key.endsWith("_tip") || "switch_adsorption".equals(key) || "switch_toolbar_auto_wrap".equals(key) || "switch_recording".equals(key));
        }
        // Switches with their own checks: camera, output format, clear with touch-through, smart
        // shape, one display for pen and finger, additional requirements and finger swipe.
        int[] gatedIds = {R.id.switch_camera, R.id.switch_output_format, R.id.switch_clear_with_through, R.id.switch_smart_shape,
                R.id.switch_hide_content_with_pen, R.id.switch_additional_requirements, R.id.switch_finger_swipe};
        String[] gatedKeys = {"switch_camera", "is_output_format", "switch_clear_with_through", "switch_smart_shape",
                "hide_content_with_pen", "is_additional_requirements", "switch_finger_swipe"};
        for (int i = 0; i < gatedIds.length; i++) {
            CompoundButton sw = (CompoundButton) findViewById(gatedIds[i]);
            if (sw != null) {
                sw.setChecked(prefs.getBoolean(gatedKeys[i], false));
                sw.setOnCheckedChangeListener(new GatedFeatureSwitchListener(this, prefs, i));
            }
        }
        this.hideContentWithPen = prefs.getBoolean("hide_content_with_pen", false);
        bindVerticalPenOrientation(prefs);
        setBoxVisible(findViewById(R.id.box_output_format), prefs.getBoolean("is_output_format", false));
        setBoxVisible(findViewById(R.id.box_additional_requirements), prefs.getBoolean("is_additional_requirements", false));
        updateEdgeHideHint();
        bindShortcutSwitch(R.id.switch_enable_stylus_shortcuts, R.id.switch_enable_stylus_shortcuts_vip_icon, prefs, 0);
        bindShortcutSwitch(R.id.switch_enable_keyboard_shortcut, R.id.switch_enable_keyboard_shortcut_vip_icon, prefs, 1);
        CompoundButton doubleTap = (CompoundButton) findViewById(R.id.switch_double_tap_operation);
        View doubleTapRow = findViewById(R.id.btn_double_tap_function);
        if (doubleTap != null && doubleTapRow != null) {
            doubleTap.setChecked(prefs.getBoolean("switch_double_tap_operation", false));
            doubleTapRow.setVisibility(doubleTap.isChecked() ? View.VISIBLE : View.GONE);
            doubleTap.setOnCheckedChangeListener(new SwitchCheckedListener(this, prefs, doubleTapRow, 0));
        }
        // Pen-only mode needs the "touchpen" access; single-finger moving asks for confirmation.
        CompoundButton touchpen = (CompoundButton) findViewById(R.id.switch_touchpen_mode);
        if (touchpen != null) {
            touchpen.setChecked(prefs.getBoolean("touchpen_mode", false));
            touchpen.setOnCheckedChangeListener(new PenAndSingleFingerSwitchListener(this, new boolean[1], prefs, 0));
        }
        CompoundButton singleFinger = (CompoundButton) findViewById(R.id.switch_single_finger_move);
        if (singleFinger != null) {
            singleFinger.setChecked(prefs.getBoolean("switch_single_finger_move", false));
            singleFinger.setOnCheckedChangeListener(new PenAndSingleFingerSwitchListener(this, new boolean[1], prefs, 1));
        }
        // Stylus buttons and gestures (GestureActionClickListener index order), and the ten
        // keyboard shortcuts; each opens the quick-tool picker for its stored action.
        String[] actions = ToolActionRegistry.aliasMap.keySet().toArray(new String[0]);
        int[] penButtonIds = {R.id.btn_pen_button_a, R.id.btn_pen_button_a_xiaomi, R.id.btn_pen_button_b_xiaomi, R.id.btn_pen_gesture_swipe_down_xiaomi,
                R.id.btn_pen_gesture_double_tap_xiaomi, R.id.btn_pen_gesture_double_tap_oppo, R.id.btn_pen_gesture_single_tap_oppo,
                R.id.btn_pen_button_b, R.id.btn_pen_samsung_single_press, R.id.btn_pen_samsung_double_press};
        for (int i = 0; i < penButtonIds.length; i++) {
            Button button = (Button) findViewById(penButtonIds[i]);
            if (button != null) {
                button.setOnClickListener(new GestureActionClickListener(this, prefs, actions, button, i));
            }
        }
        // The stylus type shows its own buttons' box; KeyboardListenerView maps its keys by it.
        RadioGroup stylusType = (RadioGroup) findViewById(R.id.rg_stylus_type);
        if (stylusType != null) {
            stylusType.setOnCheckedChangeListener(new unnamed.StylusTypeListener(prefs, (LinearLayout) findViewById(R.id.ll_xiaomi_pen_settings),
                    (LinearLayout) findViewById(R.id.ll_oneplus_pen_settings), true, (LinearLayout) findViewById(R.id.ll_samsung_pen_settings), true,
                    (LinearLayout) findViewById(R.id.ll_normal_pen_settings)));
            stylusType.check(prefs.getInt("stylus_type_selected", R.id.rb_normal_stylus));
        }
        // The pen engine's authorisation, tried again on the Xiaomi stylus.
        Button authTest = (Button) findViewById(R.id.btn_pen_auth_test);
        authTest.setOnClickListener(new PenAuthTestClickListener(this, authTest));
        View penDiagnostic = findViewById(R.id.btn_pen_diagnostic);
        if (penDiagnostic != null) {
            penDiagnostic.setOnClickListener(new PenDiagnosticClickListener(this));
        }
        String[] bindings = ToolActionRegistry.loadKeyBindings(this);
        int[] keyActionIds = {R.id.btn_keyboard_action_1, R.id.btn_keyboard_action_2, R.id.btn_keyboard_action_3, R.id.btn_keyboard_action_4, R.id.btn_keyboard_action_5,
                R.id.btn_keyboard_action_6, R.id.btn_keyboard_action_7, R.id.btn_keyboard_action_8, R.id.btn_keyboard_action_9, R.id.btn_keyboard_action_10};
        for (int i = 0; i < keyActionIds.length; i++) {
            Button button = (Button) findViewById(keyActionIds[i]);
            if (button != null) {
                button.setText(bindings[i * 2] + " \u2192 " + bindings[i * 2 + 1]);
                button.setOnClickListener(new FiveSlotClickListener(this, prefs, "keyboard_action_" + (i + 1), bindings[i * 2 + 1], button, null));
            }
        }
        // Ball size: the bar runs from 25 to 175 percent.
        SeekBar ballSize = (SeekBar) findViewById(R.id.seekbar_ball_size);
        TextView ballSizeText = (TextView) findViewById(R.id.tv_ball_size);
        if (ballSize != null) {
            int size = prefs.getInt("ball_size", 100);
            ballSize.setMax(150);
            ballSize.setProgress(size - 25);
            if (ballSizeText != null) {
                ballSizeText.setText(getString(R.string.format_percent, size));
            }
            ballSize.setOnSeekBarChangeListener(new BallSizeSeekBarListener(this, ballSizeText, prefs));
        }
        // Radio groups.
        SharedPreferences canvasPrefs = getSharedPreferences("FloatingBallPrefs", 0);
        RadioGroup paperStyle = (RadioGroup) findViewById(R.id.radio_group_paper_style);
        if (paperStyle != null) {
            int[] paperIds = {R.id.radio_paper_blank, R.id.radio_paper_grid, R.id.radio_paper_lines, R.id.radio_paper_dots};
            int style = canvasPrefs.getInt("canvas_paper_style", 0);
            paperStyle.check(paperIds[style >= 0 && style < 4 ? style : 0]);
            updatePaperStyleUi();
            paperStyle.setOnCheckedChangeListener(new CanvasOptionListener(this, paperStyle, canvasPrefs, findViewById(R.id.ll_grid_color), findViewById(R.id.ll_grid_size)));
        }
        // The grid rows: its colour as hex text, its spacing in pixels.
        EditText gridColor = (EditText) findViewById(R.id.et_grid_color);
        if (gridColor != null) {
            int grid = canvasPrefs.getInt("canvas_grid_color", 1725158355);
            View gridPreview = findViewById(R.id.view_grid_color_preview);
            gridColor.setText(String.format("#%08X", grid));
            gridColor.addTextChangedListener(new GridColorHexWatcher(this, gridPreview, canvasPrefs));
            VirgoColorBoard board = new VirgoColorBoard(this);
            board.colorListener = new GridColorBoardCallback(gridPreview, gridColor);
            board.dismissListener = new unnamed.ColorDismissListener(this, grid, gridColor, canvasPrefs, 0);
            findViewById(R.id.btn_grid_color).setOnClickListener(new unnamed.ColorInputClickListener(gridColor, board, grid, 0));
        }
        // The canvas border colour: hex text or the colour board, sent once it rests (hideTask).
        EditText borderColor = (EditText) findViewById(R.id.et_border_color);
        if (borderColor != null) {
            int border = canvasPrefs.getInt("canvas_border_color", REQUEST_CODE);
            View borderPreview = findViewById(R.id.view_border_color_preview);
            borderColor.setText(String.format("#%08X", border));
            borderColor.addTextChangedListener(new BorderColorHexWatcher(this, borderPreview));
            VirgoColorBoard board = new VirgoColorBoard(this);
            board.colorListener = new BorderColorBoardCallback(this, borderPreview, borderColor);
            board.dismissListener = new unnamed.ColorDismissListener(this, border, borderColor, canvasPrefs, 1);
            findViewById(R.id.btn_border_color).setOnClickListener(new unnamed.ColorInputClickListener(borderColor, board, border, 1));
        }
        SeekBar gridSize = (SeekBar) findViewById(R.id.seekbar_grid_size);
        if (gridSize != null) {
            gridSize.setMax(200);
            gridSize.setOnSeekBarChangeListener(new GridSpacingSeekBarListener(this, (TextView) findViewById(R.id.tv_grid_size_value), canvasPrefs));
            gridSize.setProgress(canvasPrefs.getInt("canvas_grid_spacing_px", 60));
        }

        bindRadioGroup(R.id.radio_group_toolbar_icon_color, "black".equals(prefs.getString("toolbar_icon_color", "white")) ? R.id.radio_toolbar_icon_black : R.id.radio_toolbar_icon_white, new FeatureRadioListener(this, prefs, 0));
        bindRadioGroup(R.id.radio_group_finger_swipe_trigger, "single".equals(prefs.getString("finger_swipe_trigger_mode", "double")) ? R.id.radio_finger_swipe_single_tap : R.id.radio_finger_swipe_double_tap, new FeatureRadioListener(this, prefs, 1));
        bindRadioGroup(R.id.radio_group_indicator_position, prefs.getInt("indicator_position", 0) == 1 ? R.id.radio_indicator_top_left : R.id.radio_indicator_center, new FeatureRadioListener(this, prefs, 2));
        bindRadioGroup(R.id.radio_group_tile_mode, canvasPrefs.getInt("canvas_tile_mode", 0) == 1 ? R.id.radio_tile_stretch : R.id.radio_tile_repeat, new FeatureRadioListener(this, canvasPrefs, 3));
        bindRadioGroup(R.id.rb_ball_snap_vertical, prefs.getInt("ball_snap_direction", 0) == 1 ? R.id.rb_ball_snap_vertical : R.id.rb_ball_snap_horizontal, new BallSnapCheckListener(this, prefs, prefs.getBoolean("switch_adsorption", true)));
        // Help buttons, background picker, canvas modes, tool combos and the desktop shortcut.
        for (int id : HELP_BUTTON_IDS) {
            setClick(id, 4);
        }
        setClick(R.id.btn_pick_global_bg_color, 0);
        setClick(R.id.btn_save_tool_combo, 3);
        setClick(R.id.tv_create_shortcut, 12);
        // The six canvas-mode buttons, in CanvasMode order, are the children of box_canvas_mode.
        ViewGroup modes = (ViewGroup) findViewById(R.id.box_canvas_mode);
        for (int i = 0; modes != null && i < modes.getChildCount() && i < 6; i++) {
            modes.getChildAt(i).setOnClickListener(new FeatureConfigClickListener(this, 5 + i));
        }
        refreshCanvasModeButtons();
        // Lock or unlock the ball: the two rows, the selected one shows the state
        this.lockedRow = (LinearLayout) findViewById(R.id.ll_ball_locked);
        this.unlockedRow = (LinearLayout) findViewById(R.id.ll_ball_unlocked);
        this.lockedRow.setOnClickListener(new unnamed.LockSwitchClickListener(this, prefs, this.lockedRow, this.unlockedRow, 1));
        this.unlockedRow.setOnClickListener(new unnamed.LockSwitchClickListener(this, prefs, this.lockedRow, this.unlockedRow, 0));
        onBallLockedChanged(prefs);
        this.prefHandlers = new PrefChangeHandler[]{new PrefChangeHandler(this, 0), new PrefChangeHandler(this, 1), new PrefChangeHandler(this, 2)};
        prefs.registerOnSharedPreferenceChangeListener(this.prefHandlers[0]);
        canvasPrefs.registerOnSharedPreferenceChangeListener(this.prefHandlers[1]);
        canvasPrefs.registerOnSharedPreferenceChangeListener(this.prefHandlers[2]);
        EditText requirements = (EditText) findViewById(R.id.et_additional_requirements);
        if (requirements != null) {
            requirements.setText(prefs.getString("additional_requirements", ""));
            View save = findViewById(R.id.btn_save_additional_requirements);
            if (save != null) {
                save.setOnClickListener(new SaveButtonListener(this, requirements, prefs, 0));
            }
        }
        EditText outputFormat = (EditText) findViewById(R.id.et_output_format);
        if (outputFormat != null) {
            outputFormat.setText(prefs.getString("custom_output_format", ""));
            View save = findViewById(R.id.btn_save_box_output_format);
            if (save != null) {
                save.setOnClickListener(new SaveButtonListener(this, outputFormat, prefs, 1));
            }
        }
        // The unified pen offset, top and right, each field clamped to -40..40.
        boolean[] offsetGuard = new boolean[1];
        EditText offsetTop = (EditText) findViewById(R.id.et_unified_offset_top);
        EditText offsetRight = (EditText) findViewById(R.id.et_unified_offset_right);
        if (offsetTop != null && offsetRight != null) {
            offsetTop.setText(String.valueOf(prefs.getInt("unified_offset_top", 0)));
            offsetRight.setText(String.valueOf(prefs.getInt("unified_offset_right", 0)));
            offsetTop.addTextChangedListener(new UnifiedOffsetWatcher(this, offsetGuard, offsetTop, true, prefs, null));
            offsetRight.addTextChangedListener(new UnifiedOffsetWatcher(this, offsetGuard, offsetRight, false, prefs, null));
        }
        // The tools that follow the unified offset ("unified_offset_tools"): one box each, and a box for all nine.
        String[] offsetTools = {"bp", "fp", "hl", "ls", "eraser", "line", "shape", "geo", "seq"};
        int[][] offsetIds = {{R.id.cb_unified_offset_bp}, {R.id.cb_unified_offset_fp}, {R.id.cb_unified_offset_hl}, {R.id.cb_unified_offset_ls},
                {R.id.cb_unified_offset_eraser}, {R.id.cb_unified_offset_line}, {R.id.cb_unified_offset_shape}, {R.id.cb_unified_offset_geo}, {R.id.cb_unified_offset_seq}};
        CheckBox offsetAll = (CheckBox) findViewById(R.id.cb_unified_offset_all);
        if (offsetAll != null) {
            String savedTools = "," + prefs.getString("unified_offset_tools", "") + ",";
            boolean allOn = true;
            for (int i = 0; i < offsetIds.length; i++) {
                CheckBox box = (CheckBox) findViewById(offsetIds[i][0]);
                box.setChecked(savedTools.contains("," + offsetTools[i] + ","));
                allOn &= box.isChecked();
                box.setOnCheckedChangeListener(new FeatureConfigToggleListener(this, prefs, offsetTools, offsetIds, offsetAll));
            }
            offsetAll.setChecked(allOn);
            offsetAll.setOnCheckedChangeListener(new PreferenceToggleListener(this, offsetIds, prefs, offsetTools, 0));
        }
        // The toolbar's layers: its opacity laid over itself 1 to 10 times.
        TextView overlayCount = (TextView) findViewById(R.id.tv_toolbar_overlay_count);
        overlayCount.setText(getString(R.string.format_multiplier, prefs.getInt("toolbar_overlay_count", 1)));
        findViewById(R.id.btn_toolbar_overlay_minus).setOnClickListener(new OverlayCountClickListener(this, prefs, overlayCount, 0));
        findViewById(R.id.btn_toolbar_overlay_plus).setOnClickListener(new OverlayCountClickListener(this, prefs, overlayCount, 1));
        // The floating canvas size: each field capped at 6400 (CanvasSizeLimitWatcher); 确定 is
        // enabled once a field differs from the applied size (InputValidationUpdater) and applies
        // it (ClickActionHandler).
        EditText canvasWidth = (EditText) findViewById(R.id.et_canvas_width);
        EditText canvasHeight = (EditText) findViewById(R.id.et_canvas_height);
        View sizeConfirm = findViewById(R.id.btn_canvas_size_confirm);
        TextView sizeHint = (TextView) findViewById(R.id.tv_canvas_size_hint);
        int[] appliedWidth = {(int) prefs.getFloat(CanvasSizePrefs.KEY_WIDTH, 0)};
        int[] appliedHeight = {(int) prefs.getFloat(CanvasSizePrefs.KEY_HEIGHT, 0)};
        canvasWidth.setText(appliedWidth[0] > 0 ? String.valueOf(appliedWidth[0]) : "");
        canvasHeight.setText(appliedHeight[0] > 0 ? String.valueOf(appliedHeight[0]) : "");
        InputValidationUpdater sizeCheck = new InputValidationUpdater(sizeConfirm, canvasWidth, canvasHeight, appliedWidth, appliedHeight, sizeHint, 0);
        boolean[] sizeGuard = new boolean[1];
        canvasWidth.addTextChangedListener(new CanvasSizeLimitWatcher(sizeGuard, sizeCheck));
        canvasHeight.addTextChangedListener(new CanvasSizeLimitWatcher(sizeGuard, sizeCheck));
        sizeCheck.run();
        sizeConfirm.setOnClickListener(new ClickActionHandler(this, canvasWidth, canvasHeight, appliedWidth, appliedHeight, sizeConfirm, sizeHint, 1));
        findViewById(R.id.btn_canvas_size_by_background).setOnClickListener(new ClickDispatcher(this, 7, canvasWidth, canvasHeight));
        // The canvas texture: none, the white board (4) or the black board (5).
        int[] textureIds = {R.id.tv_texture_none, R.id.tv_texture_white_board, R.id.tv_texture_black_board};
        for (int i = 0; i < textureIds.length; i++) {
            findViewById(textureIds[i]).setOnClickListener(new CanvasTextureStyleClickListener(this, canvasPrefs, i));
        }
        // The ball's keep time before it tucks into the edge and the smart shape's long press, in
        // ms: stored as typed (clamped), and checked again when the field loses focus.
        EditText keepTime = (EditText) findViewById(R.id.et_ball_keep_time);
        if (keepTime != null) {
            keepTime.setText(String.valueOf(prefs.getInt("ball_keep_time", 3000)));
            keepTime.addTextChangedListener(new BallKeepTimeWatcher(this, prefs));
            keepTime.setOnFocusChangeListener(new unnamed.FocusDurationListener(keepTime, prefs, 0));
        }
        EditText longPress = (EditText) findViewById(R.id.et_smart_shape_long_press_duration);
        if (longPress != null) {
            longPress.setText(String.valueOf(prefs.getInt("smart_shape_long_press_duration", 500)));
            longPress.addTextChangedListener(new LongPressDurationWatcher(this, prefs));
            longPress.setOnFocusChangeListener(new unnamed.FocusDurationListener(longPress, prefs, 1));
        }
        rebuildToolbar();
        refreshToolCombos();
        String highlight = getIntent().getStringExtra("highlight_item");
        if (highlight != null) {
            int[] boxes = {R.id.box_pen_settings, R.id.box_stylus_settings, R.id.box_rec_settings, R.id.box_canvas_settings};
            String[] names = {"pen_settings", "stylus_settings", "rec_settings", "canvas_settings"};
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(highlight)) {
                    scrollToAndPulse(boxes[i]);
                }
            }
        }
        if (getIntent().getBooleanExtra("open_first_keyboard_action_dialog", false)) {
            scrollToAndPulse(R.id.box_keyboard_settings);
            View firstKey = findViewById(R.id.btn_keyboard_action_1);
            if (firstKey != null) {
                this.pendingListScroll = true;
                firstKey.post(new FirstKeyActionOpenRunnable(firstKey));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new MembershipRowsRefreshRunnable(this).run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.prefHandlers != null) {
            getSharedPreferences("AppSettings", 0).unregisterOnSharedPreferenceChangeListener(this.prefHandlers[0]);
            getSharedPreferences("FloatingBallPrefs", 0).unregisterOnSharedPreferenceChangeListener(this.prefHandlers[1]);
            getSharedPreferences("FloatingBallPrefs", 0).unregisterOnSharedPreferenceChangeListener(this.prefHandlers[2]);
        }
    }

    public void setClick(int id, int kind) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new FeatureConfigClickListener(this, kind));
        }
    }

    /** Checks checkedId in the group holding groupOrButtonId and attaches listener. */
    public void bindRadioGroup(int groupOrButtonId, int checkedId, RadioGroup.OnCheckedChangeListener listener) {
        View view = findViewById(groupOrButtonId);
        RadioGroup group = view instanceof RadioGroup ? (RadioGroup) view : view != null && view.getParent() instanceof RadioGroup ? (RadioGroup) view.getParent() : null;
        if (group != null) {
            group.check(checkedId);
            group.setOnCheckedChangeListener(listener);
        }
    }

    public void bindShortcutSwitch(int id, int vipIconId, SharedPreferences prefs, int kind) {
        CompoundButton sw = (CompoundButton) findViewById(id);
        if (sw != null) {
            sw.setChecked(prefs.getBoolean(kind == 0 ? "switch_enable_stylus_shortcuts" : "switch_enable_keyboard_shortcut", false));
            sw.setOnCheckedChangeListener(new ShortcutSwitchListener(this, prefs, (android.widget.ImageView) findViewById(vipIconId), kind));
        }
    }

    /** Shows the stored value on the switch and (re)attaches its FeatureSwitchListener. */
    public void bindSwitchPreference(int id, SharedPreferences prefs, String key, boolean defValue) {
        CompoundButton sw = (CompoundButton) findViewById(id);
        if (sw == null) {
            return;
        }
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(prefs.getBoolean(key, defValue));
        sw.setOnCheckedChangeListener(new FeatureSwitchListener(this, id, prefs, key, defValue));
    }

    /** Non-members without the day's unlock get the unlock prompt of the feature and false. */
    public boolean checkFeatureAccess(int titleRes, String featureKey) {
        if (MembershipHelper.hasAnyMembership(this) || MembershipHelper.canAccessFeature(this, featureKey)) {
            return true;
        }
        showUnlockDialog(titleRes, featureKey);
        return false;
    }

    public void showUnlockDialog(int titleRes, String featureKey) {
        FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder(featureKey);
        builder.titleResId = titleRes;
        FeatureUnlockHelper.showAsPopup(this, builder.build());
    }

    public void showMemberFeatureDialog(String featureName) {
        FloatingBallService.showMemberOnlyPrompt(this, featureName);
    }

    public void showMembershipPrompt(String featureName) {
        FloatingBallService.showMemberOnlyPrompt(this, featureName);
    }

    /** The stored action when it is one of actions, else the default label. */
    public String matchShortcutLabel(String stored, String defaultLabel, String[] actions) {
        if (stored != null && actions != null) {
            for (String action : actions) {
                if (stored.equals(action)) {
                    return stored;
                }
            }
        }
        return defaultLabel;
    }

    /** The quick-tool picker for the shortcut stored under key; the choice is shown on button. */
    public void showQuickToolDialog(Button button, String currentAction, String key, SharedPreferences preferences) {
        new FiveSlotClickListener(this, preferences, key, currentAction, button, null).onClick(button);
    }

    /** The label of a double-tap function key: its tool label, or the key itself. */
    public String getFunctionDisplayName(String functionKey) {
        String[] names = FloatingBallService.TOOL_NAMES;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(functionKey) && !TextUtils.isEmpty(FloatingBallService.TOOL_KEYS[i])) {
                return FloatingBallService.toolLabel(this, i);
            }
        }
        return functionKey;
    }

    /** The saved combos, each {name, tool order, switch flags}. */
    public ArrayList<String[]> loadToolCombos() {
        ArrayList<String[]> combos = new ArrayList<>();
        String json = getSharedPreferences("AppSettings", 0).getString("tool_combos", "");
        if (TextUtils.isEmpty(json)) {
            return combos;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONArray entry = array.getJSONArray(i);
                combos.add(new String[]{entry.optString(0), entry.optString(1), entry.optString(2)});
            }
        } catch (JSONException e) {
            Log.e("FeatureConfig", "loadToolCombos", e);
        }
        return combos;
    }

    public void saveToolCombos(ArrayList combos) {
        JSONArray array = new JSONArray();
        for (Object obj : combos) {
            JSONArray entry = new JSONArray();
            for (String s : (String[]) obj) {
                entry.put(s);
            }
            array.put(entry);
        }
        getSharedPreferences("AppSettings", 0).edit().putString("tool_combos", array.toString()).apply();
    }

    public void saveCombos(ArrayList combos) {
        saveToolCombos(combos);
    }

    public void saveActiveToolCombo() {
        getSharedPreferences("AppSettings", 0).edit().putString("active_tool_combo", this.activeComboName).apply();
    }

    public void saveCurrentCombo() {
        this.activeComboName = this.currentComboName;
        saveActiveToolCombo();
    }

    /** The tool switches as "switch_bp:1,switch_fp:0,...". */
    public String encodeFeatureFlags() {
        SharedPreferences prefs = getSharedPreferences("AppSettings", 0);
        String[] keys = FloatingBallService.TOOL_SWITCHES;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            boolean on = prefs.getBoolean(keys[i], ("," + FloatingBallService.DEFAULT_TOOLS + ",").contains("," + FloatingBallService.TOOL_NAMES[i] + ","));
            sb.append(keys[i]).append(on ? ":1" : ":0");
        }
        return sb.toString();
    }

    /** The combo chips: the default first, then each saved combo; the active one is selected. */
    public void refreshToolCombos() {
        LinearLayout row = (LinearLayout) findViewById(R.id.ll_tool_combos);
        if (row == null) {
            return;
        }
        row.removeAllViews();
        ArrayList<String[]> combos = loadToolCombos();
        String defaultName = getString(R.string.tool_combo_default);
        for (int i = 0; i <= combos.size(); i++) {
            String name = i == 0 ? defaultName : combos.get(i - 1)[0];
            TextView chip = new TextView(this);
            chip.setText(name);
            chip.setPadding(dpToPx(10), dpToPx(6), dpToPx(10), dpToPx(6));
            chip.setSelected(name.equals(this.activeComboName) || (i == 0 && "\u9ed8\u8ba4".equals(this.activeComboName)));
            chip.setBackgroundColor(chip.isSelected() ? 0xFF2196F3 : 0xFFE0E0E0);
            chip.setTextColor(chip.isSelected() ? Color.WHITE : Color.BLACK);
            chip.setOnClickListener(new ToolOrderClickListener(this, i == 0, name, row, i, 0));
            if (i > 0) {
                chip.setOnLongClickListener(new ConfigLongClickListener(this, i - 1, 1));
            }
            row.addView(chip);
        }
    }

    public void refreshComboList() {
        refreshToolCombos();
    }

    /** Re-reads every tool switch from the preferences (after a combo was applied). */
    public void loadSwitchStates() {
        SharedPreferences prefs = getSharedPreferences("AppSettings", 0);
        String[] keys = FloatingBallService.TOOL_SWITCHES;
        for (int i = 0; i < TOOL_SWITCH_IDS.length; i++) {
            bindSwitchPreference(TOOL_SWITCH_IDS[i], prefs, keys[i], ("," + FloatingBallService.DEFAULT_TOOLS + ",").contains("," + FloatingBallService.TOOL_NAMES[i] + ","));
        }
    }

    /**
     * The toolbar preview: the enabled tools in "tool_order", then the rest in table order, as
     * their labels.
     */
    public void rebuildToolbar() {
        ViewGroup toolBar = (ViewGroup) findViewById(R.id.tool_bar);
        if (toolBar == null) {
            return;
        }
        LinearLayout row;
        if (toolBar.getChildCount() > 0 && toolBar.getChildAt(0) instanceof LinearLayout) {
            row = (LinearLayout) toolBar.getChildAt(0);
            row.removeAllViews();
        } else {
            ToolStripDragHostLayout strip = new ToolStripDragHostLayout(this, null);
            strip.acceptedParents.add(strip);
            strip.dragListener = this::onToolDrag;
            row = strip;
            row.setOrientation(LinearLayout.HORIZONTAL);
            toolBar.addView(row);
        }
        this.toolContainer = row;
        SharedPreferences prefs = getSharedPreferences("AppSettings", 0);
        String[] names = FloatingBallService.TOOL_NAMES;
        ArrayList<Integer> order = new ArrayList<>();
        for (String name : prefs.getString("tool_order", "").split(",")) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(name) && !order.contains(i)) {
                    order.add(i);
                }
            }
        }
        for (int i = 0; i < names.length; i++) {
            if (!order.contains(i)) {
                order.add(i);
            }
        }
        int shown = 0;
        for (Integer i : order) {
            if (!FloatingBallService.isToolEnabled(FloatingBallService.TOOL_IDS[i], prefs)) {
                continue;
            }
            TextView tool = new TextView(this);
            tool.setText(FloatingBallService.toolLabel(this, i));
            tool.setGravity(Gravity.CENTER);
            tool.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
            tool.setTag(names[i]);
            tool.setOnLongClickListener(new DragLongClickListener(0));
            row.addView(tool);
            shown++;
        }
        View noTool = findViewById(R.id.tv_no_tool_tip);
        if (noTool != null) {
            noTool.setVisibility(shown == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A tool of the preview dragged (long press, DragLongClickListener): it takes the slot under
     * the finger, and the drop slides it in and saves the order (ViewAnimationTask).
     */
    public boolean onToolDrag(View view, DragEvent event) {
        ViewGroup row = (ViewGroup) view;
        View dragged = (View) event.getLocalState();
        DragControlHorizontalScrollView toolBar = (DragControlHorizontalScrollView) findViewById(R.id.tool_bar);
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                toolBar.setDragging(true);
                dragged.setAlpha(0.5f);
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                int slot = row.getChildCount() - 1;
                for (int i = 0; i < row.getChildCount(); i++) {
                    if (event.getX() < row.getChildAt(i).getRight()) {
                        slot = i;
                        break;
                    }
                }
                if (row.indexOfChild(dragged) != slot) {
                    row.removeView(dragged);
                    row.addView(dragged, slot);
                }
                break;
            case DragEvent.ACTION_DROP:
                row.post(new ViewAnimationTask(this, row, dragged, event.getX() - dragged.getWidth() / 2f, new PathInterpolator(0.2f, 0f, 0f, 1f)));
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                toolBar.setDragging(false);
                dragged.setAlpha(1f);
                break;
        }
        return true;
    }

    public void relayoutToolBar() {
        View toolBar = findViewById(R.id.tool_bar);
        if (toolBar != null) {
            toolBar.requestLayout();
        }
    }

    /** Writes the preview's order back to "tool_order". */
    public void saveToolOrder() {
        if (!(this.toolContainer instanceof ViewGroup)) {
            return;
        }
        ViewGroup row = (ViewGroup) this.toolContainer;
        ArrayList<String> order = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            Object tag = row.getChildAt(i).getTag();
            if (tag instanceof String) {
                order.add((String) tag);
            }
        }
        if (!order.isEmpty()) {
            getSharedPreferences("AppSettings", 0).edit().putString("tool_order", TextUtils.join(",", order)).apply();
        }
    }

    public void initToolbarLength(SharedPreferences prefs) {
        rebuildToolbar();
    }

    public void bindVerticalPenOrientation(SharedPreferences prefs) {
        RadioGroup group = (RadioGroup) findViewById(R.id.radio_group_vertical_pen);
        if (group != null) {
            group.check(prefs.getBoolean("isVerticalPenBar", false) ? R.id.radio_vertical_pen_vertical : R.id.radio_vertical_pen_horizontal);
            group.setOnCheckedChangeListener(new unnamed.RadioCheckHandler(null, 0, prefs));
        }
        bindSwitchPreference(R.id.switch_vertical_pen, prefs, "isVerticalPenBar", false);
    }

    /**
     * Sends the canvas background to the service; -1 (or a null path) leaves that part as saved.
     */
    public void broadcastCanvasBgImage(int textureStyle, int tileMode, int alpha, String customPath) {
        Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_BACKGROUND_CHANGED");
        if (textureStyle >= 0) {
            intent.putExtra("textureStyle", textureStyle);
        }
        if (tileMode >= 0) {
            intent.putExtra("tileMode", tileMode);
        }
        if (alpha >= 0) {
            intent.putExtra("alpha", alpha);
        }
        if (customPath != null) {
            intent.putExtra("customPath", customPath);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // 广播淡出UI模式变化
    public void broadcastFadeUi(boolean fade) {
        Intent intent = new Intent("com.welsarex.miu.ACTION_SHOW_ALL_CONTENT");
        intent.putExtra("is_hide_fade_ui", fade);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void onFadeUiModeChanged(boolean fade) {
        broadcastFadeUi(fade);
    }

    /** Switches the canvas mode; every mode but full screen needs the "canvas_mode" access. */
    public void applyCanvasMode(View view, FloatingBallService.CanvasMode mode) {
        if (mode != FloatingBallService.CanvasMode.FULL_SCREEN && !checkFeatureAccess(R.string.canvas_mode_unlock_title, "canvas_mode")) {
            return;
        }
        Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_MODE_CHANGED");
        intent.putExtra("mode", mode.ordinal());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        refreshCanvasModeButtons();
    }

    /** Selects the button of the service's current mode ("last_canvas_mode"). */
    public void refreshCanvasModeButtons() {
        int mode = getSharedPreferences("FloatingBallPrefs", 0).getInt("last_canvas_mode", 0);
        ViewGroup modes = (ViewGroup) findViewById(R.id.box_canvas_mode);
        for (int i = 0; modes != null && i < modes.getChildCount(); i++) {
            modes.getChildAt(i).setSelected(i == mode);
        }
    }

    /** The tool-grid of canvas colours: the built-in ones and the saved ones. */
    public void populateToolGrid(GridLayout grid) {
        if (grid == null) {
            return;
        }
        grid.removeAllViews();
        this.colorButtons.clear();
        ArrayList<Integer> colors = loadCanvasBgColors();
        for (int i = 0; i < colors.size(); i++) {
            SquareButton button = new SquareButton(this, null);
            button.setBackgroundColor(colors.get(i));
            button.setSelected(colors.get(i) == this.canvasBgColor);
            button.setOnClickListener(new unnamed.ButtonClickListener(this, colors.get(i), button, i));
            button.setOnLongClickListener(new unnamed.DeleteLongClickListener(this, colors.get(i), grid, 0));
            this.colorButtons.add(button);
            grid.addView(button, new GridLayout.LayoutParams());
        }
    }

    public ArrayList<Integer> loadCanvasBgColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : defaultCanvasColors) {
            colors.add(c);
        }
        String stored = getSharedPreferences("FloatingBallPrefs", 0).getString("canvas_bg_colors", "");
        if (!TextUtils.isEmpty(stored)) {
            for (String s : stored.split(",")) {
                try {
                    int c = Integer.parseInt(s);
                    if (!colors.contains(c)) {
                        colors.add(c);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return colors;
    }

    /** Adds a colour to the saved canvas colours and makes it the background. */
    public void saveCanvasBgColor(int color) {
        SharedPreferences prefs = getSharedPreferences("FloatingBallPrefs", 0);
        String stored = prefs.getString("canvas_bg_colors", "");
        if (!loadCanvasBgColors().contains(color)) {
            prefs.edit().putString("canvas_bg_colors", TextUtils.isEmpty(stored) ? String.valueOf(color) : stored + "," + color).apply();
        }
        setCanvasBgColor(color);
    }

    public void setCanvasBgColor(int color) {
        this.canvasBgColor = color;
        getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("canvas_bg_color", color).apply();
        Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_BG_COLOR_CHANGED");
        intent.putExtra("color", color);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /** The custom background images, oldest first (a JSON array, as DeferredActionRunnable saves it). */
    public ArrayList<String> loadCustomBackgrounds() {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getSharedPreferences("FloatingBallPrefs", 0).getString("canvas_custom_backgrounds_list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            Log.e("FeatureConfig", "loadCustomBackgrounds", e);
        }
        return list;
    }

    public void refreshBackgroundOptions() {
        int style = getSharedPreferences("FloatingBallPrefs", 0).getInt("canvas_texture_style", 0);
        if (this.backgroundAlphaLayout != null) {
            this.backgroundAlphaLayout.setVisibility(style == 0 ? View.GONE : View.VISIBLE);
        }
        boolean custom = style == 3 && !loadCustomBackgrounds().isEmpty();
        if (this.customBgPreview != null) {
            this.customBgPreview.setVisibility(custom ? View.VISIBLE : View.GONE);
        }
        if (this.customBgDeleteButton != null) {
            this.customBgDeleteButton.setVisibility(custom ? View.VISIBLE : View.GONE);
        }
    }

    public void applyCanvasStyle(int textureStyle, int tileMode, int alpha, String customPath) {
        broadcastCanvasBgImage(textureStyle, tileMode, alpha, customPath);
        refreshBackgroundOptions();
    }

    public void updatePreview() {
        refreshBackgroundOptions();
    }

    public void applyToolbarIconColor(boolean black) {
        ViewGroup toolBar = (ViewGroup) findViewById(R.id.tool_bar);
        if (toolBar != null) {
            toolBar.setBackgroundColor(black ? Color.WHITE : 0xFF424242);
            if (this.toolContainer instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) this.toolContainer;
                for (int i = 0; i < row.getChildCount(); i++) {
                    if (row.getChildAt(i) instanceof TextView) {
                        ((TextView) row.getChildAt(i)).setTextColor(black ? Color.BLACK : Color.WHITE);
                    }
                }
            }
        }
    }

    /** Scrolls the section into view and pulses it. */
    public void scrollToAndPulse(int id) {
        View box = findViewById(id);
        if (box == null || this.scrollView2 == null) {
            return;
        }
        this.scrollView2.post(new SectionScrollPulseRunnable(this, box));
    }

    public void scrollToCenter(View view) {
        if (this.scrollView2 == null || view == null) {
            return;
        }
        int[] loc = new int[2];
        int[] scrollLoc = new int[2];
        view.getLocationOnScreen(loc);
        this.scrollView2.getLocationOnScreen(scrollLoc);
        int delta = loc[1] - scrollLoc[1] - (this.scrollView2.getHeight() - view.getHeight()) / 2;
        this.scrollView2.smoothScrollBy(0, delta);
    }

    public void syncSectionWithScroll() {
    }

    public void alignSecondRowTopMargin() {
    }

    static void alignViewToX(FeatureConfigActivity activity, View view, int targetX) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        view.setTranslationX(view.getTranslationX() + targetX - loc[0]);
    }

    public void animateExpandMultiRow(boolean expand) {
        CompoundButton sw = (CompoundButton) findViewById(R.id.switch_expand_multi_row);
        if (sw != null) {
            sw.setChecked(expand);
        }
    }

    public void initSwitchCamera(SharedPreferences prefs) {
        CompoundButton sw = (CompoundButton) findViewById(R.id.switch_camera);
        if (sw != null) {
            sw.setOnCheckedChangeListener(null);
            sw.setChecked(prefs.getBoolean("switch_camera", false));
            sw.setOnCheckedChangeListener(new GatedFeatureSwitchListener(this, prefs, 0));
        }
    }

    public void onBallLockedChanged(SharedPreferences prefs) {
        updateLockViews(this.lockedRow, this.unlockedRow, prefs.getBoolean("switch_ball_locked", false));
    }

    public void refreshFingerSwipe() {
        SharedPreferences prefs = getSharedPreferences("AppSettings", 0);
        CompoundButton sw = (CompoundButton) findViewById(R.id.switch_finger_swipe);
        if (sw != null) {
            sw.setOnCheckedChangeListener(null);
            sw.setChecked(prefs.getBoolean("switch_finger_swipe", false));
            sw.setOnCheckedChangeListener(new GatedFeatureSwitchListener(this, prefs, 6));
        }
        updateFingerSwipeTriggerRow();
    }

    void refreshSmartShapeSwitch() {
        SharedPreferences prefs = getSharedPreferences("AppSettings", 0);
        CompoundButton sw = (CompoundButton) findViewById(R.id.switch_smart_shape);
        if (sw != null) {
            sw.setOnCheckedChangeListener(null);
            sw.setChecked(prefs.getBoolean("switch_smart_shape", false));
            sw.setOnCheckedChangeListener(new GatedFeatureSwitchListener(this, prefs, 3));
        }
        updateSmartShapeState(prefs.getBoolean("switch_smart_shape", false));
    }

    void revealToolViews() {
        View toolBar = findViewById(R.id.tool_bar);
        if (toolBar != null) {
            toolBar.setVisibility(View.VISIBLE);
        }
    }

    public void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    public void showCameraPermissionDialog() {
        DialogUtils.showDialogWithButtons(this, getString(R.string.permission_camera_title), getString(R.string.permission_camera_message), getString(R.string.cancel), getString(R.string.go_to_settings), new SettingsActionRunnable(this, 3), true);
    }

    // 执行视觉高亮切换
    public void selectOption(View selected, View[] options, boolean animate) {
        for (View option : options) {
            if (option != null) {
                option.setSelected(option == selected);
                if (animate && option == selected) {
                    ObjectAnimator.ofFloat(option, "alpha", 0.5f, 1.0f).setDuration(200L).start();
                }
            }
        }
    }

    /** Stores which tools follow the unified offset: each checked box's tool, comma separated. */
    public void saveUnifiedOffsetTools(SharedPreferences prefs, String[] tools, int[][] ids) {
        ArrayList<String> checked = new ArrayList<>();
        for (int i = 0; i < ids.length && i < tools.length; i++) {
            CompoundButton box = (CompoundButton) findViewById(ids[i][0]);
            if (box != null && box.isChecked()) {
                checked.add(tools[i]);
            }
        }
        prefs.edit().putString("unified_offset_tools", TextUtils.join(",", checked)).apply();
    }

    public void setTouchThroughVisible(boolean visible) {
        setBoxVisible(findViewById(R.id.switch_touch_through_simple), visible);
    }

    /**
     * The pen diagnostics: a dialog whose focused root logs every key (OverlayKeyListener) into a
     * new PenDiagKeyHandler; refresh shows membership, the stylus switch and the keys seen so far.
     */
    public void showPenDiagnostic() {
        View root = DialogUtils.inflateDialog(this, R.layout.dialog_pen_diagnostic, true);
        this.penDiagKeyHandler = new PenDiagKeyHandler();
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener(new OverlayKeyListener(this));
        FeatureConfigRefreshListener refresh = new FeatureConfigRefreshListener(this, (TextView) root.findViewById(R.id.tv_diag_membership_status),
                (TextView) root.findViewById(R.id.tv_diag_stylus_switch_status), getSharedPreferences("AppSettings", 0), this.penDiagKeyHandler,
                (TextView) root.findViewById(R.id.tv_diag_btn_a_status), (TextView) root.findViewById(R.id.tv_diag_btn_b_status),
                (TextView) root.findViewById(R.id.tv_diag_btn_c_status), (TextView) root.findViewById(R.id.tv_diag_btn_d_status));
        View button = root.findViewById(R.id.btn_diag_refresh);
        button.setOnClickListener(refresh);
        refresh.onClick(button);
        root.post(new unnamed.ViewAnimationRunnable(16, root));
    }

    void showPenDiagResult(TextView view, boolean passed) {
        view.setText(passed ? "\u2714" : "\u2716");
        view.setTextColor(passed ? 0xFF4CAF50 : 0xFFF44336);
    }

    public void updateEdgeHideHint() {
        SharedPreferences prefs = getSharedPreferences("AppSettings", 0);
        setBoxVisible(findViewById(R.id.box_hide_edge), prefs.getBoolean("switch_adsorption", true) && prefs.getBoolean("switch_hidden_edge", false));
    }

    void updateFingerSwipeSwitch() {
        refreshFingerSwipe();
    }

    public void updateFingerSwipeTriggerRow() {
        SharedPreferences prefs = getSharedPreferences("AppSettings", 0);
        View row = findViewById(R.id.radio_group_finger_swipe_trigger);
        if (row != null) {
            row.setVisibility(prefs.getBoolean("switch_finger_swipe", false) ? View.VISIBLE : View.GONE);
        }
    }

    public void updateLockViews(LinearLayout lockedBox, LinearLayout unlockedBox, boolean locked) {
        if (lockedBox != null) {
            lockedBox.setSelected(locked);
        }
        if (unlockedBox != null) {
            unlockedBox.setSelected(!locked);
        }
    }

    void updatePaperStyleUi() {
        boolean grid = getSharedPreferences("FloatingBallPrefs", 0).getInt("canvas_paper_style", 0) != 0;
        setBoxVisible(findViewById(R.id.ll_grid_color), grid);
        setBoxVisible(findViewById(R.id.ll_grid_size), grid);
    }

    public void updateSmartShapeState(boolean enabled) {
        setBoxVisible(findViewById(R.id.ll_smart_shape_long_press_duration), enabled);
    }

    public int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void fadeView(View view, boolean visible) {
        if (visible) {
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1.0f).setDuration(300L).start();
        } else {
            view.animate().alpha(0.0f).setDuration(300L).withEndAction(new unnamed.ViewAnimationRunnable(17, view)).start();
        }
    }

    public static void setBoxVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the description line (a TextView tagged "desc") of each tool row. */
    public static void updateToolDescriptions(ViewGroup group, boolean show) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if ("desc".equals(child.getTag())) {
                child.setVisibility(show ? View.VISIBLE : View.GONE);
            } else if (child instanceof ViewGroup) {
                updateToolDescriptions((ViewGroup) child, show);
            }
        }
    }

    /** Clears the tint of every icon in the row. */
    public static void resetIconColors(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof android.widget.ImageView) {
                ((android.widget.ImageView) row.getChildAt(i)).clearColorFilter();
            }
        }
    }

    /** The field's number within -40..40; 0 when it is empty or not a number. */
    static int parseClampedInt(FeatureConfigActivity activity, EditText editText) {
        if (editText == null || editText.getText() == null) {
            return 0;
        }
        try {
            return Math.max(-40, Math.min(40, Integer.parseInt(editText.getText().toString().trim())));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
