/*
 * Bundles many unrelated click actions into one OnClickListener, with the integer kind choosing
 * the branch that runs. Each constructor stores up to five captured objects in the slots first to
 * fifth, often in a different order than its parameters. onClick casts the slots back to the types
 * that its branch expects. Several branches mutate holder objects shared with the code that built
 * the listener: single-element arrays, sets, preferences and service fields. Those changes stay
 * visible to that code across clicks.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.SettingsActivity;
import com.welsarex.miu.activity.ShortcutImmersiveSwitchListener;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.VideoPreviewWindow;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.SelectedViewsAnimator;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Shared click listener; {@code kind} selects which handler runs in {@link #onClick(View)}
 * and how the captured values are interpreted.
 */
public final class FiveSlotClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * The meaning of each slot depends on kind. If a kind is paired with slots of the wrong types,
     * the cast in its branch throws a ClassCastException only when the view is clicked, not at
     * construction.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Multi-select toggle (kind 8). The boolean array and the HashSet are stored by reference, so
     * flips and clears made in onClick are seen by the caller that holds the same objects.
     */
    public FiveSlotClickListener(boolean[] multiSelectState, TextView toggleButton, LinearLayout rowContainer, HashSet selectedItems, TextView selectionActionView) {
        this.kind = 8;
        this.first = multiSelectState;
        this.fifth = toggleButton;
        this.second = rowContainer;
        this.third = selectedItems;
        this.fourth = selectionActionView;
    }

    /**
     * Quick-tool picker dialog (kind 1). The preference key goes to second, its default value to
     * fourth, and the button whose label is updated to fifth.
     */
    public FiveSlotClickListener(FeatureConfigActivity activity, SharedPreferences preferences, String currentFunction, final String cloudStorage, final Button quickToolStored, final String[] cloudDriveName) {
        this.kind = 1;
        this.first = activity;
        this.third = preferences;
        this.second = currentFunction;
        this.fourth = cloudStorage;
        this.fifth = quickToolStored;
    }

    /**
     * Custom canvas background (kind 4). The indicator goes to fourth and the overlay to third.
     * The runnable array goes to fifth, and slot 0 of that array must hold a refresh action by
     * click time.
     */
    public FiveSlotClickListener(FloatingBallService service, View selectedIndicator, View selectedOverlay, Runnable[] refreshActions, String backgroundUri) {
        this.kind = 4;
        this.first = service;
        this.fourth = selectedIndicator;
        this.third = selectedOverlay;
        this.fifth = refreshActions;
        this.second = backgroundUri;
    }

    /**
     * Correction submit (kind 3). The confirm label view is kept in fifth, the loading overlay in
     * third and the loading text in fourth.
     */
    public FiveSlotClickListener(FloatingBallService service, EditText etCorrectionInput, TextView correctionDialog, FrameLayout flLoadingOverlay, TextView tvLoading) {
        this.kind = 3;
        this.first = service;
        this.second = etCorrectionInput;
        this.fifth = correctionDialog;
        this.third = flLoadingOverlay;
        this.fourth = tvLoading;
    }

    /**
     * The slots do not follow the parameter order: primaryView is stored in fourth and
     * secondaryView in third.
     */
    public FiveSlotClickListener(FloatingBallService service, Object target, View primaryView, View secondaryView, View tertiaryView, final int i) {
        this.kind = i;
        this.first = service;
        this.second = target;
        this.fourth = primaryView;
        this.third = secondaryView;
        this.fifth = tertiaryView;
    }

    public FiveSlotClickListener(Object first, Serializable second, Object third, Object fourth, Object fifth, final int i) {
        this.kind = i;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Here profile is stored in fourth and console in fifth, the reverse of their parameter order.
     */
    public FiveSlotClickListener(AppCompatActivity appCompatActivity, Object toggleChecked, Object statusText, Object console, View profile, final int i) {
        this.kind = i;
        this.first = appCompatActivity;
        this.second = toggleChecked;
        this.third = statusText;
        this.fifth = console;
        this.fourth = profile;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Bookmark removal row: first is the activity, second the bookmark key, third the
                // list, fourth the row and fifth an optional empty-state view.
                BrowserActivity browserActivity = (BrowserActivity) this.first;
                String str = (String) this.second;
                ViewGroup viewGroup = (ViewGroup) this.third;
                View view2 = (View) this.fourth;
                TextView currentConversation5 = (TextView) this.fifth;
                view.performHapticFeedback(1);
                browserActivity.removeBookmark(str);
                Toast.makeText(browserActivity, R.string.browser_bookmark_removed, Toast.LENGTH_SHORT).show();
                // The row is removed after the bookmark is deleted. When the list becomes empty,
                // the empty-state view, if one was given, is made visible.
                viewGroup.removeView(view2);
                if (viewGroup.getChildCount() == 0 && currentConversation5 != null) {
                    currentConversation5.setVisibility(0);
                    return;
                }
                return;
            case 1:
                FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity) this.first;
                SharedPreferences sharedPreferences = (SharedPreferences) this.third;
                String str3 = (String) this.second;
                String str4 = (String) this.fourth;
                Button button = (Button) this.fifth;
                // Reads the function currently stored under the key in second, falling back to the
                // default in fourth when no value has been saved yet.
                String string = sharedPreferences.getString(str3, str4);
                View view3 = DialogUtils.inflateDialog(featureConfigActivity, R.layout.dialog_quick_tool_select, true);
                TextView currentConversation6 = (TextView) view3.findViewById(R.id.tv_title);
                RadioGroup radioGroup = (RadioGroup) view3.findViewById(R.id.rg_functions);
                Button button2 = (Button) view3.findViewById(R.id.btn_cancel);
                Button button3 = (Button) view3.findViewById(R.id.btn_confirm);
                Switch shortcutImmersiveSwitch = (Switch) view3.findViewById(R.id.switch_shortcut_immersive);
                boolean z = sharedPreferences.getBoolean("switch_shortcut_immersive", false);
                // The immersive switch is optional in the layout. When present, it shows the
                // stored flag and writes changes through its own listener.
                if (shortcutImmersiveSwitch != null) {
                    shortcutImmersiveSwitch.setChecked(z);
                    shortcutImmersiveSwitch.setOnCheckedChangeListener(new ShortcutImmersiveSwitchListener(featureConfigActivity, sharedPreferences, shortcutImmersiveSwitch, 0));
                }
                // Clears any earlier check so that at most the stored function ends up selected.
                // If nothing matches, the group stays with no selection.
                radioGroup.clearCheck();
                // iArr and strArr are parallel: index i of one belongs with index i of the other,
                // and the loop bound 30 is their shared length. Adding a function means extending
                // both arrays and the bound together.
                int[] iArr = {R.id.rb_withdraw, R.id.rb_pen_tool, R.id.rb_highlighter, R.id.rb_fountain_pen, R.id.rb_laser_pen, R.id.rb_eraser, R.id.rb_line_tool, R.id.rb_lasso_tool, R.id.rb_seq_marker, R.id.rb_clear_all, R.id.rb_clear_draw, R.id.rb_clear_text, R.id.rb_clear_img, R.id.rb_screenshot, R.id.rb_screen_recording, R.id.rb_calculator, R.id.rb_timer, R.id.rb_notes, R.id.rb_add_text, R.id.rb_add_image, R.id.rb_add_pattern, R.id.rb_extract_text, R.id.rb_switch_through, R.id.rb_toolbox, R.id.rb_close_board, R.id.rb_tool_cycle, R.id.rb_open_clear_records, R.id.rb_save_drawing, R.id.rb_save_png, R.id.rb_open_saved_drawing};
                String[] strArr = {featureConfigActivity.getString(R.string.shortcut_undo), featureConfigActivity.getString(R.string.shortcut_ballpoint_pen), featureConfigActivity.getString(R.string.shortcut_highlighter), featureConfigActivity.getString(R.string.shortcut_fountain_pen), featureConfigActivity.getString(R.string.shortcut_laser_pen), featureConfigActivity.getString(R.string.shortcut_eraser), featureConfigActivity.getString(R.string.shortcut_line), featureConfigActivity.getString(R.string.shortcut_lasso), featureConfigActivity.getString(R.string.shortcut_sequence), featureConfigActivity.getString(R.string.shortcut_clear_all), featureConfigActivity.getString(R.string.shortcut_clear_stroke), featureConfigActivity.getString(R.string.shortcut_clear_text), featureConfigActivity.getString(R.string.shortcut_clear_image), featureConfigActivity.getString(R.string.shortcut_screenshot), featureConfigActivity.getString(R.string.shortcut_screen_record), featureConfigActivity.getString(R.string.shortcut_calculator), featureConfigActivity.getString(R.string.shortcut_timer), featureConfigActivity.getString(R.string.shortcut_notes), featureConfigActivity.getString(R.string.shortcut_text), featureConfigActivity.getString(R.string.shortcut_image), featureConfigActivity.getString(R.string.shortcut_sticker), featureConfigActivity.getString(R.string.shortcut_extract_text), featureConfigActivity.getString(R.string.shortcut_touch_through), featureConfigActivity.getString(R.string.shortcut_toolbox), featureConfigActivity.getString(R.string.shortcut_close_board), featureConfigActivity.getString(R.string.shortcut_tool_cycle), featureConfigActivity.getString(R.string.shortcut_clear_records), featureConfigActivity.getString(R.string.shortcut_save_drawing), featureConfigActivity.getString(R.string.shortcut_export_image), featureConfigActivity.getString(R.string.shortcut_open_saved_drawing)};
                for (int i = 0; i < 30; i++) {
                    // The stored value is matched against the localized labels, so only a value
                    // saved in the current language finds its button. The first match that has a
                    // button is checked and the loop stops. A match whose button is missing from
                    // the layout lets the search continue.
                    if (strArr[i].equals(string)) {
                        RadioButton radioButton = (RadioButton) radioGroup.findViewById(iArr[i]);
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                            break;
                        }
                    }
                }
                // pendingListScroll is a one-shot flag, cleared before use so later dialogs open
                // unscrolled. The scroll is posted so it runs after the ScrollView has been laid
                // out.
                if (featureConfigActivity.pendingListScroll) {
                    featureConfigActivity.pendingListScroll = false;
                    View findViewById = view3.findViewById(R.id.scroll_function_list);
                    if (findViewById instanceof ScrollView) {
                        final ScrollView scrollView = (ScrollView) findViewById;
                        scrollView.post(new ScrollDownRunnable(scrollView, 1));
                    }
                }
                button2.setOnClickListener(new ViewClickHandler(4, view3));
                // Confirm hands the group, preferences, key, switch, the outer button and the
                // dialog root to a ShortcutClickListener of kind 0, which handles saving.
                button3.setOnClickListener(new ShortcutClickListener(featureConfigActivity, radioGroup, sharedPreferences, str3, shortcutImmersiveSwitch, button, view3, 0));
                return;
            case 2:
                FeatureConfigActivity featureConfigActivity2 = (FeatureConfigActivity) this.first;
                RadioGroup radioGroup2 = (RadioGroup) this.second;
                Button button4 = (Button) this.third;
                SharedPreferences sharedPreferences2 = (SharedPreferences) this.fifth;
                View view4 = (View) this.fourth;
                // A result of -1 means nothing is selected. Nothing is saved then, but the dialog
                // is still dismissed below.
                int checkedRadioButtonId = radioGroup2.getCheckedRadioButtonId();
                if (checkedRadioButtonId != -1) {
                    RadioButton currentConversation7 = (RadioButton) radioGroup2.findViewById(checkedRadioButtonId);
                    // The button's tag carries the function key that is saved. The button text
                    // shows its display name. A button without a tag changes nothing.
                    String str7 = (String) currentConversation7.getTag();
                    if (str7 != null) {
                        button4.setText(featureConfigActivity2.getFunctionDisplayName(str7));
                        sharedPreferences2.edit().putString("double_tap_function", str7).apply();
                    }
                }
                DialogUtils.dismissDialog(view4);
                return;
            case 3:
                FloatingBallService floatingBallService = (FloatingBallService) this.first;
                EditText editText = (EditText) this.second;
                TextView textView = (TextView) this.fifth;
                FrameLayout frameLayout = (FrameLayout) this.third;
                TextView textView2 = (TextView) this.fourth;
                // The membership check comes first. Non-members only see a notice, and no input is
                // read.
                if (!FloatingBallService.isVipUser(FloatingBallService.context)) {
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.vip_feature_ai_correction), 2000);
                    return;
                } else {
                    // Empty or whitespace-only input is rejected before any busy state is shown.
                    if (editText.getText().toString().trim().isEmpty()) {
                        OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.input_correction_text), 2000);
                        return;
                    }
                    // The original label is kept so it can be put back after the processing text
                    // is shown.
                    CharSequence confirmLabel = textView.getText();
                    textView.setText(floatingBallService.getString(R.string.ai_correction_processing));
                    textView.setEnabled(false);
                    if (frameLayout != null) {
                        frameLayout.setVisibility(0);
                    }
                    if (textView2 != null) {
                        textView2.setText(floatingBallService.getString(R.string.ai_correction_processing));
                    }
                    OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.floating_ball_ai_correction_developing), 2000);
                    textView.setText(confirmLabel);
                    textView.setEnabled(true);
                    // The overlay is optional, so it is hidden only when one was given.
                    if (frameLayout != null) {
                        frameLayout.setVisibility(8);
                        return;
                    }
                    return;
                }
            case 4:
                FloatingBallService floatingBallService2 = (FloatingBallService) this.first;
                View view5 = (View) this.fourth;
                View view6 = (View) this.third;
                final Runnable[] runnableArr = (Runnable[]) this.fifth;
                String str8 = (String) this.second;
                // Members, or users with the "show_grid" feature unlocked, get texture style 3
                // with the background URI from second, saved together in one edit.
                if (FloatingBallService.isVipUser(FloatingBallService.context) || MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "show_grid")) {
                    floatingBallService2.canvasTextureStyle = 3;
                    floatingBallService2.getSharedPreferences("FloatingBallPrefs", 0).edit().putString("canvas_custom_background", str8).putInt("canvas_texture_style", floatingBallService2.canvasTextureStyle).apply();
                    // drawingView may be null when no drawing surface exists. The stored
                    // preferences still apply then.
                    ScreenDrawingView screenDrawingView = floatingBallService2.drawingView;
                    if (screenDrawingView != null) {
                        screenDrawingView.setTextureStyle(floatingBallService2.canvasTextureStyle);
                        floatingBallService2.drawingView.setCustomBackground(str8);
                    }
                    if (view5 != null) {
                        view5.setVisibility(0);
                    }
                    if (view6 != null) {
                        view6.setVisibility(0);
                    }
                    // Slot 0 of the shared array is run after the views change so dependent UI
                    // refreshes. It must be non-null by the time of the click.
                    runnableArr[0].run();
                    return;
                }
                // For users without access, the style is reset to 0 and persisted, the indicator
                // and overlay are hidden, and the same refresh runs.
                FloatingBallService.showVipRequiredNotice();
                floatingBallService2.canvasTextureStyle = 0;
                floatingBallService2.getSharedPreferences("FloatingBallPrefs", 0).edit().putInt("canvas_texture_style", floatingBallService2.canvasTextureStyle).apply();
                ScreenDrawingView screenDrawingView2 = floatingBallService2.drawingView;
                if (screenDrawingView2 != null) {
                    screenDrawingView2.setTextureStyle(floatingBallService2.canvasTextureStyle);
                }
                if (view5 != null) {
                    view5.setVisibility(8);
                }
                if (view6 != null) {
                    view6.setVisibility(8);
                }
                runnableArr[0].run();
                return;
            case 5:
                final FloatingBallService service = (FloatingBallService) this.first;
                SavedDrawingAdapter adapter = (SavedDrawingAdapter) this.second;
                View str9 = (View) this.fourth;
                RecyclerView savedDrawingsView = (RecyclerView) this.third;
                LinearLayout savedDrawingsEmptyHint = (LinearLayout) this.fifth;
                // The current time makes each dialog's tag distinct, so repeated clicks do not
                // reuse an earlier dialog tag.
                final String tag = "create_folder_" + System.currentTimeMillis();
                // The input starts empty. The ActionCallback of kind 2 receives the service, the
                // anchor view, the adapter, the list and the empty hint so it can act on the
                // entered name.
                FloatWindowUtils.showInputDialog(FloatingBallService.context, tag, service.getString(R.string.file_manager_create_folder), service.getString(R.string.file_manager_folder_name_hint), "", service.getString(R.string.cancel), service.getString(R.string.confirm), Boolean.FALSE, new ActionCallback(service, str9, adapter, savedDrawingsView, savedDrawingsEmptyHint, 2));
                return;
            case 6:
                FloatingBallService floatingBallService3 = (FloatingBallService) this.first;
                SharedPreferences sharedPreferences3 = (SharedPreferences) this.second;
                View view7 = (View) this.fourth;
                ImageView ivMenuTextColorIcon = (ImageView) this.third;
                TextView tvMenuTextColor = (TextView) this.fifth;
                view.performHapticFeedback(1);
                // This toggle reads the old value, stores its negation, then branches on the old
                // value. Old false switches to white text, and old true switches back to black.
                boolean z2 = sharedPreferences3.getBoolean("switch_menu_white_text", false);
                CommonUtils.putBooleanPref(sharedPreferences3, "switch_menu_white_text", !z2);
                if (!z2) {
                    floatingBallService3.applyWhiteTextTheme();
                    FloatingBallService.updateMenuTextColor(view7, true);
                    if (ivMenuTextColorIcon != null) {
                        ivMenuTextColorIcon.setImageResource(R.drawable.ic_add_color_w);
                    }
                    FloatingBallService.updateMenuIconColor(view7, true);
                    floatingBallService3.setMenuWhiteText(true);
                    // Both branches keep the label colour. The text always offers the opposite of
                    // the mode just applied.
                    tvMenuTextColor.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                    tvMenuTextColor.setText(floatingBallService3.getString(R.string.switch_to_black_text));
                    return;
                }
                floatingBallService3.applyBlackTextTheme();
                FloatingBallService.updateMenuTextColor(view7, false);
                if (ivMenuTextColorIcon != null) {
                    ivMenuTextColorIcon.setImageResource(R.drawable.ic_add_color_b);
                }
                FloatingBallService.updateMenuIconColor(view7, false);
                floatingBallService3.setMenuWhiteText(false);
                tvMenuTextColor.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                tvMenuTextColor.setText(floatingBallService3.getString(R.string.switch_to_white_text));
                return;
            case 7:
                boolean[] zArr = (boolean[]) this.first;
                int[] iArr2 = (int[]) this.second;
                TextFieldSyncTask textFieldSyncTask = (TextFieldSyncTask) this.third;
                TextFieldSyncTask textFieldSyncTask2 = (TextFieldSyncTask) this.fourth;
                DeferredUiTask deferredUiTask = (DeferredUiTask) this.fifth;
                // Acts only while the flag is set and the counter is positive. For example, with
                // the counter at 1 one click runs both sync tasks and the deferred task and leaves
                // 0, so later clicks do nothing until the counter is raised elsewhere.
                if (!zArr[0] || iArr2[0] <= 0) {
                    return;
                }
                view.performHapticFeedback(1);
                textFieldSyncTask.run();
                // The counter drops between the two sync tasks, so the first task sees the old
                // count and the second sees the new one.
                iArr2[0] = iArr2[0] - 1;
                textFieldSyncTask2.run();
                deferredUiTask.run();
                return;
            case 8:
                boolean[] zArr2 = (boolean[]) this.first;
                TextView textView3 = (TextView) this.fifth;
                LinearLayout linearLayout = (LinearLayout) this.second;
                HashSet hashSet = (HashSet) this.third;
                TextView textView4 = (TextView) this.fourth;
                // Flips the shared mode flag in place, so the caller sees the new state.
                boolean z3 = !zArr2[0];
                zArr2[0] = z3;
                if (z3) {
                    textView3.setText(FloatingBallService.context.getString(R.string.cancel));
                    // Each child of the container is treated as a row LinearLayout of items. A
                    // child of another type would throw a ClassCastException here.
                    for (int i3 = 0; i3 < linearLayout.getChildCount(); i3++) {
                        LinearLayout linearLayout2 = (LinearLayout) linearLayout.getChildAt(i3);
                        for (int i4 = 0; i4 < linearLayout2.getChildCount(); i4++) {
                            View currentConversation8 = linearLayout2.getChildAt(i4).findViewById(R.id.fl_checkbox_container);
                            if (currentConversation8 != null) {
                                currentConversation8.setVisibility(0);
                            }
                        }
                    }
                    return;
                }
                // Leaving multi-select clears the shared selection, hides the action view if
                // present, and hides both the checkbox container and the checkmark of every item.
                textView3.setText(FloatingBallService.context.getString(R.string.multi_select));
                hashSet.clear();
                if (textView4 != null) {
                    textView4.setVisibility(8);
                }
                for (int i5 = 0; i5 < linearLayout.getChildCount(); i5++) {
                    LinearLayout linearLayout3 = (LinearLayout) linearLayout.getChildAt(i5);
                    for (int i6 = 0; i6 < linearLayout3.getChildCount(); i6++) {
                        View grid = linearLayout3.getChildAt(i6);
                        View checkboxContainer = (FrameLayout) grid.findViewById(R.id.fl_checkbox_container);
                        ImageView checkmark = (ImageView) grid.findViewById(R.id.iv_checkmark);
                        if (checkboxContainer != null) {
                            checkboxContainer.setVisibility(8);
                        }
                        if (checkmark != null) {
                            checkmark.setVisibility(8);
                        }
                    }
                }
                return;
            case 9:
                ScreenDrawingView screenDrawingView3 = (ScreenDrawingView) this.first;
                HashSet hashSet2 = (HashSet) this.second;
                HashMap hashMap = (HashMap) this.third;
                LinearLayout linearLayout4 = (LinearLayout) this.fourth;
                TextView textView5 = (TextView) this.fifth;
                // An empty selection shows no dialog.
                if (hashSet2.isEmpty()) {
                    return;
                }
                Context context3 = FloatingBallService.context;
                // The dialog body is filled with the selection count. A SelectedViewsAnimator
                // built from the drawing view, the selection, the map, the container and the text
                // view is passed as the dialog's callback.
                FloatWindowUtils.showGeneralDialog(context3, "batch_delete_confirm", context3.getString(R.string.action_confirm_delete), FloatingBallService.context.getString(R.string.dialog_delete_selected_patterns, Integer.valueOf(hashSet2.size())), FloatingBallService.context.getString(R.string.cancel), FloatingBallService.context.getString(R.string.delete_pattern), new SelectedViewsAnimator(screenDrawingView3, hashSet2, hashMap, linearLayout4, textView5));
                return;
            case 10:
                SettingsActivity settingsActivity = (SettingsActivity) this.first;
                String str11 = (String) this.second;
                RadioGroup radioGroup3 = (RadioGroup) this.third;
                SharedPreferences sharedPreferences4 = (SharedPreferences) this.fifth;
                View view8 = (View) this.fourth;
                // rb_english gives "en" and rb_chinese gives "zh". Any other choice, or a null
                // group, keeps the current language, so nothing is saved.
                String str12 = radioGroup3 != null ? radioGroup3.getCheckedRadioButtonId() == R.id.rb_english ? "en" : radioGroup3.getCheckedRadioButtonId() == R.id.rb_chinese ? "zh" : str11 : str11;
                // The new language is saved and applied only when it differs from the current one.
                if (!str12.equals(str11)) {
                    sharedPreferences4.edit().putString("app_language", str12).apply();
                    MainActivity.applyLanguage(settingsActivity);
                    // With the floating ball enabled, the service is first sent ACTION_STOP. A
                    // SettingsScreenActionTask of kind 5 is then posted to the main looper 300 ms
                    // later. Otherwise the app is restarted directly.
                    if (settingsActivity.getSharedPreferences("FeatureConfig", 0).getBoolean("floating_ball_enabled", false)) {
                        Intent intent = new Intent(settingsActivity, FloatingBallService.class);
                        intent.setAction("ACTION_STOP");
                        settingsActivity.startService(intent);
                        new Handler(Looper.getMainLooper()).postDelayed(new SettingsScreenActionTask(settingsActivity, 5), 300L);
                    } else {
                        settingsActivity.restartApp();
                    }
                }
                // The dialog is dismissed whether or not the language changed.
                DialogUtils.dismissDialog(view8);
                return;
            case 11:
                SettingsActivity settingsActivity2 = (SettingsActivity) this.first;
                RadioGroup radioGroup4 = (RadioGroup) this.second;
                final int[] iArr3 = (int[]) this.third;
                RadioGroup iconGradientGroup = (RadioGroup) this.fifth;
                View layout = (View) this.fourth;
                int checkedRadioButtonId2 = radioGroup4.getCheckedRadioButtonId();
                // rb_light maps to 1, rb_dark to 2, and anything else to -1. The value is stored
                // as theme_mode and passed straight to setDefaultNightMode below.
                int i9 = checkedRadioButtonId2 == R.id.rb_light ? 1 : checkedRadioButtonId2 == R.id.rb_dark ? 2 : -1;
                // The theme colour comes from slot 0 of the shared array, which is filled by other
                // controls in the same dialog.
                final int i10 = iArr3[0];
                SharedPreferences.Editor editor = settingsActivity2.getSharedPreferences("app_prefs", 0).edit();
                editor.putInt("theme_mode", i9);
                editor.putBoolean("icon_gradient_enabled", iconGradientGroup.getCheckedRadioButtonId() == R.id.rb_icon_gradient);
                editor.apply();
                Log.d("AppTheme", "切换到主题: " + i10 + ", 夜间模式: " + i9);
                // The static App fields and the app_prefs preferences are updated together, so the
                // running process and the next start see the same theme.
                App.themeColor = i10;
                App.instance.getSharedPreferences("app_prefs", 0).edit().putInt("theme_color", i10).apply();
                App.themeMode = i9;
                App.instance.getSharedPreferences("app_prefs", 0).edit().putInt("theme_mode", i9).apply();
                AppCompatDelegate.setDefaultNightMode(i9);
                DialogUtils.dismissDialog(layout);
                // MainActivity is started with these flags and this task is finished, so the
                // screens are rebuilt with the new theme and night mode.
                Intent intent2 = new Intent(settingsActivity2, (Class<?>) MainActivity.class);
                intent2.addFlags(268468224);
                settingsActivity2.startActivity(intent2);
                settingsActivity2.finishAndRemoveTask();
                return;
            default:
                // Default branch, for any kind not handled above: it confirms deletion of the file
                // held in slot 0 of the shared array.
                File[] fileArr = (File[]) this.first;
                String str14 = (String) this.second;
                Context context4 = (Context) this.third;
                DispatchRunnable dispatchRunnable = (DispatchRunnable) this.fourth;
                VideoPreviewWindow.Callback callback = (VideoPreviewWindow.Callback) this.fifth;
                File file = fileArr[0];
                // A null file in slot 0 means nothing is selected, so no dialog appears.
                if (file == null) {
                    return;
                }
                // The dialog tag is the name from second plus "_delete_confirm". A
                // ViewTaskRunnable of kind 8 receives the file, the dispatcher, the name, the
                // context and the preview callback as the dialog's action.
                FloatWindowUtils.showGeneralDialog(context4, str14.concat("_delete_confirm"), null, context4.getString(R.string.delete_confirm_message), context4.getString(R.string.cancel), context4.getString(R.string.action_confirm_delete), new ViewTaskRunnable(file, dispatchRunnable, str14, context4, callback, 8));
                return;
        }
    }
}
