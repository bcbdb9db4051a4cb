/*
 * Holds the toolbox action names and maps each accepted label, in Chinese or English, to one
 * canonical action name. It also supplies ten default hardware shortcut slots and turns shortcut
 * strings into Android modifier and key-code pairs. The static block fills aliasMap at class load.
 * resolveAlias reads from that map. loadKeyBindings merges saved preferences over the defaults,
 * and parseShortcut can turn the stored key strings into key events.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import java.util.LinkedHashMap;

import unnamed.UiStringHelper;

/**
 * 工具箱动作注册表：统一管理工具箱中的所有可操作项，包括名称、别名与默认快捷键绑定。
 */
public abstract class ToolActionRegistry {

    public static final String ACTION_UNDO = "撤销"; // 撤销最近一次操作
    public static final String ACTION_BP = "圆珠笔"; // 切换为圆珠笔（普通笔）
    public static final String ACTION_FP = "钢笔"; // 切换为钢笔（压感笔）
    public static final String ACTION_HL = "荧光笔"; // 切换为荧光笔（高亮笔）
    public static final String ACTION_LS = "激光笔"; // 切换为激光笔
    public static final String ACTION_ERASER = "橡皮"; // 切换为橡皮擦
    public static final String ACTION_LINE = "线条"; // 切换为线条工具
    public static final String ACTION_SHAPE = "形状"; // 切换为形状工具
    public static final String ACTION_GEO = "平面几何"; // 切换为 2D 几何工具
    public static final String ACTION_LASSO = "套索"; // 切换为套索选择工具
    public static final String ACTION_SEQ = "序号标记"; // 添加序号标记
    public static final String ACTION_CLEAR_ALL = "全部清除"; // 清除全部画布内容
    public static final String ACTION_CLEAR_STROKE = "清除笔迹"; // 清除所有笔迹
    public static final String ACTION_CLEAR_TEXT = "清除文本"; // 清除所有文本对象
    public static final String ACTION_CLEAR_IMAGES = "清除图片"; // 清除所有图片对象
    public static final String ACTION_SCREENSHOT = "截图"; // 截图
    public static final String ACTION_SCREEN_RECORD = "录屏"; // 屏幕录制
    public static final String ACTION_CALCULATOR = "计算器"; // 打开计算器工具
    public static final String ACTION_TIMER = "计时器"; // 打开计时器工具
    public static final String ACTION_NOTES = "记事本"; // 打开记事本
    public static final String ACTION_ADD_TEXT = "文本"; // 添加文本
    public static final String ACTION_ADD_IMAGE = "图片"; // 添加图片
    public static final String ACTION_ADD_PATTERN = "贴纸"; // 添加贴纸
    public static final String ACTION_EXTRACT_TEXT = "文本识别"; // 识别文字
    public static final String ACTION_ENABLE_PENETRATION = "穿透模式"; // 等价于“开启穿透”
    public static final String ACTION_TOOLBOX = "工具箱"; // 工具箱
    public static final String ACTION_CLOSE_BOARD = "关闭画板"; // 关闭画板
    public static final String ACTION_TOOL_CYCLE = "工具轮换"; // 循环切换工具
    public static final String ACTION_OPEN_CLEAR_RECORDS = "清除记录"; // 打开清除记录
    // 保存/导出动作
    public static final String ACTION_SAVE_DRAWING = "保存画布"; // 保存画布
    public static final String ACTION_EXPORT_IMAGE = "导出图片"; // 导出为图片
    public static final String ACTION_OPEN_SAVED_DRAWING = "打开保存的画布"; // 打开已保存的画布

    /**
     * Maps every registered label to its canonical action, and each canonical name to itself. It
     * must be declared above the static block, because static initializers run in textual order
     * and registerAction would otherwise see a null map.
     */
    public static final LinkedHashMap<String, String> aliasMap = new LinkedHashMap<>();

