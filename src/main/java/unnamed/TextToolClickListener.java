/*
 * Handles clicks on the text tool's buttons, with the behaviour chosen by the constructor
 * overload. The ImageView overload gives index 0, the boolean[] overload gives index 1 and the
 * RadioButton overload gives index 2. Index 0 flips the white-menu-text setting and recolours the
 * menu. Index 1 moves continuous input on to the next line, using the passed TextFieldSyncTask
 * pair and DeferredUiTask to save, reload and refresh. Index 2 commits the text. It either posts
 * one TextOverlayTask per line to the service handler, or fills the service's pending queue and
 * calls processPendingText.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.TextOverlayTask;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;

    public final class TextToolClickListener implements View.OnClickListener {
        /**
         * These Object fields hold different types depending on the constructor. For example,
         * `list` is a TextView for index 0, a TextFieldSyncTask for index 1 and an ArrayList for
         * index 2. Each case casts back to what its own constructor stored.
         */
        public final Object primary;
        public final Object secondary;
        public final EditText input;
        public final Object sender;
        public final Object list;
        public final Object extra;
        public final Object flags;
        public final FloatingBallService service;
        public final int index;

        public TextToolClickListener(FloatingBallService service, ImageView primary, ImageView secondary, EditText input, EditText sender, TextView list, LinearLayout extra, ImageView flags) {
            this.index = 0;
            this.service = service;
            this.primary = primary;
            this.secondary = secondary;
            this.input = input;
            this.sender = sender;
            this.list = list;
            this.extra = extra;
            this.flags = flags;
        }

        public TextToolClickListener(FloatingBallService service, RadioButton primary, RadioButton secondary, boolean[] flags,
                              TextFieldSyncTask sender, ArrayList list, SharedPreferences extra, EditText input) {
            this.index = 2;
            this.service = service;
            this.primary = primary;
            this.secondary = secondary;
            this.flags = flags;
            this.sender = sender;
            this.list = list;
            this.extra = extra;
            this.input = input;
        }

        public TextToolClickListener(FloatingBallService service, boolean[] primary, EditText input, int[] secondary, ArrayList flags, TextFieldSyncTask sender, TextFieldSyncTask list, DeferredUiTask extra) {
            this.index = 1;
            this.service = service;
            this.primary = primary;
            this.input = input;
            this.secondary = secondary;
            this.flags = flags;
            this.sender = sender;
            this.list = list;
            this.extra = extra;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    ImageView ivIcon1 = (ImageView) primary;
                    ImageView ivIcon2 = (ImageView) secondary;
                    EditText etInput = (EditText) sender;
                    TextView tvToggleTextColor = (TextView) list;
                    LinearLayout additionalButtons = (LinearLayout) extra;
                    ImageView ivToggleAdditionalButtons = (ImageView) flags;
                    Context context = FloatingBallService.context;
                    v.performHapticFeedback(1);
                    // The old value is read first and drives the branch below, while its opposite
                    // is written back. A stored true therefore switches the menu to black.
                    SharedPreferences settings = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                    boolean isMenuWhiteTextEnabled = settings.getBoolean("switch_menu_white_text", false);
                    settings.edit().putBoolean("switch_menu_white_text", !isMenuWhiteTextEnabled).apply();

                    // The old value was false, so the menu is now switching to white text.
                    if (!isMenuWhiteTextEnabled) {
                        service.applyWhiteMenuText();
                        ivIcon1.setImageResource(R.drawable.ic_tb_ls_w);
                        ivIcon2.setImageResource(R.drawable.ic_add_color_w);
                        input.setTextColor(Color.WHITE);
                        etInput.setTextColor(Color.WHITE);
                        service.setMenuWhiteText(true);
                        // Both branches use the same pink label colour; only the label text
                        // changes.
                        tvToggleTextColor.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                        tvToggleTextColor.setText(service.getString(R.string.switch_to_black_text));
                        // Picks the expand or fold-up icon to match the additional buttons'
                        // current visibility, in the colour just applied.
                        if (additionalButtons.getVisibility() == View.VISIBLE) {
                            ivToggleAdditionalButtons.setImageResource(R.drawable.ic_expand_white);
                        } else {
                            ivToggleAdditionalButtons.setImageResource(R.drawable.ic_fold_up_white);
                        }
                    } else {
                        service.applyBlackMenuText();
                        ivIcon1.setImageResource(R.drawable.ic_laser_pen);
                        ivIcon2.setImageResource(R.drawable.ic_add_color_b);
                        input.setTextColor(Color.BLACK);
                        etInput.setTextColor(Color.BLACK);
                        service.setMenuWhiteText(false);
                        tvToggleTextColor.setTextColor(FloatingBallService.context.getColor(R.color.pink_nor));
                        tvToggleTextColor.setText(service.getString(R.string.switch_to_white_text));
                        if (additionalButtons.getVisibility() == View.VISIBLE) {
                            ivToggleAdditionalButtons.setImageResource(R.drawable.ic_expand_black);
                        } else {
                            ivToggleAdditionalButtons.setImageResource(R.drawable.ic_fold_up_black);
                        }
                    }
                    break;
                case 1:
                    boolean[] isContinuousMode = (boolean[]) primary;
                    int[] currentIndex = (int[]) secondary;
                    ArrayList<String> lines = (ArrayList<String>) flags;
                    TextFieldSyncTask syncCurrentLineToList = (TextFieldSyncTask) sender;
                    TextFieldSyncTask updateTextFieldFromList = (TextFieldSyncTask) list;
                    DeferredUiTask updateNavigationUI = (DeferredUiTask) extra;
                    Context context2 = FloatingBallService.context;
                    String functionName = service.getString(R.string.add_text_continuous_bar_title);
                    // Without access to the continuous-input feature, the click does nothing here.
                    if (FloatingBallService.checkFeatureAccess(FloatingBallService.context, functionName)) {
                        if (isContinuousMode[0]) {
                            Editable editable = input.getText();
                            boolean isEmpty = editable == null || editable.toString()
                                    .trim().isEmpty();
                            // Counts as the last field when the index is at or past the final
                            // slot. With an empty list, size - 1 is -1, so any index counts as
                            // last.
                            boolean isLastTextField = currentIndex[0] >= lines.size() - 1;
                            // Moves on unless the field is blank and already last. With lines
                            // ["a", ""], a blank field at index 1 does nothing, while a blank
                            // field at index 0 still moves on to 1.
                            if (!isEmpty || !isLastTextField) {
                                v.performHapticFeedback(1);

                                // The field is saved before the index changes; otherwise the
                                // reload below would drop what was typed.
                                syncCurrentLineToList.run();
                                // A new blank slot is added only when the index is exactly on the
                                // last slot.
                                if (currentIndex[0] == lines.size() - 1) {
                                    lines.add("");
                                }
                                currentIndex[0]++;
                                // Order matters: increment first, then load the new slot into the
                                // field, then refresh navigation.
                                updateTextFieldFromList.run();
                                updateNavigationUI.run();
                            }
                        }
                    }
                    break;
                default:
                    Handler handler = service.mainHandler;
                    RadioButton rbNewText = (RadioButton) primary;
                    RadioButton rbNewLine = (RadioButton) secondary;
                    boolean[] isContinuousMode2 = (boolean[]) flags;
                    TextFieldSyncTask syncCurrentLineToList2 = (TextFieldSyncTask) sender;
                    ArrayList<String> lines2 = (ArrayList<String>) list;
                    SharedPreferences prefs = (SharedPreferences) extra;
                    // This is the service's own queue, so clearing it below discards any text
                    // still waiting there.
                    ArrayDeque<String> characterQueue = service.pendingTextQueue;
                    boolean isNewTextEnabled = rbNewText.isChecked();
                    boolean isNewLineEnabled = rbNewLine.isChecked();

                    // 连续模式：在检查输入内容之前先同步当前行到列表
                    if (isContinuousMode2[0]) {
                        syncCurrentLineToList2.run();

                        // When both switches are checked, the New line path wins in continuous
                        // mode.
                        if (isNewLineEnabled) {
                            // 开启"新行"开关：处理多文本框内容
                            ArrayList<String> validLines = new ArrayList<>();
                            for (String line : lines2) {
                                if (line != null) {
                                    String trimmedLine = line.trim();
                                    if (!trimmedLine.isEmpty()) {
                                        validLines.add(trimmedLine);
                                    }
                                }
                            }

                            // With no non-blank lines, only a 2000 ms toast appears; the
                            // preference and the float view stay untouched.
                            if (validLines.isEmpty()) {
                                OverlayToastUtil.showOverlayToast(service.getApplicationContext(),
                                        service.getString(R.string.toast_text_not_empty), 2000);
                                break;
                            }

                            prefs.edit().putBoolean("text_type_canvas_default", isNewTextEnabled).apply();
                            FloatWindowUtils.removeFloatView("CreateTextNew");

                            // Each post gets the total count and its position; three lines are
                            // posted as (3, 0), (3, 1), (3, 2). The handler runs them in posting
                            // order.
                            int length = validLines.size();
                            for (int icon1 = 0; icon1 < length; icon1++) {
                                String line = validLines.get(icon1);
                                int lineCount = Math.max(1, length);
                                handler.post(new TextOverlayTask(service, line, lineCount, icon1));
                            }
                            break;
                        }

                        if (isNewTextEnabled) {
                            // 只开启"新文"开关：处理多文本框内容
                            ArrayList<String> validLines = new ArrayList<>();
                            for (String line : lines2) {
                                if (line != null) {
                                    String trimmedLine = line.trim();
                                    if (!trimmedLine.isEmpty()) {
                                        validLines.add(trimmedLine);
                                    }
                                }
                            }

                            if (validLines.isEmpty()) {
                                OverlayToastUtil.showOverlayToast(service.getApplicationContext(),
                                        service.getString(R.string.toast_text_not_empty), 2000);
                                break;
                            }

                            prefs.edit().putBoolean("text_type_canvas_default", isNewTextEnabled).apply();
                            FloatWindowUtils.removeFloatView("CreateTextNew");

                            // 清空队列并插入新内容
                            characterQueue.clear();
                            // The flag is reset and pendingTextCount set to the number of queued
                            // lines (for example 2 for two lines) before processPendingText is
                            // called.
                            service.textPlacementActive = false;
                            service.pendingTextCount = validLines.size();
                            for (String line : validLines) {
                                characterQueue.addLast(line);
                            }
                            service.processPendingText();
                            break;
                        }
                    }

                    // 单文本输入框：检查输入内容
                    String text2 = MathStringUtil.getTrimmedText(input);
                    if (text2.isEmpty()) {
                        OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_text_not_empty), 2000);
                        break;
                    }

                    prefs.edit().putBoolean("text_type_canvas_default", isNewTextEnabled).apply();
                    FloatWindowUtils.removeFloatView("CreateTextNew");

                    // Outside continuous mode New text is checked first, which is the reverse of
                    // the precedence above.
                    if (isNewTextEnabled) {
                        // 开启新文：清空队列并插入新内容
                        characterQueue.clear();
                        service.textPlacementActive = false;
                        service.pendingTextCount = 1;
                        characterQueue.addLast(text2);
                        service.processPendingText();
                    } else if (isNewLineEnabled) {
                        // A single line is posted with a total of 1 and position 0. If neither
                        // switch is checked, the float view is still removed and nothing is queued
                        // or posted.
                        int lineCount = Math.max(1, 1);
                        handler.post(new TextOverlayTask(service, text2, lineCount, 0));
                    }
                    break;
            }
        }
    }
