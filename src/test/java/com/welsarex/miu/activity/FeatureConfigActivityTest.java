package com.welsarex.miu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Application;
import org.robolectric.shadows.ShadowSettings;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.KeyboardListenerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import unnamed.CallbackBundle;

/** Feature configuration: settings reach the service, gates hold, combos and key shortcuts work. */
@RunWith(RobolectricTestRunner.class)
public class FeatureConfigActivityTest {

    static ArrayList<Intent> listen(Context context, String action) {
        ArrayList<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    /** Test-only: a paid membership that runs until 2099. */
    static void becomeMember(Context context) {
        context.getSharedPreferences("user_prefs", 0).edit().putString("membership_expiry", "2099-12-31 23:59:59").commit();
    }

    /** Job 41: for a member, 创建桌面快捷方式 asks the launcher to add the shortcut that toggles the ball. */
    @Test
    public void desktopShortcutIsAddedForAMember() {
        becomeMember(RuntimeEnvironment.getApplication());
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        activity.findViewById(R.id.tv_create_shortcut).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(FloatingBallShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.shortcut_added_to_home)));
    }

    @Test
    public void ballSettingIsSavedAndBroadcastToTheService() {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        ArrayList<Intent> sent = listen(activity, "com.welsarex.miu.ACTION_FLOATING_BALL_MIRROR_CHANGED");
        activity.findViewById(R.id.switch_mirror_flip).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSharedPreferences("AppSettings", 0).getBoolean("switch_mirror_flip", false));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getBooleanExtra("enabled", false));

        // The keep time before the ball tucks into the edge, clamped to 10 s.
        ArrayList<Intent> timer = listen(activity, "com.welsarex.miu.ACTION_OVERLOAD_TIMER");
        ((EditText) activity.findViewById(R.id.et_ball_keep_time)).setText("20000");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10000, activity.getSharedPreferences("AppSettings", 0).getInt("ball_keep_time", 0));
        assertEquals(10000, timer.get(0).getIntExtra("ball_keep_time", 0));
    }

    /** 附加要求's field and save button stand in its box: hidden while the switch is off, shown once it is on. */
    @Test
    public void additionalRequirementsFieldFollowsItsSwitch() {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        android.view.View field = activity.findViewById(R.id.et_additional_requirements);
        android.view.View save = activity.findViewById(R.id.btn_save_additional_requirements);
        assertFalse("no field while off", field.isShown() || save.isShown());
        activity.findViewById(R.id.switch_additional_requirements).performClick();
        assertTrue("the field and its button while on", field.isShown() && save.isShown());
    }

    /** The ball's keep time stands under 贴边隐藏 only while it is on, also when the page opens. */
    @Test
    public void keepTimeFieldIsHiddenWhileHideAtEdgeIsOff() {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        android.view.View field = activity.findViewById(R.id.et_ball_keep_time);
        assertFalse("no keep time while 贴边隐藏 is off", field.isShown());
        activity.findViewById(R.id.switch_hidden_edge).performClick();
        assertTrue("the keep time once it is on", field.isShown());
    }

    /** For a member, 智能图形 on shows the long press under its label; a time typed there is read back when the page opens again. */
    @Test
    public void smartShapeLongPressIsKeptForAMember() {
        becomeMember(RuntimeEnvironment.getApplication());
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        activity.findViewById(R.id.switch_smart_shape).performClick();
        EditText field = activity.findViewById(R.id.et_smart_shape_long_press_duration);
        assertTrue(field.isShown());
        field.setText("800");
        activity.finish();
        activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        assertEquals("800", ((EditText) activity.findViewById(R.id.et_smart_shape_long_press_duration)).getText().toString());
    }

    @Test
    public void lockRowsLockAndUnlockTheBall() {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        activity.findViewById(R.id.ll_ball_locked).performClick();
        assertTrue(activity.getSharedPreferences("AppSettings", 0).getBoolean("switch_ball_locked", false));
        assertTrue(activity.findViewById(R.id.ll_ball_locked).isSelected());
        activity.findViewById(R.id.ll_ball_unlocked).performClick();
        assertFalse(activity.getSharedPreferences("AppSettings", 0).getBoolean("switch_ball_locked", true));
        assertFalse(activity.findViewById(R.id.ll_ball_locked).isSelected());
    }

    @Test
    public void gridPaperNeedsMembershipAndCanvasColorsReachTheService() {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        RadioGroup paper = activity.findViewById(R.id.radio_group_paper_style);
        SharedPreferences canvas = activity.getSharedPreferences("FloatingBallPrefs", 0);
        paper.check(R.id.radio_paper_grid);
        assertEquals(0, canvas.getInt("canvas_paper_style", 0));
        assertEquals(R.id.radio_paper_blank, paper.getCheckedRadioButtonId());

        becomeMember(activity);
        ArrayList<Intent> sent = listen(activity, "com.welsarex.miu.ACTION_CANVAS_GRID_CHANGED");
        paper.check(R.id.radio_paper_grid);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, canvas.getInt("canvas_paper_style", 0));
        // RadioGroup.check() also reports the button it unchecks, so the last broadcast holds the choice.
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("paperStyle", -1));

        // The grid row's colour field: a valid colour is stored and reaches the service.
        ArrayList<Intent> colors = listen(activity, "com.welsarex.miu.ACTION_CANVAS_GRID_COLOR_CHANGED");
        ((EditText) activity.findViewById(R.id.et_grid_color)).setText("FF0000");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, canvas.getInt("canvas_grid_color", 0));
        assertEquals(Color.RED, colors.get(0).getIntExtra("color", 0));

        // The border colour's hex text is sent once it rests for 120 ms.
        ArrayList<Intent> borders = listen(activity, "com.welsarex.miu.ACTION_CANVAS_BORDER_COLOR_CHANGED");
        ((EditText) activity.findViewById(R.id.et_border_color)).setText("#FF00FF00");
        assertTrue(borders.isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        assertEquals(Color.GREEN, canvas.getInt("canvas_border_color", 0));
        assertEquals(Color.GREEN, borders.get(0).getIntExtra("color", 0));
    }

    @Test
    public void savedToolComboBringsItsToolsBack() {
        becomeMember(RuntimeEnvironment.getApplication());
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        CompoundButton eraser = activity.findViewById(R.id.switch_eraser);
        assertTrue(eraser.isChecked());
        // What the save dialog's confirm runs.
        new CallbackBundle(activity, "组合1", activity.loadToolCombos()).onInput("组合1");
        eraser.performClick();
        assertFalse(activity.getSharedPreferences("AppSettings", 0).getBoolean("switch_eraser", true));

        LinearLayout chips = activity.findViewById(R.id.ll_tool_combos);
        assertEquals(2, chips.getChildCount());
        chips.getChildAt(1).performClick();
        assertTrue(activity.getSharedPreferences("AppSettings", 0).getBoolean("switch_eraser", false));
        assertTrue(((CompoundButton) activity.findViewById(R.id.switch_eraser)).isChecked());
        assertEquals("组合1", activity.activeComboName);
    }

    /** Dark mode: a saved combo's long press shows 重命名, whose night white text stands out from its button's ground. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+night")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void comboChoicesReadAtNight() {
        becomeMember(RuntimeEnvironment.getApplication());
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        new CallbackBundle(activity, "组合1", activity.loadToolCombos()).onInput("组合1");
        ((LinearLayout) activity.findViewById(R.id.ll_tool_combos)).getChildAt(1).performLongClick();
        android.widget.TextView rename = (android.widget.TextView) ((LinearLayout) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_choices)).getChildAt(0);
        assertEquals("重命名", rename.getText().toString());
        assertTrue(com.welsarex.miu.service.FloatingBallServiceTest.readsOn(rename, rename));
    }

    @Test
    public void keyMappedToAToolActionRunsIt() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> ran = new ArrayList<>();
        FloatingBallService service = new FloatingBallService() {
            @Override
            public void runToolAction(String action, String source) {
                ran.add(action + "|" + source);
            }
        };
        KeyboardListenerView view = new KeyboardListenerView(context);
        view.service = service;
        SharedPreferences prefs = context.getSharedPreferences("AppSettings", 0);
        prefs.edit().putString("keyboard_action_3", "圆珠笔").putBoolean("switch_shortcut_immersive", true).commit();

        // Shortcuts switched off: the key does nothing.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
        assertTrue(ran.isEmpty());

        prefs.edit().putBoolean("switch_enable_keyboard_shortcut", true).commit();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0, KeyEvent.META_CTRL_ON));
        assertEquals("圆珠笔|快捷键3", ran.get(0));
        assertEquals("撤销|快捷键2", ran.get(1));
    }

    @Test
    public void stylusTypeShowsItsButtonsAndMapsThePenButtons() {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.ll_normal_pen_settings).getVisibility() == android.view.View.VISIBLE);
        activity.findViewById(R.id.rb_xiaomi_focus_pro).performClick();
        assertTrue(activity.findViewById(R.id.ll_xiaomi_pen_settings).getVisibility() == android.view.View.VISIBLE);
        assertFalse(activity.findViewById(R.id.ll_normal_pen_settings).getVisibility() == android.view.View.VISIBLE);

        // The Xiaomi pen's second button is the swipe-up gesture's action (the ballpoint pen), not the eraser.
        ArrayList<String> ran = new ArrayList<>();
        KeyboardListenerView view = new KeyboardListenerView(activity);
        view.service = new FloatingBallService() {
            @Override
            public void runToolAction(String action, String source) {
                ran.add(action + "|" + source);
            }
        };
        activity.getSharedPreferences("AppSettings", 0).edit().putBoolean("switch_shortcut_immersive", true)
                .putBoolean("switch_enable_stylus_shortcuts", true).putBoolean("switch_enable_keyboard_shortcut", true).commit();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STYLUS_BUTTON_SECONDARY));
        assertEquals("圆珠笔|手写笔按键B", ran.get(0));
    }

    @Test
    public void desktopShortcutTogglesTheBallForMembersOnly() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences config = app.getSharedPreferences(FeatureConfigActivity.PREFS_NAME, 0);
        config.edit().putBoolean("floating_ball_enabled", true).commit();
        ShadowSettings.setCanDrawOverlays(true);

        FloatingBallShortcutActivity refused = Robolectric.buildActivity(FloatingBallShortcutActivity.class).create().get();
        ArrayList<String> opened = new ArrayList<>();
        for (Intent i = Shadows.shadowOf(refused).getNextStartedActivity(); i != null; i = Shadows.shadowOf(refused).getNextStartedActivity()) {
            opened.add(i.getComponent().getClassName());
        }
        assertTrue(opened.contains(RechargeActivity.class.getName()));
        assertTrue(config.getBoolean("floating_ball_enabled", false));

        becomeMember(app);
        Robolectric.buildActivity(FloatingBallShortcutActivity.class).create();
        assertEquals("ACTION_STOP", Shadows.shadowOf(app).getNextStartedService().getAction());
        assertFalse(config.getBoolean("floating_ball_enabled", true));
    }

    @Test
    public void textureStyleIsSavedAndReachesTheCanvas() {
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1).get();
        service.prepareScreenDrawing();
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        activity.findViewById(R.id.tv_texture_black_board).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, activity.getSharedPreferences("FloatingBallPrefs", 0).getInt("canvas_texture_style", 0));
        assertEquals(5, service.drawingView.textureStyle);
        activity.findViewById(R.id.tv_texture_none).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, service.drawingView.textureStyle);
    }

    /** A background picture and tile mode picked in 功能配置 while the board is closed show when it opens. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void backgroundPickedWhileTheBoardIsClosedShowsWhenItOpens() {
        becomeMember(RuntimeEnvironment.getApplication());
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1).get();
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.radio_group_tile_mode)).check(R.id.radio_tile_stretch);
        activity.findViewById(R.id.btn_pick_global_bg_color).performClick();
        BackgroundPickerActivity picker = Robolectric.buildActivity(BackgroundPickerActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).create().get();
        picker.onActivityResult(9002, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File("examples/picture.png"))));
        // the picker hands the picture to the service
        Intent set = Shadows.shadowOf(picker).getNextStartedService();
        while (!"ACTION_SET_CUSTOM_BACKGROUND".equals(set.getAction())) {
            set = Shadows.shadowOf(picker).getNextStartedService();
        }
        service.onStartCommand(set, 0, 2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        service.prepareScreenDrawing();
        assertEquals(3, service.drawingView.textureStyle);
        assertTrue(service.drawingView.customBackground != null);
        assertEquals(1, service.drawingView.tileMode);
    }

    @Test
    public void unifiedOffsetToolsAreSavedWithTheirMasterBox() {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", 0);
        CompoundButton all = activity.findViewById(R.id.cb_unified_offset_all);
        all.performClick();
        assertEquals("bp,fp,hl,ls,eraser,line,shape,geo,seq", prefs.getString("unified_offset_tools", ""));
        // one tool off: the master box follows, and the rest stay
        activity.findViewById(R.id.cb_unified_offset_hl).performClick();
        assertFalse(all.isChecked());
        assertEquals("bp,fp,ls,eraser,line,shape,geo,seq", prefs.getString("unified_offset_tools", ""));
        activity.findViewById(R.id.cb_unified_offset_hl).performClick();
        assertTrue(all.isChecked());
        // a later start shows the saved choice
        FeatureConfigActivity again = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.cb_unified_offset_all)).isChecked());
    }

    @Test
    public void toolbarLayersStepBetweenOneAndTenAndThickenTheToolbar() {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("AppSettings", 0);
        prefs.edit().putInt("toolbar_opacity", 50).commit();
        activity.findViewById(R.id.btn_toolbar_overlay_minus).performClick();
        assertEquals(1, prefs.getInt("toolbar_overlay_count", 1));
        activity.findViewById(R.id.btn_toolbar_overlay_plus).performClick();
        assertEquals("×2", ((android.widget.TextView) activity.findViewById(R.id.tv_toolbar_overlay_count)).getText().toString());
        FloatingBallService service = Robolectric.buildService(FloatingBallService.class, new Intent()).create().startCommand(0, 1).get();
        assertEquals(0.75f, service.getToolbarAlpha(), 0.001f);
    }

    @Test
    public void canvasSizeIsCappedCheckedAndApplied() {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        ArrayList<Intent> sent = listen(activity, "com.welsarex.miu.ACTION_CANVAS_VIRTUAL_SIZE_CHANGED");
        android.view.View confirm = activity.findViewById(R.id.btn_canvas_size_confirm);
        assertFalse(confirm.isEnabled());
        ((EditText) activity.findViewById(R.id.et_canvas_width)).setText("800");
        EditText height = activity.findViewById(R.id.et_canvas_height);
        height.setText("9000");
        assertEquals("6400", height.getText().toString());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(800f, activity.getSharedPreferences("AppSettings", 0).getFloat("canvas_size_width", 0), 0f);
        assertEquals(6400f, sent.get(0).getFloatExtra("height", 0), 0f);
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void penAuthTestWaitsForTheAuthService() throws Exception {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        android.view.View button = activity.findViewById(R.id.btn_pen_auth_test);
        button.performClick();
        assertFalse(button.isEnabled());
        for (int i = 0; i < 100 && !button.isEnabled(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(button.isEnabled());
    }

    /** The toolbar preview: a long-pressed tool dragged over the last slot moves there, and the drop saves "tool_order". */
    @Test
    public void draggedPreviewToolIsSavedInItsNewPlace() {
        FeatureConfigActivity activity = Robolectric.buildActivity(FeatureConfigActivity.class).setup().get();
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.tool_bar)).getChildAt(0);
        android.view.View first = row.getChildAt(0);
        android.view.View last = row.getChildAt(row.getChildCount() - 1);
        assertTrue(last.getLeft() > first.getRight());
        assertTrue(first.performLongClick());

        // The host delivers no drag events: they go to the strip as the system would hand them.
        for (int action : new int[]{android.view.DragEvent.ACTION_DRAG_STARTED, android.view.DragEvent.ACTION_DRAG_LOCATION, android.view.DragEvent.ACTION_DROP, android.view.DragEvent.ACTION_DRAG_ENDED}) {
            row.dispatchDragEvent(android.view.DragEvent.obtain(action, last.getLeft() + last.getWidth() / 2f, 5, 0, 0, 0, first, null, null, null, null, true));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        String[] order = activity.getSharedPreferences("AppSettings", 0).getString("tool_order", "").split(",");
        assertEquals(row.getChildCount(), order.length);
        assertEquals(first.getTag(), order[order.length - 1]);
        assertEquals(row.getChildAt(0).getTag(), order[0]);
    }
}