    static {
        registerAction(ACTION_UNDO, "Undo", "撤回");
        registerAction(ACTION_BP, "Normal Pen", "Ballpoint Pen");
        registerAction(ACTION_FP, "Pressure Pen", "Fountain Pen");
        registerAction(ACTION_HL, "Highlighter", "Highlight Line");
        registerAction(ACTION_LS, "Laser Pen");
        registerAction(ACTION_ERASER, "Eraser", "橡皮擦");
        // Besides its own aliases, this call maps the strings held by ACTION_SHAPE (形状) and
        // ACTION_GEO (平面几何) to ACTION_LINE, as do "Shape Tool", "Selection Tool" and the geometry
        // labels. Those two constants are never registered on their own, so resolveAlias turns
        // them into 线条.
        registerAction(ACTION_LINE, "Line Tool", "Line", "线条工具", "图形", "Figures", "形状", "平面几何", "图形·形状", "图形·平面几何", "Figures · Shapes", "Figures · 2D Geometry", "Shape Tool", "Selection Tool", "Shape", "形状工具", "Geometry Tool", "2D Geometry", "几何工具");
        registerAction(ACTION_LASSO, "Lasso Tool", "Lasso", "套索工具");
        registerAction(ACTION_SEQ, "Sequence Mark", "Sequence Marker");
        registerAction(ACTION_CLEAR_ALL, "Clear All", "清除全部");
        registerAction(ACTION_CLEAR_STROKE, "Clear Drawing", "Clear Stroke");
        registerAction(ACTION_CLEAR_TEXT, "Clear Text");
        registerAction(ACTION_CLEAR_IMAGES, "Clear Images", "Clear Img");
        registerAction(ACTION_SCREENSHOT, "Screenshot");
        registerAction(ACTION_SCREEN_RECORD, "Screen Recording", "Screen recording", "屏幕录制");
        registerAction(ACTION_CALCULATOR, "Calculator");
        registerAction(ACTION_TIMER, "Timer");
        registerAction(ACTION_NOTES, "Notes");
        registerAction(ACTION_ADD_TEXT, "Add Text", "Text", "添加文本");
        registerAction(ACTION_ADD_IMAGE, "Add Image", "Image", "添加图片");
        registerAction(ACTION_ADD_PATTERN, "Add Pattern", "Sticker", "添加贴纸");
        registerAction(ACTION_EXTRACT_TEXT, "Extract Text", "OCR");
        registerAction(ACTION_ENABLE_PENETRATION, "Enable Penetration", "Touch Through Mode", "Touch Passthrough", "开启穿透");
        registerAction(ACTION_TOOLBOX, "Toolbox");
        registerAction(ACTION_CLOSE_BOARD, "Close Board");
        registerAction(ACTION_TOOL_CYCLE, "Tool Cycle");
        registerAction(ACTION_OPEN_CLEAR_RECORDS, "Open Clear Records", "打开清除记录");
        // 保存/导出动作别名
        registerAction(ACTION_SAVE_DRAWING, "Save Canvas");
        registerAction(ACTION_EXPORT_IMAGE, "Export Image");
        registerAction(ACTION_OPEN_SAVED_DRAWING, "Open Saved Drawing", "Open Saved Drawings", "Open Saved Canvas");
    }

    /**
     * Ten default keys, matched by index with defaultActions in loadKeyBindings; for example,
     * index 1 pairs Ctrl+Z with 撤销. Every entry is a string that parseShortcut accepts.
     */
    public static final String[] defaultKeys = {"Tab", "Ctrl+Z", "C", "E", "B", "Space", "Ctrl+S", "Ctrl+T", "F1", "F2"};

    /**
     * The canonical name is stored as its own key so resolveAlias returns it unchanged. put
     * overwrites existing keys, so if two calls share a label, the later registration wins.
     */
    public static void registerAction(String canonical, String... aliases) {
        aliasMap.put(canonical, canonical);
        for (String alias : aliases) {
            aliasMap.put(alias, canonical);
        }
    }

