/*
 * Dispatches clicks on a feature configuration screen by an integer kind fixed at construction.
 * Several kinds forward straight to the activity: toggling multi-row layout, applying one of six
 * canvas modes with the clicked view, or checking feature access before saving a tool combo.
 * Others open screens or dialogs: a background picker, the main screen with a reward-ad extra, a
 * help dialog whose content is chosen by the clicked view's id, or a desktop shortcut. Membership
 * checks through MembershipHelper gate the picker, the quick-switch guide and the shortcut.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BackgroundPickerActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.DemoDialog;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;

public final class FeatureConfigClickListener implements View.OnClickListener {

    public final FeatureConfigActivity activity;
    /**
     * Values 0 to 11 map to specific cases; any other value goes to the desktop shortcut branch.
     */
    public final int kind;

    public FeatureConfigClickListener(FeatureConfigActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                // start background selector activity
                if (!MembershipHelper.hasAnyMembership(activity) && !MembershipHelper.canAccessFeature(activity, "show_grid")) {
                    activity.checkFeatureAccess(R.string.show_grid_unlock_title, "show_grid");
                    break;
                }
                // If starting the picker throws, an overlay toast reports that the gallery can't
                // open, and the exception does not escape the click.
                try {
                    Intent intent = new Intent(activity, BackgroundPickerActivity.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    OverlayToastUtil.showOverlayToast(activity.getApplicationContext(),
                            activity.getString(R.string.bg_cannot_open_gallery), 1500);
                }
                break;
            }
            case 1: {
                activity.animateExpandMultiRow(false);
                break;
            }
            case 2: {
                // 获取更多色板 — 跳转到 MainActivity 并触发广告
                Intent adIntent = new Intent(activity, MainActivity.class);
                adIntent.putExtra("show_reward_ad_for_colors", true);
                // Because of SINGLE_TOP, a MainActivity instance already on top of its task
                // receives this intent instead of a new instance being created.
                adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(adIntent);
                break;
            }
            case 3: {
                // When checkFeatureAccess returns false, the click ends before any combos are
                // loaded.
                if (!activity.checkFeatureAccess(R.string.tool_combo_unlock_title, "tool_combo")) return;
                // Combos are reloaded on every tap, so the count checked below is read fresh each
                // time.
                java.util.ArrayList<String[]> combos = activity.loadToolCombos();
                // The cap is 5 combos: with 5 saved, the limit toast appears; with 3 saved, the
                // input dialog proposes a default name numbered 4.
                if (combos.size() >= 5) {
                    OverlayToastUtil.showOverlayToast(activity, activity.getString(R.string.tool_combo_max_limit, 5), 2000);
                } else {
                    String defaultName = activity.getString(R.string.tool_combo_default_name, combos.size() + 1);
                    DialogUtils.showInputDialog(activity, activity.getString(R.string.tool_combo_save_title),
                            defaultName, new CallbackBundle(activity, defaultName, combos));
                }
                break;
            }
            case 4: {
                // An empty title means no dialog: a clicked id that matches none of the branches
                // below leaves title empty, and the click does nothing.
                String title = "";
                String desc = "";
                String videoUrl = "";
                // The help content depends on which button was clicked, so a single listener
                // instance can serve every help icon.
                int id = v.getId();
                if (id == R.id.imgBtn_click_animation) {
                    title = activity.getString(R.string.click_animation_title);
                    desc = activity.getString(R.string.click_animation_desc);
                    videoUrl = "https://media.example/guide/function_config/click_animation.mp4";
                } else if (id == R.id.imgBtn_adsorption_guide) {
                    title = activity.getString(R.string.auto_adsorption_title);
                    desc = activity.getString(R.string.auto_adsorption_desc);
                    videoUrl = "https://media.example/guide/function_config/adsorption.mp4";
                } else if (id == R.id.imgBtn_hidden_edge) {
                    title = activity.getString(R.string.hidden_edge_title);
                    desc = activity.getString(R.string.hidden_edge_desc);
                    videoUrl = "https://media.example/guide/function_config/hidden_edge.mp4";
                } else if (id == R.id.imgBtn_mirror_flip) {
                    title = activity.getString(R.string.mirror_flip_title);
                    desc = activity.getString(R.string.mirror_flip_desc);
                    videoUrl = "";
                } else if (id == R.id.imgBtn_vertical_pen) {
                    title = activity.getString(R.string.toolbar_arrangement_title);
                    desc = activity.getString(R.string.toolbar_arrangement_desc);
                    videoUrl = "https://media.example/guide/function_config/toolbar_orientation.mp4";
                } else if (id == R.id.imgBtn_double_tap_operation) {
                    title = activity.getString(R.string.double_tap_operation);
                    desc = activity.getString(R.string.tip_double_tap_operation);
                    videoUrl = "";
                } else if (id == R.id.imgBtn_auto_clear) {
                    title = activity.getString(R.string.auto_clear_title);
                    desc = activity.getString(R.string.auto_clear_desc);
                    videoUrl = "https://media.example/guide/function_config/auto_clear.mp4";
                } else if (id == R.id.imgBtn_hide_content_with_pen) {
                    // This button builds two pages, one for on and one for off, and breaks out
                    // directly, skipping the single-page dialog at the end.
                    java.util.ArrayList<DemoDialog.DemoPage> pages = new java.util.ArrayList<>();
                    pages.add(new DemoDialog.DemoPage(
                            activity.getString(R.string.unified_display_on_title),
                            activity.getString(R.string.unified_display_on_desc),
                            "https://media.example/guide/function_config/persistent_display_on.mp4"));
                    pages.add(new DemoDialog.DemoPage(
                            activity.getString(R.string.unified_display_off_title),
                            activity.getString(R.string.unified_display_off_desc),
                            "https://media.example/guide/function_config/persistent_display_off.mp4"));
                    new DemoDialog(activity, pages).dialog.show();
                    break;
                } else if (id == R.id.imgBtn_touchpen_mode) {
                    title = activity.getString(R.string.stylus_anti_mistouch_title);
                    desc = activity.getString(R.string.stylus_anti_mistouch_desc);
                    videoUrl = "";
                } else if (id == R.id.imgBtn_smart_shape) {
                    title = activity.getString(R.string.smart_shape);
                    desc = activity.getString(R.string.smart_shape_desc);
                    videoUrl = "";
                } else if (id == R.id.imgBtn_tap_no_draw) {
                    title = activity.getString(R.string.tap_no_draw);
                    desc = activity.getString(R.string.tap_no_draw_desc);
                    videoUrl = "";
                } else if (id == R.id.imgBtn_finger_swipe) {
                    title = activity.getString(R.string.feature_config_finger_swipe);
                    desc = activity.getString(R.string.finger_swipe_help_desc);
                    videoUrl = "";
                } else if (id == R.id.imgBtn_close_board_on_back) {
                    title = activity.getString(R.string.close_board_on_back_title);
                    desc = activity.getString(R.string.close_board_on_back_desc);
                    videoUrl = "";
                } else if (id == R.id.imgBtn_auto_close_touch_through) {
                    title = activity.getString(R.string.feature_config_auto_close_penetration_on_tool_switch);
                    desc = activity.getString(R.string.feature_config_auto_close_penetration_on_tool_switch_desc);
                    videoUrl = "";
                } else if (id == R.id.imgBtn_clear_with_through) {
                    title = activity.getString(R.string.feature_config_clear_with_through);
                    desc = activity.getString(R.string.feature_config_clear_with_through_desc);
                    videoUrl = "";
                } else if (id == R.id.imgBtn_two_finger_operation) {
                    title = activity.getString(R.string.two_finger_move_zoom_title);
                    desc = activity.getString(R.string.feature_config_two_finger_operation_desc);
                    videoUrl = "";
                } else if (id == R.id.quick_switch_guide) {
                    // Non-members see a member-only prompt and the method returns before any
                    // dialog is built.
                    if (!MembershipHelper.hasAnyMembership(activity)) {
                        FloatingBallService.showMemberOnlyPrompt(
                                activity, activity.getString(R.string.quick_switch_guide_title));
                        return;
                    }
                    title = activity.getString(R.string.quick_switch_guide_title);
                    desc = activity.getString(R.string.quick_switch_guide_desc);
                    videoUrl = "https://media.example/guide/function_config/quick_switch.jpg";
                }
                // TextUtils.isEmpty treats null and empty the same way, so only a matched branch
                // reaches the dialog.
                if (!TextUtils.isEmpty(title)) {
                    java.util.ArrayList<DemoDialog.DemoPage> pages = new java.util.ArrayList<>();
                    pages.add(new DemoDialog.DemoPage(title, desc, videoUrl));
                    new DemoDialog(activity, pages).dialog.show();
                }
                break;
            }
            case 5: {
                // Cases 5 to 10 differ only in the CanvasMode value; each passes the clicked view
                // along with it.
                activity.applyCanvasMode(v, FloatingBallService.CanvasMode.FULL_SCREEN);
                break;
            }
            case 6: {
                activity.applyCanvasMode(v, FloatingBallService.CanvasMode.FLOATING);
                break;
            }
            case 7: {
                activity.applyCanvasMode(v, FloatingBallService.CanvasMode.LEFT_HALF);
                break;
            }
            case 8: {
                activity.applyCanvasMode(v, FloatingBallService.CanvasMode.RIGHT_HALF);
                break;
            }
            case 9: {
                activity.applyCanvasMode(v, FloatingBallService.CanvasMode.UP_HALF);
                break;
            }
            case 10: {
                activity.applyCanvasMode(v, FloatingBallService.CanvasMode.DOWN_HALF);
                break;
            }
            case 11: {
                // Case 11 and case 1 call the same method, with true and false respectively.
                activity.animateExpandMultiRow(true);
                break;
            }
            default: {
                // 非会员时提示，会员则创建桌面快捷方式
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Only members reach the shortcut helper; non-members get a prompt titled with the
                // shortcut label.
                if (!MembershipHelper.hasAnyMembership(activity)) {
                    FloatingBallService.showMemberOnlyPrompt(
                            activity, activity.getString(R.string.create_desktop_shortcut));
                    break;
                }
                com.welsarex.miu.util.DesktopShortcutHelper.addDesktopShortcut(activity, true);
                break;
            }
        }
    }
}
