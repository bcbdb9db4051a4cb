/*
 * Each click opens the quick-tool picker for one pen-button or stylus-gesture binding, chosen by
 * actionIndex. The handler reads the stored value under that binding's preference key, falling
 * back to a default string resource, then passes it with the same default and the actions list to
 * matchShortcutLabel to get the label to preselect. It then calls showQuickToolDialog with the
 * button, that label, the same key and the preferences, so the dialog edits the binding that was
 * just read. Every branch follows this pattern and differs only in key and default resource.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;

// 笔按键与手势"选择快捷工具"按钮的点击监听器 - 读取当前绑定并弹出快捷工具选择对话框
public final class GestureActionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 8 select fixed keys; any other value, including a negative one, falls to the
     * Samsung pen double-press binding.
     */
    public final int actionIndex;  // 对应的按键/手势序号
    public final FeatureConfigActivity activity;  // 配置界面
    public final SharedPreferences preferences;  // 偏好设置
    /**
     * Used only to turn the stored value into one of the offered labels; it is never changed here.
     */
    public final String[] actions;  // 可用工具列表
    public final android.widget.Button button;  // 触发按钮

    public GestureActionClickListener(FeatureConfigActivity activity,
                                       SharedPreferences preferences,
                                       String[] actions,
                                       android.widget.Button button,
                                       int actionIndex) {
        this.actionIndex = actionIndex;
        this.activity = activity;
        this.preferences = preferences;
        this.actions = actions;
        this.button = button;
    }

    /**
     * The preference is read on every click rather than once, so the dialog always starts from the
     * latest saved binding, including one changed by an earlier dialog.
     */
    @Override
    public void onClick(View v) {
        // Defaults by index: undo for 0, 5 and 8; eraser for 6, 7 and the default branch; pinch,
        // swipe up, swipe down and double tap have their own. For example, index 7 with nothing
        // stored under pen_button_b reads the eraser default and passes it again as the fallback
        // label.
        switch (actionIndex) {
            case 0: {
                // 笔按键A绑定
                String currentAction = activity.matchShortcutLabel(
                    preferences.getString("pen_button_a",
                        activity.getString(R.string.default_undo_action)),
                    activity.getString(R.string.default_undo_action),
                    actions
                );
                // The key given to the dialog must match the key read above, or the dialog would
                // show one binding and save another.
                activity.showQuickToolDialog(button, currentAction, "pen_button_a", preferences);
                break;
            }
            case 1: {
                // 捏合手势绑定
                String currentAction = activity.matchShortcutLabel(
                    preferences.getString("stylus_gesture_pinch",
                        activity.getString(R.string.default_pinch_action)),
                    activity.getString(R.string.default_pinch_action),
                    actions
                );
                activity.showQuickToolDialog(button, currentAction, "stylus_gesture_pinch", preferences);
                break;
            }
            case 2: {
                // 上滑手势绑定
                String currentAction = activity.matchShortcutLabel(
                    preferences.getString("stylus_gesture_swipe_up",
                        activity.getString(R.string.default_swipe_up_action)),
                    activity.getString(R.string.default_swipe_up_action),
                    actions
                );
                activity.showQuickToolDialog(button, currentAction, "stylus_gesture_swipe_up", preferences);
                break;
            }
            case 3: {
                // 下滑手势绑定
                String currentAction = activity.matchShortcutLabel(
                    preferences.getString("stylus_gesture_swipe_down",
                        activity.getString(R.string.default_swipe_down_action)),
                    activity.getString(R.string.default_swipe_down_action),
                    actions
                );
                activity.showQuickToolDialog(button, currentAction, "stylus_gesture_swipe_down", preferences);
                break;
            }
            case 4: {
                // 双击手势绑定
                String currentAction = activity.matchShortcutLabel(
                    preferences.getString("stylus_gesture_double_tap",
                        activity.getString(R.string.default_double_tap_action)),
                    activity.getString(R.string.default_double_tap_action),
                    actions
                );
                activity.showQuickToolDialog(button, currentAction, "stylus_gesture_double_tap", preferences);
                break;
            }
            // Shares the undo default with pen button A but keeps a separate key, so the two
            // bindings can differ.
            case 5: {
                // 笔双击手势绑定（OPPO）
                String currentAction = activity.matchShortcutLabel(
                    preferences.getString("stylus_gesture_double_tap_oppo",
                        activity.getString(R.string.default_undo_action)),
                    activity.getString(R.string.default_undo_action),
                    actions
                );
                activity.showQuickToolDialog(button, currentAction, "stylus_gesture_double_tap_oppo", preferences);
                break;
            }
            // Shares the eraser default with pen button B, again under its own key.
            case 6: {
                // 笔单击手势绑定（OPPO）
                String currentAction = activity.matchShortcutLabel(
                    preferences.getString("stylus_gesture_single_tap_oppo",
                        activity.getString(R.string.default_eraser_action)),
                    activity.getString(R.string.default_eraser_action),
                    actions
                );
                activity.showQuickToolDialog(button, currentAction, "stylus_gesture_single_tap_oppo", preferences);
                break;
            }
            case 7: {
                // 笔按键B绑定
                String currentAction = activity.matchShortcutLabel(
                    preferences.getString("pen_button_b",
                        activity.getString(R.string.default_eraser_action)),
                    activity.getString(R.string.default_eraser_action),
                    actions
                );
                activity.showQuickToolDialog(button, currentAction, "pen_button_b", preferences);
                break;
            }
            case 8: {
                // 三星笔单击绑定
                String currentAction = activity.matchShortcutLabel(
                    preferences.getString("samsung_pen_single_press",
                        activity.getString(R.string.default_undo_action)),
                    activity.getString(R.string.default_undo_action),
                    actions
                );
                activity.showQuickToolDialog(button, currentAction, "samsung_pen_single_press", preferences);
                break;
            }
            // Reached by any index outside 0 to 8, so a wrong index silently edits the Samsung
            // double-press binding.
            default: {
                // 三星笔双击绑定
                String currentAction = activity.matchShortcutLabel(
                    preferences.getString("samsung_pen_double_press",
                        activity.getString(R.string.default_eraser_action)),
                    activity.getString(R.string.default_eraser_action),
                    actions
                );
                activity.showQuickToolDialog(button, currentAction, "samsung_pen_double_press", preferences);
                break;
            }
        }
    }
}