    /**
     * 加载硬件快捷键绑定（持久化优先，缺省回退默认）。
     * 返回长度为 20 的数组，偶数为按键，奇数为动作。
     */
    public static String[] loadKeyBindings(Context context) {
        // Reads from the same "AppSettings" preferences file that ToolbarLongPressTask uses.
        SharedPreferences prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // Default actions for slots 1 to 10, in the same order as defaultKeys. For example, slot 1
        // is Tab with 工具轮换 and slot 10 is F2 with 文本识别.
        String[] defaultActions = {
                ACTION_TOOL_CYCLE,
                ACTION_UNDO,
                ACTION_CLEAR_STROKE,
                ACTION_ERASER,
                ACTION_BP,
                ACTION_TOOLBOX,
                ACTION_SAVE_DRAWING,
                ACTION_ADD_TEXT,
                ACTION_SCREENSHOT,
                ACTION_EXTRACT_TEXT
        };

        // Builds the default pairs interleaved: slot i puts its key at 2i and its action at 2i +
        // 1. For example, i = 1 gives defined[2] = "Ctrl+Z" and defined[3] = 撤销.
        String[] defined = new String[20];
        for (int i = 0; i < 10; i++) {
            int keyIndex = i * 2;
            defined[keyIndex] = defaultKeys[i];
            defined[keyIndex + 1] = defaultActions[i];
        }

        String[] mapping = new String[20];
        for (int i = 0; i < 10; i++) {
            int keyIndex = i * 2;
            // Preference names use 1-based slot numbers, keyboard_key_1 to keyboard_key_10, and
            // the action name is built from "keyboard_action_" and i + 1. A missing entry falls
            // back to that slot's default. Stored values are returned as saved, with no check
            // through parseShortcut or resolveAlias.
            mapping[keyIndex] = prefs.getString("keyboard_key_" + (i + 1), defined[keyIndex]);
            mapping[keyIndex + 1] = prefs.getString(UiStringHelper.appendInt(i + 1, "keyboard_action_"), defined[keyIndex + 1]);
        }
        return mapping;
    }

    /**
     * 解析动作名称或别名到规范动作名称。
     */
    public static String resolveAlias(String actionLabel) {
        // Null input gives an empty string, not null, so callers always get a non-null result.
        if (actionLabel == null) {
            return "";
        }
        String trimmed = actionLabel.trim();
        String canonical = aliasMap.get(trimmed);
        // An unknown label comes back trimmed instead of null, so the result alone doesn't show
        // whether the label was registered. For example, " Undo " gives 撤销, while "Foo " gives
        // "Foo".
        return canonical != null ? canonical : trimmed;
    }

