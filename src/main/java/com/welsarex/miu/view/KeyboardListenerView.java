/*
 * Acts as a key-event sink that maps keyboard keys and stylus buttons onto the floating service's
 * tool actions. dispatchKeyEvent swallows Back key-downs, broadcasts keyboard and stylus key-downs
 * locally as PEN_EVENT, and then, when immersive shortcuts are on or the service reports pen mode,
 * tries stylus buttons A and B before the ten configured keyboard bindings. A match ends in
 * triggerShortcut or a direct runToolAction call, so service must be assigned for any action to
 * run.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.PenAdvancedSettingsActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.ToolActionRegistry;

import java.lang.reflect.Field;

import unnamed.BackKeyToolbarRefreshTask;
import unnamed.TaskDispatcher;

public class KeyboardListenerView extends View {

    public KeyboardListenerView(Context context) {
        super(context);
    }

    /**
     * Null until assigned from outside; each path that runs an action checks it first.
     */
    public FloatingBallService service;
    

    /**
     * Only Ctrl, Alt and Shift are compared, and exactly: Ctrl+Shift+Z does not match a Ctrl+Z
     * binding, while other meta keys held alongside are ignored.
     */
    public static boolean matchShortcut(int modifiers, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == keyCode) {
            int currentMods = 0;
            if (event.isCtrlPressed()) {
                currentMods |= KeyEvent.META_CTRL_ON;
            }
            if (event.isAltPressed()) {
                currentMods |= KeyEvent.META_ALT_ON;
            }
            if (event.isShiftPressed()) {
                currentMods |= KeyEvent.META_SHIFT_ON;
            }

            // 统一使用“只比较修饰键部分”
            return currentMods == modifiers;
        }
        return false;
    }

    private String[] getKeyboardShortcutConfig() {
        return ToolActionRegistry.loadKeyBindings(getContext());
    }

    public final void triggerShortcut(String toolAction, String source) {
        Log.d("KeyboardListenerView", "Keyboard shortcut triggered -> type: " + source + ", action: " + toolAction);
        // Needs both the service and the 键盘快捷键 feature switch; otherwise the trigger is only
        // logged.
        FloatingBallService service = this.service;
        if (service == null || !FloatingBallService.isFeatureEnabled(getContext(), "键盘快捷键")) {
            return;
        }
        service.runToolAction(ToolActionRegistry.resolveAlias(toolAction), source);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the task runs on the UI thread after this callback returns.
        post(new TaskDispatcher(this, 9));
    }

    public static final int NONE = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        FloatingBallService service = this.service;
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Back key-downs are consumed whether or not the service wants them, and the refresh task
        // is posted only when consumesBackKey is set. Back key-ups fall through to the checks
        // below.
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (service != null && service.consumesBackKey) {
                service.handler.post(new BackKeyToolbarRefreshTask(service, 10));
                return true;
            }
            return true;
        }

        if (action == KeyEvent.ACTION_DOWN && (event.getSource() == InputDevice.SOURCE_KEYBOARD || keyCode == KeyEvent.KEYCODE_STYLUS_BUTTON_PRIMARY || keyCode == KeyEvent.KEYCODE_STYLUS_BUTTON_SECONDARY)) {
            String prefsName = PenAdvancedSettingsActivity.PREFS_NAME;
            int source = event.getSource();
            // Sent for every keyboard or stylus-button key-down, before any check below can
            // return.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.welsarex.miu.PEN_EVENT")
                .putExtra("keyCode", keyCode)
                .putExtra("source", source));
        }
        boolean isImmersive = getContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("switch_shortcut_immersive", false);
        // Outside immersive mode the private isPen flag is read reflectively; if it is false or
        // cannot be read, the event gets default handling and no shortcut runs. Immersive mode or
        // a null service skips this gate.
        if (!isImmersive && service != null) {
            try {
                Field isPenField = service.getClass().getDeclaredField("isPen");
                isPenField.setAccessible(true);
                if (!isPenField.getBoolean(service)) {
                    return super.dispatchKeyEvent(event);
                }
            } catch (Exception e) {
                return super.dispatchKeyEvent(event);
            }
        }
        if (action == KeyEvent.ACTION_DOWN) {
            String penButtonSource = null;
            if (event.getSource() == InputDevice.SOURCE_KEYBOARD || keyCode == KeyEvent.KEYCODE_STYLUS_BUTTON_PRIMARY || keyCode == KeyEvent.KEYCODE_STYLUS_BUTTON_SECONDARY) {
                // Page Up and the primary stylus button count as button A; Page Down and the
                // secondary button count as B.
                if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_STYLUS_BUTTON_PRIMARY) penButtonSource = "A";
                else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_STYLUS_BUTTON_SECONDARY) penButtonSource = "B";
            }

            if (penButtonSource != null) {
                // Once a key counts as a pen button it is consumed, even when no action is
                // enabled.
                if (service == null) return true;
                SharedPreferences prefs = getContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                boolean isEnabled = prefs.getBoolean("switch_enable_stylus_shortcuts", false);
                if (!isEnabled) {
                    return true;
                }
                // The stylus model chosen in settings picks which preference pair supplies the
                // actions for A and B, each with its own default.
                int selectedStylusType = prefs.getInt("stylus_type_selected", R.id.rb_normal_stylus);
                String toolAction;
                if (selectedStylusType == R.id.rb_xiaomi_focus_pro) {
                    toolAction = "A".equals(penButtonSource) ? prefs.getString("stylus_gesture_pinch", "撤销") : prefs.getString("stylus_gesture_swipe_up", "圆珠笔");
                } else if (selectedStylusType == R.id.rb_oneplus_stylus) {
                    toolAction = "A".equals(penButtonSource) ? prefs.getString("stylus_gesture_double_tap_oppo", "撤销") : prefs.getString("stylus_gesture_single_tap_oppo", "橡皮");
                } else {
                    toolAction = "A".equals(penButtonSource) ? prefs.getString("pen_button_a", "撤销") : prefs.getString("pen_button_b", "橡皮");
                }
                if (!FloatingBallService.isFeatureEnabled(getContext(), "手写笔按键")) {
                    return true;
                }
                String toolName = ToolActionRegistry.resolveAlias(toolAction);
                String buttonSource = "手写笔按键" + penButtonSource;
                // Pen buttons need the 键盘快捷键 switch as well as 手写笔按键.
                if (service == null || !FloatingBallService.isFeatureEnabled(getContext(), "键盘快捷键")) {
                    return true;
                }
                service.runToolAction(ToolActionRegistry.resolveAlias(toolName), buttonSource);
                return true;
            }
            // Bindings come in pairs, entry 2i holding the key combination text and 2i+1 its
            // action, over ten slots, so the array needs at least 20 entries. Slots are tried in
            // order and the first match wins, reported as 快捷键1 to 快捷键10.
            String[] shortcuts = getKeyboardShortcutConfig();
            for (int i = 0; i < 10; i++) {
                String originStr = shortcuts[i * 2];
                String toolAction = shortcuts[i * 2 + 1];
                if ("Tab".equals(originStr)) {
                    // A slot bound to Tab also fires on Page Up or Page Down from a keyboard
                    // source.
                    if (event.getSource() == InputDevice.SOURCE_KEYBOARD && (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN)) {
                        triggerShortcut(toolAction, "快捷键" + (i + 1));
                        return true;
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
                        int[] parts = ToolActionRegistry.parseShortcut(originStr);
                        if (parts != null && matchShortcut(parts[0], parts[1], event)) {
                            triggerShortcut(toolAction, "快捷键" + (i + 1));
                            return true;
                        }
                    }
                } else {
                    // The parsed result is passed as modifiers then key code; null skips the slot.
                    int[] parts = ToolActionRegistry.parseShortcut(originStr);
                    if (parts != null && matchShortcut(parts[0], parts[1], event)) {
                        triggerShortcut(toolAction, "快捷键" + (i + 1));
                        return true;
                    }
                }
            }
        }

        // Key-ups and unmatched key-downs get the default dispatch.
        return super.dispatchKeyEvent(event);
    }
}
