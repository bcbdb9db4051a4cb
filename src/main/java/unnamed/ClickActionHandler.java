/*
 * Runs one of six click behaviours chosen by branchId, using eight untyped slots that each
 * constructor fills in its own layout. Each branch casts the slots back to the types its
 * constructor stored, so a handler must be built with the slot layout its branch expects. Branches
 * 0 and 4 save a radio choice to SharedPreferences, update a summary button, show an overlay toast
 * and dismiss the dialog. Branches 1 and 2 check and save a canvas size, from an activity or from
 * the floating service. Branch 3 switches a file panel to its screenshot tab, and any other id
 * toggles pattern selection or sets up pattern placement on the drawing view.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.PenAdvancedSettingsActivity;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.CanvasSizePrefs;
import com.welsarex.miu.util.DebugFloatWindow;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;
import java.util.HashSet;

public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Picks the branch in onClick. The two typed constructors fix it at 4 or 3, and the other two
     * take it as an argument; values outside 0 to 4 fall to the default pattern branch.
     */
    public final int branchId;
    /**
     * Owning activity, service or drawing view, cast to the type each branch needs.
     */
    public final Object host;
    /**
     * The remaining slots hold different objects per branch, as assigned in each constructor, and
     * their names say nothing fixed about what they hold.
     */
    public final Object widgetA;
    public final Object widgetB;
    public final Object dataA;
    public final Object dataB;
    public final View targetView;
    public final Object extraView;

    /**
     * Builds a branch 4 handler for the pen gesture dialog. The switch may be null, and then the
     * immersive flag is not written.
     */
    public ClickActionHandler(PenAdvancedSettingsActivity activity,
                              RadioGroup radioGroup,
                              SharedPreferences prefs,
                              String prefKey,
                              Switch sSwitch,
                              Button tvValue,
                              View dialogView) {
        this.branchId = 4;
        this.host = activity;
        this.widgetA = radioGroup;
        this.dataA = prefs;
        this.dataB = prefKey;
        this.widgetB = sSwitch;
        this.targetView = tvValue;
        this.extraView = dialogView;
    }

    /**
     * Stores its arguments in order. Branch 0 expects an activity, a RadioGroup, a String array of
     * values, prefs, a key, a Button and an overlay view. The default branch expects a drawing
     * view, a one-element boolean array, a HashSet, a FrameLayout, an ImageView, a TextView and a
     * File.
     */
    public ClickActionHandler(KeyEvent.Callback owner, Object first, Object second, Object third, Object fourth,
                              TextView textView, Object extra, int branchId) {
        this.branchId = branchId;
        this.host = owner;
        this.widgetA = first;
        this.widgetB = second;
        this.dataA = third;
        this.dataB = fourth;
        this.targetView = textView;
        this.extraView = extra;
    }

    /**
     * Serves branches 1 and 2, which cast the owner to the activity or to the service. The two int
     * arrays are one-element cells, and an accepted click writes the size into them so the
     * caller's copy follows the saved value.
     */
    public ClickActionHandler(ContextWrapper owner, EditText widthInput, EditText heightInput,
                              int[] tempWidth, int[] tempHeight, View buttonConfirm, TextView canvasSizeTV,
                              int branchId) {
        this.branchId = branchId;
        this.host = owner;
        this.widgetA = widthInput;
        this.widgetB = heightInput;
        this.dataA = tempWidth;
        this.dataB = tempHeight;
        this.extraView = buttonConfirm;
        this.targetView = canvasSizeTV;
    }

    /**
     * Builds a branch 3 handler for the screenshot tab of the file panel. The empty-state view is
     * a LinearLayout despite its name.
     */
    public ClickActionHandler(FloatingBallService service,
                              SharedPreferences prefs,
                              View panelView,
                              View tabScreenshot,
                              SavedDrawingAdapter dAdapter,
                              RecyclerView dRV,
                              LinearLayout emptyTV) {
        this.branchId = 3;
        this.host = service;
        this.dataA = prefs;
        this.extraView = panelView;
        this.widgetA = tabScreenshot;
        this.widgetB = dAdapter;
        this.dataB = dRV;
        this.targetView = emptyTV;
    }

    @Override
    public final void onClick(View v) {
        switch (branchId) {
            case 0: {
                FeatureConfigActivity activity = (FeatureConfigActivity) host;
                RadioGroup radioGroup = (RadioGroup) widgetA;
                String[] values = (String[]) widgetB;
                SharedPreferences prefs = (SharedPreferences) dataA;
                String settingKey = (String) dataB;
                Button summary = (Button) targetView;
                View overlay = (View) extraView;

                // The checked radio button id is the index of the chosen value
                int checkedId = radioGroup.getCheckedRadioButtonId();
                // Stays null when no button is checked (id -1) or the checked id is not a valid
                // index into values; then nothing is saved.
                String newValue = null;
                for (int i = 0; i < values.length; i++) {
                    if (checkedId == i) {
                        newValue = values[i];
                        break;
                    }
                }
                if (newValue != null) {
                    prefs.edit().putString(settingKey, newValue).apply();
                    summary.setText(newValue);
                    String toastMsg = activity.getString(R.string.toast_setting_set_to) + newValue;
                    OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), toastMsg, 2000);
                }
                // The dialog closes whether or not a value was chosen.
                DialogUtils.dismissDialog(overlay);
                break;
            }
            case 1: {
                FeatureConfigActivity activity = (FeatureConfigActivity) host;
                EditText widthInput = (EditText) widgetA;
                EditText heightInput = (EditText) widgetB;
                int[] tempWidth = (int[]) dataA;
                int[] tempHeight = (int[]) dataB;
                View buttonConfirm = (View) extraView;
                TextView canvasSizeTV = (TextView) targetView;

                // The haptic tick fires on every tap, even when the input is rejected afterwards.
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                String wStr = widthInput.getText().toString().trim();
                String hStr = heightInput.getText().toString().trim();
                // Both fields must be non-empty, or the tap does nothing more.
                if (!wStr.isEmpty() && !hStr.isEmpty()) {
                    try {
                        // A number too large for an int, such as 9999999999, throws
                        // NumberFormatException and is ignored like text.
                        int w = Integer.parseInt(wStr);
                        int h = Integer.parseInt(hStr);
                        // Caps each side at 6400, so 8000 by 3000 becomes 6400 by 3000. The cap
                        // runs before the sign check, so zero or a negative value is still
                        // rejected.
                        w = Math.min(w, 6400);
                        h = Math.min(h, 6400);
                        if (w > 0 && h > 0) {
                            CanvasSizePrefs.saveSize(activity, w, h);
                            // Other components get the new size as float extras through the local
                            // broadcast, while branch 2 applies it to the drawing view directly.
                            Intent intent = new Intent("com.welsarex.miu.ACTION_CANVAS_VIRTUAL_SIZE_CHANGED");
                            intent.putExtra("width", (float) w);
                            intent.putExtra("height", (float) h);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            // The accepted size is written back into the caller's cells before the
                            // confirm button is disabled and dimmed to half opacity.
                            tempWidth[0] = w;
                            tempHeight[0] = h;
                            buttonConfirm.setEnabled(false);
                            buttonConfirm.setAlpha(0.5f);
                            if (canvasSizeTV != null) {
                                canvasSizeTV.setVisibility(View.GONE);
                            }
                            // The toast shows the clamped values, so an entry of 8000 is reported
                            // as 6400.
                            String toastMsg = activity.getString(R.string.float_canvas_size) + ": " + w + " × " + h;
                            OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), toastMsg, 1500);
                        }
                    } catch (NumberFormatException e) {
                        // Non-numeric input is ignored.
                    }
                }
                break;
            }
            case 2: {
                FloatingBallService service = (FloatingBallService) host;
                EditText widthInput = (EditText) widgetA;
                EditText heightInput = (EditText) widgetB;
                int[] tempWidth = (int[]) dataA;
                int[] tempHeight = (int[]) dataB;
                View buttonConfirm = (View) extraView;
                TextView canvasSizeTV = (TextView) targetView;

                Context ctx = FloatingBallService.context;
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                String wStr = widthInput.getText().toString().trim();
                String hStr = heightInput.getText().toString().trim();
                if (!wStr.isEmpty() && !hStr.isEmpty()) {
                    try {
                        int w = Integer.parseInt(wStr);
                        int h = Integer.parseInt(hStr);
                        w = Math.min(w, 6400);
                        h = Math.min(h, 6400);
                        if (w > 0 && h > 0) {
                            // Same checks as branch 1, but the service is the context for saving.
                            CanvasSizePrefs.saveSize(service, w, h);
                            ScreenDrawingView dv = service.drawingView;
                            // With no drawing view the size is only saved. Otherwise it is set on
                            // the view and the canvas redrawn.
                            if (dv != null) {
                                dv.setVirtualSize(w, h);
                                service.drawingView.refreshCanvas(null);
                            }
                            tempWidth[0] = w;
                            tempHeight[0] = h;
                            buttonConfirm.setEnabled(false);
                            buttonConfirm.setAlpha(0.5f);
                            if (canvasSizeTV != null) {
                                canvasSizeTV.setVisibility(View.GONE);
                            }
                            String toastMsg = service.getString(R.string.float_canvas_size) + ": " + w + " × " + h;
                            OverlayToastUtil.showOverlayToast(service.getApplicationContext(), toastMsg, 1500);
                        }
                    } catch (NumberFormatException e) {
                        // Non-numeric input is ignored.
                    }
                }
                break;
            }
            case 3: {
                FloatingBallService service = (FloatingBallService) host;
                SharedPreferences prefs = (SharedPreferences) dataA;
                View panelView = (View) extraView;
                View tabScreenshot = (View) widgetA;
                SavedDrawingAdapter dAdapter = (SavedDrawingAdapter) widgetB;
                RecyclerView dRV = (RecyclerView) dataB;
                LinearLayout emptyTV = (LinearLayout) targetView;

                // Records the screenshot tab as current on the service and in prefs under
                // file_manager_secondary_tab.
                service.drawingsTabSelected = false;
                service.currentSecondaryTab = "screenshot";
                CommonUtils.putStringPref("file_manager_secondary_tab", prefs, "screenshot");

                LinearLayout ll_secondary_tabs = panelView.findViewById(R.id.ll_secondary_tabs);
                // Selection is cleared across the secondary tab row before this tab is marked, so
                // it ends up as the marked tab.
                FloatingBallService.clearTabSelection(ll_secondary_tabs);
                tabScreenshot.setSelected(true);

                TextView tvScreenshot = tabScreenshot.findViewById(R.id.tv_tab_screenshot);
                if (tvScreenshot != null) {
                    tvScreenshot.setTypeface(null, android.graphics.Typeface.BOLD);
                }

                // Turns off collect-only mode before reloading. The saved drawings then load on
                // the shared cache pool, away from the click, and the loader gets the adapter,
                // list and empty-state view to fill.
                dAdapter.setCollectOnly(false);
                TaskPool.CACHE.execute(new SavedDrawingLoader(service, dAdapter, dRV, emptyTV, 0));
                break;
            }
            case 4: {
                PenAdvancedSettingsActivity activity = (PenAdvancedSettingsActivity) host;
                RadioGroup radioGroup = (RadioGroup) widgetA;
                SharedPreferences prefs = (SharedPreferences) dataA;
                String prefKey = (String) dataB;
                Switch sSwitch = (Switch) widgetB;
                Button tvValue = (Button) targetView;
                View dialogView = (View) extraView;

                // actionOptions and radioIds are parallel arrays of 31 entries each. Entry i of
                // one belongs to entry i of the other, so an added or moved action must change
                // both in the same place.
                String[] actionOptions = new String[]{
                        activity.getString(R.string.shortcut_none),
                        activity.getString(R.string.shortcut_undo),
                        activity.getString(R.string.shortcut_ballpoint_pen),
                        activity.getString(R.string.shortcut_highlighter),
                        activity.getString(R.string.shortcut_fountain_pen),
                        activity.getString(R.string.shortcut_laser_pen),
                        activity.getString(R.string.shortcut_eraser),
                        activity.getString(R.string.shortcut_line),
                        activity.getString(R.string.shortcut_lasso),
                        activity.getString(R.string.shortcut_sequence),
                        activity.getString(R.string.shortcut_clear_all),
                        activity.getString(R.string.shortcut_clear_stroke),
                        activity.getString(R.string.shortcut_clear_text),
                        activity.getString(R.string.shortcut_clear_image),
                        activity.getString(R.string.shortcut_screenshot),
                        activity.getString(R.string.shortcut_screen_record),
                        activity.getString(R.string.shortcut_calculator),
                        activity.getString(R.string.shortcut_timer),
                        activity.getString(R.string.shortcut_notes),
                        activity.getString(R.string.shortcut_text),
                        activity.getString(R.string.shortcut_image),
                        activity.getString(R.string.shortcut_sticker),
                        activity.getString(R.string.shortcut_extract_text),
                        activity.getString(R.string.shortcut_touch_through),
                        activity.getString(R.string.shortcut_toolbox),
                        activity.getString(R.string.shortcut_close_board),
                        activity.getString(R.string.shortcut_tool_cycle),
                        activity.getString(R.string.shortcut_clear_records),
                        activity.getString(R.string.shortcut_save_drawing),
                        activity.getString(R.string.shortcut_export_image),
                        activity.getString(R.string.shortcut_open_saved_drawing)
                };
                int[] radioIds = new int[]{
                        R.id.rb_none,
                        R.id.rb_withdraw,
                        R.id.rb_pen_tool,
                        R.id.rb_highlighter,
                        R.id.rb_fountain_pen,
                        R.id.rb_laser_pen,
                        R.id.rb_eraser,
                        R.id.rb_line_tool,
                        R.id.rb_lasso_tool,
                        R.id.rb_seq_marker,
                        R.id.rb_clear_all,
                        R.id.rb_clear_draw,
                        R.id.rb_clear_text,
                        R.id.rb_clear_img,
                        R.id.rb_screenshot,
                        R.id.rb_screen_recording,
                        R.id.rb_calculator,
                        R.id.rb_timer,
                        R.id.rb_notes,
                        R.id.rb_add_text,
                        R.id.rb_add_image,
                        R.id.rb_add_pattern,
                        R.id.rb_extract_text,
                        R.id.rb_switch_through,
                        R.id.rb_toolbox,
                        R.id.rb_close_board,
                        R.id.rb_tool_cycle,
                        R.id.rb_open_clear_records,
                        R.id.rb_save_drawing,
                        R.id.rb_save_png,
                        R.id.rb_open_saved_drawing
                };

                // Scans in array order and takes the first checked button. Ids missing from this
                // layout give null and are skipped.
                String selected = null;
                for (int i = 0; i < radioIds.length; i++) {
                    android.widget.RadioButton rb = radioGroup.findViewById(radioIds[i]);
                    if (rb != null && rb.isChecked()) {
                        // The saved value is the label string in the current language, not a fixed
                        // code.
                        selected = actionOptions[i];
                        break;
                    }
                }

                // With nothing checked, no pref, label, toast or log changes, but the dialog still
                // closes.
                if (selected != null) {
                    CommonUtils.putStringPref(prefKey, prefs, selected);

                    // The immersive flag uses one shared key whatever the gesture key is, and is
                    // saved only when the dialog has a switch.
                    if (sSwitch != null) {
                        CommonUtils.putBooleanPref(prefs, "switch_shortcut_immersive", sSwitch.isChecked());
                    }

                    tvValue.setText(selected);
                    String toastMsg = activity.getString(R.string.toast_setting_set_to) + selected;
                    OverlayToastUtil.showOverlayToast(activity.getApplicationContext(), toastMsg, 2000);

                    // The debug log title depends on the gesture key. Both double-tap keys share
                    // one title, and any other key gets the generic title.
                    String logTitle;
                    if ("stylus_gesture_pinch".equals(prefKey)) {
                        logTitle = "PenGesture-轻捏";
                    } else if ("stylus_gesture_swipe_up".equals(prefKey)) {
                        logTitle = "PenGesture-上滑";
                    } else if ("stylus_gesture_swipe_down".equals(prefKey)) {
                        logTitle = "PenGesture-下滑";
                    } else if ("stylus_gesture_double_tap".equals(prefKey)
                            || "stylus_gesture_double_tap_oppo".equals(prefKey)) {
                        logTitle = "PenGesture-双击";
                    } else if ("stylus_gesture_single_tap_oppo".equals(prefKey)) {
                        logTitle = "PenGesture-单击";
                    } else {
                        logTitle = "PenGesture";
                    }
                    DebugFloatWindow.log(-1, logTitle, "已设置为：" + selected);
                }
                DialogUtils.dismissDialog(dialogView);
                break;
            }
            default: {
                ScreenDrawingView drawingView = (ScreenDrawingView) host;
                boolean[] selectionMode = (boolean[]) widgetA;
                HashSet selectedViews = (HashSet) widgetB;
                FrameLayout itemOverlay = (FrameLayout) dataA;
                ImageView checkMark = (ImageView) dataB;
                TextView actionView = (TextView) targetView;
                File patternFile = (File) extraView;

                // The mode flag sits in a one-element array so that a change made elsewhere is
                // seen here. The set holds the tapped views themselves.
                if (selectionMode[0]) {
                    // Toggle selection of the tapped pattern
                    if (selectedViews.contains(v)) {
                        // Deselecting hides the check mark, and the item overlay stays visible on
                        // both paths.
                        selectedViews.remove(v);
                        itemOverlay.setVisibility(View.VISIBLE);
                        checkMark.setVisibility(View.GONE);
                    } else {
                        selectedViews.add(v);
                        itemOverlay.setVisibility(View.VISIBLE);
                        checkMark.setVisibility(View.VISIBLE);
                    }
                    if (actionView != null) {
                        // The action view shows while at least one pattern is selected and hides
                        // when the set becomes empty.
                        actionView.setVisibility(!selectedViews.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } else {
                    // Close the list and wait for a tap on the canvas to place the pattern
                    FloatWindowUtils.removeFloatView("patterns_list");
                    // Marks the drawing view as waiting for placement and gives it the file to
                    // place. The toast uses the service's static context because this branch holds
                    // no other context.
                    drawingView.awaitingPatternPlacement = true;
                    drawingView.pendingPatternFile = patternFile;
                    Context context = FloatingBallService.context;
                    OverlayToastUtil.showOverlayToast(context, context.getString(R.string.drawing_view_tap_canvas_place), 2000);
                }
                break;
            }
        }
    }
}