    /**
     * 解析快捷键字符串为（modifiers, keyCode）。无效返回 null。
     */
    public static int[] parseShortcut(String shortcut) {
        String key = shortcut;
        // Null or empty strings are treated as invalid and return null, the same as an unknown
        // key.
        if (key == null || key.isEmpty()) {
            return null;
        }

        int modifiers = 0;
        // Each modifier is detected and stripped anywhere in the string, so modifier order doesn't
        // matter. For example, "Shift+Ctrl+S" gives META_CTRL_ON | META_SHIFT_ON with S. Matching
        // is case-sensitive, so "ctrl+S" keeps its prefix and ends up returning null.
        if (key.contains("Ctrl+")) {
            modifiers |= KeyEvent.META_CTRL_ON;
            key = key.replace("Ctrl+", "");
        }
        if (key.contains("Alt+")) {
            modifiers |= KeyEvent.META_ALT_ON;
            key = key.replace("Alt+", "");
        }
        if (key.contains("Shift+")) {
            modifiers |= KeyEvent.META_SHIFT_ON;
            key = key.replace("Shift+", "");
        }

        int keyCode;
        // The key must match exactly after the modifiers are stripped. It accepts uppercase A to
        // Z, digits 0 to 9, F1 to F12, arrows and a few named keys. Lowercase letters or a bare
        // "Ctrl+", which leaves an empty string, fall to default and return null.
        switch (key) {
            case "Z": keyCode = KeyEvent.KEYCODE_Z; break;
            case "S": keyCode = KeyEvent.KEYCODE_S; break;
            case "T": keyCode = KeyEvent.KEYCODE_T; break;
            case "E": keyCode = KeyEvent.KEYCODE_E; break;
            case "B": keyCode = KeyEvent.KEYCODE_B; break;
            case "C": keyCode = KeyEvent.KEYCODE_C; break;
            case "Tab": keyCode = KeyEvent.KEYCODE_TAB; break;
            case "Space": keyCode = KeyEvent.KEYCODE_SPACE; break;
            case "Esc": keyCode = KeyEvent.KEYCODE_ESCAPE; break;
            case "Delete": keyCode = KeyEvent.KEYCODE_FORWARD_DEL; break;
            case "Backspace": keyCode = KeyEvent.KEYCODE_DEL; break;
            case "Enter": keyCode = KeyEvent.KEYCODE_ENTER; break;
            case "Up": keyCode = KeyEvent.KEYCODE_DPAD_UP; break;
            case "Down": keyCode = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "Left": keyCode = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "Right": keyCode = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "F1": keyCode = KeyEvent.KEYCODE_F1; break;
            case "F2": keyCode = KeyEvent.KEYCODE_F2; break;
            case "F3": keyCode = KeyEvent.KEYCODE_F3; break;
            case "F4": keyCode = KeyEvent.KEYCODE_F4; break;
            case "F5": keyCode = KeyEvent.KEYCODE_F5; break;
            case "F6": keyCode = KeyEvent.KEYCODE_F6; break;
            case "F7": keyCode = KeyEvent.KEYCODE_F7; break;
            case "F8": keyCode = KeyEvent.KEYCODE_F8; break;
            case "F9": keyCode = KeyEvent.KEYCODE_F9; break;
            case "F10": keyCode = KeyEvent.KEYCODE_F10; break;
            case "F11": keyCode = KeyEvent.KEYCODE_F11; break;
            case "F12": keyCode = KeyEvent.KEYCODE_F12; break;
            case "1": keyCode = KeyEvent.KEYCODE_1; break;
            case "2": keyCode = KeyEvent.KEYCODE_2; break;
            case "3": keyCode = KeyEvent.KEYCODE_3; break;
            case "4": keyCode = KeyEvent.KEYCODE_4; break;
            case "5": keyCode = KeyEvent.KEYCODE_5; break;
            case "6": keyCode = KeyEvent.KEYCODE_6; break;
            case "7": keyCode = KeyEvent.KEYCODE_7; break;
            case "8": keyCode = KeyEvent.KEYCODE_8; break;
            case "9": keyCode = KeyEvent.KEYCODE_9; break;
            case "0": keyCode = KeyEvent.KEYCODE_0; break;
            case "A": keyCode = KeyEvent.KEYCODE_A; break;
            case "D": keyCode = KeyEvent.KEYCODE_D; break;
            case "F": keyCode = KeyEvent.KEYCODE_F; break;
            case "G": keyCode = KeyEvent.KEYCODE_G; break;
            case "H": keyCode = KeyEvent.KEYCODE_H; break;
            case "I": keyCode = KeyEvent.KEYCODE_I; break;
            case "J": keyCode = KeyEvent.KEYCODE_J; break;
            case "K": keyCode = KeyEvent.KEYCODE_K; break;
            case "L": keyCode = KeyEvent.KEYCODE_L; break;
            case "M": keyCode = KeyEvent.KEYCODE_M; break;
            case "N": keyCode = KeyEvent.KEYCODE_N; break;
            case "O": keyCode = KeyEvent.KEYCODE_O; break;
            case "P": keyCode = KeyEvent.KEYCODE_P; break;
            case "Q": keyCode = KeyEvent.KEYCODE_Q; break;
            case "R": keyCode = KeyEvent.KEYCODE_R; break;
            case "U": keyCode = KeyEvent.KEYCODE_U; break;
            case "V": keyCode = KeyEvent.KEYCODE_V; break;
            case "W": keyCode = KeyEvent.KEYCODE_W; break;
            case "X": keyCode = KeyEvent.KEYCODE_X; break;
            case "Y": keyCode = KeyEvent.KEYCODE_Y; break;
            default: return null;
        }
        // Index 0 holds the modifier bits and index 1 the key code. For example, "Ctrl+Z" gives
        // {META_CTRL_ON, KEYCODE_Z} and "Tab" gives {0, KEYCODE_TAB}.
        return new int[]{modifiers, keyCode};
    }
}
