/*
 * Routes each click to one of thirty behaviours, cases 0 through 28 plus a default, chosen by the
 * caseId fixed at construction. Each branch casts the three Object fields to the types it needs,
 * so the types passed in must match the caseId; a mismatch fails with ClassCastException only when
 * the view is clicked. Branches share state through the "FloatingBallPrefs" and "AppSettings"
 * preference files, the views registered in FloatWindowUtils, and fields of FloatingBallService.
 * Several cases receive one-element arrays, so values written after the listener was built are
 * still seen when it runs.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.FullScreenImageActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.service.CalculatorManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.FloatingBallTaskRunnable;
import com.welsarex.miu.util.AnimatorUtil;
import com.welsarex.miu.util.BrowserHomeStore;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.MembershipPopupHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.ToolActionRegistry;
import com.welsarex.miu.view.BlockGridEditorView;
import com.welsarex.miu.view.BrowserHomeView;
import com.welsarex.miu.view.CropOverlayView;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no state of its own beyond the four final fields, so one instance can be attached to a
 * single view and fired any number of times; every branch re-reads its inputs on each click.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the switch branch; any value outside 0 to 28 runs the default RechargeActivity
     * branch.
     */
    public final int caseId;
    /**
     * Main receiver of the action, such as an activity, the service, a view or a WindowManager,
     * depending on caseId.
     */
    public final Object target;
    /**
     * Second payload slot; for example a URL string in case 0, or a one-element array that another
     * branch of the caller also writes.
     */
    public final Object value;
    /**
     * Third payload slot, cast per case; the two constructors fill value and extra from different
     * argument positions.
     */
    public final Object extra;

    // (target, caseId, extra, value)
    public ClickDispatcher(Object target, int caseId, Object extra, Object value) {
        // Argument order here differs from the field order and from the second constructor, so
        // passing extra and value swapped makes a case cast the wrong object.
        this.caseId = caseId;
        this.target = target;
        this.extra = extra;
        this.value = value;
    }

    // (view, tag, extra, caseId)
    public ClickDispatcher(View view, String tag, Object extra, int caseId) {
        // Puts the view in target and the String tag in value; case 2 matches this layout, reading
        // target as a View, value as the path string and extra as the Context.
        this.caseId = caseId;
        this.target = view;
        this.value = tag;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        Object extra = this.extra;
        // Each branch handles one click completely; none falls through into the next case, since
        // every one ends in return or break, and the default is the last branch.
        switch (this.caseId) {
            case 0: {
                // Loads value as a URL into the WebView held in extra by way of the activity in
                // target.
                BrowserActivity activity = (BrowserActivity) this.target;
                WebView webView = (WebView) extra;
                String url = (String) this.value;
                activity.loadUrl(webView, url, true);
                return;
            }

            case 1: {
                BrowserHomeView bv = (BrowserHomeView) this.target;
                String url = (String) this.value;
                String title = (String) extra;
                int zero = BrowserHomeView.DEFAULT_FLAGS;
                // 1 is HapticFeedbackConstants.VIRTUAL_KEY; the same constant is used for every
                // haptic tap in this listener.
                view.performHapticFeedback(1);
                // A null or empty URL does nothing at all, not even a toast.
                if (!TextUtils.isEmpty(url)) {
                    // On success the add mask is hidden and the shortcut list redrawn so the new
                    // entry shows; a false return only shows the invalid URL toast.
                    if (BrowserHomeStore.addHomeShortcut(bv.getContext(), title, url)) {
                        bv.hideAddMask();
                        bv.renderShortcuts();
                        Toast.makeText(bv.getContext(), R.string.browser_bookmark_added, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(bv.getContext(), R.string.browser_invalid_url, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }

            case 2: {
                View dropView = (View) this.target;
                String localPath = (String) this.value;
                Context context = (Context) extra;
                // The dialog is dismissed before the launch, so it is already closed even when no
                // browser is found and the toast appears.
                DialogUtils.dismissDialog(dropView); // 点击后立即关闭对话框
                try {
                    Intent browserIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(localPath)
                    );
                    // With CATEGORY_BROWSABLE only activities that accept browsable links match;
                    // if none do, startActivity throws ActivityNotFoundException, which is caught
                    // here and turned into a toast.
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    context.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.no_available_browser), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 3: {
                CalculatorManager cm = (CalculatorManager) this.target;
                TextView textView = (TextView) extra;
                TextView textViewuff = (TextView) this.value;
                String[][] lengthUnits = CalculatorManager.lengthUnits;
                view.performHapticFeedback(1); // 点击反馈
                // Switches the calculator into calculate mode by showing calculateBox and hiding
                // conversionBox, then highlights textView with textViewuff passed alongside.
                cm.calculateBox.setVisibility(View.VISIBLE); // 显示计算模式
                cm.conversionBox.setVisibility(View.GONE); // 隐藏转换模式
                cm.setUnitHighlight(textView, textViewuff, true); // 高亮显示当前单位按钮
            }
            break;
            case 4: {
                EditText et = (EditText) this.target;
                Dialog d = (Dialog) extra;
                DialogUtils.InputCallback cb = (DialogUtils.InputCallback) this.value;
                // The text is read and trimmed before the dialog is dismissed; the callback then
                // gets that trimmed string, which may be empty.
                String input = et.getText().toString().trim();
                d.dismiss();
                cb.onInput(input);
                break;
            }
            case 5: {
                FeatureConfigActivity fca = (FeatureConfigActivity) this.target;
                SharedPreferences sp = (SharedPreferences) extra;
                String latestImagePath = (String) this.value;
                // Only a user who is neither a member nor has unlocked "show_grid" is blocked;
                // either condition alone lets the custom image through.
                if (!MembershipHelper.isMember(fca) && !MembershipHelper.isFeatureUnlocked(fca, "show_grid")) {
                    fca.showUnlockDialog(R.string.show_grid_unlock_title, "show_grid");
                    // When blocked, the stored style is forced back to 0 and the font colour and
                    // alpha rows are hidden, so preferences and the visible controls agree.
                    sp.edit().putInt("canvas_texture_style", 0).apply();
                    fca.applyCanvasStyle(0, -1, -1, null); // 设置画板样式为none
                    if (fca.fontColorView != null) fca.fontColorView.setVisibility(View.GONE);//字体颜色
                    if (fca.fontAlphaView != null) fca.fontAlphaView.setVisibility(View.GONE);//字体透明度
                    fca.updatePreview(); // 更新画板预览
                } else {
                    // Path and style 3 are written together in one apply, so the stored style 3
                    // always has a background path beside it; cases 7 and 12 rely on this pair.
                    sp.edit()
                            .putString("canvas_custom_background", latestImagePath) // 保存图片路径
                            .putInt("canvas_texture_style", 3)
                            .apply();
                    fca.applyCanvasStyle(3, -1, -1, latestImagePath); // 设置画板样式
                    if (fca.fontColorView != null) fca.fontColorView.setVisibility(View.VISIBLE);//字体颜色
                    if (fca.fontAlphaView != null) fca.fontAlphaView.setVisibility(View.VISIBLE);//字体透明度
                    fca.updatePreview(); // 更新画板预览
                }
                break;
            }
            case 6: {
                FeatureConfigActivity activity = (FeatureConfigActivity) this.target;
                SharedPreferences preferences = (SharedPreferences) extra;
                Button button = (Button) this.value;
                // "close_board" is the value used when the preference was never written.
                String currentFunction = preferences.getString("double_tap_function", "close_board"); // 默认保持原有功能
                final View dialogView = DialogUtils.inflateDialog(activity, R.layout.dialog_quick_tool_select, true);
                RadioGroup radioGroup = dialogView.findViewById(R.id.rg_functions);
                Button cancel = dialogView.findViewById(R.id.btn_cancel);
                Button confirm = dialogView.findViewById(R.id.btn_confirm);

                // Each RadioButton's tag is set to its function key: "none" for either of the two
                // none labels, otherwise the alias resolved from its text; a button is checked
                // only when that key equals the stored function.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    View child = radioGroup.getChildAt(i);
                    if (child instanceof RadioButton) {
                        RadioButton rb = (RadioButton) child;
                        final String ct = rb.getText().toString();
                        rb.setTag(ct.equals(activity.getString(R.string.shortcut_none)) || ct.equals(activity.getString(R.string.double_tap_none)) ? "none" : ToolActionRegistry.resolveAlias(ct));
                        String str = rb.getText().toString();
                        String resolved = (str.equals(activity.getString(R.string.shortcut_none)) || str.equals(activity.getString(R.string.double_tap_none))) ? "none" : ToolActionRegistry.resolveAlias(str);
                        rb.setChecked(resolved.equals(currentFunction));
                    }
                }
                cancel.setOnClickListener(new ViewClickHandler(3, dialogView));

                // The confirm handler is given the radio group, the settings button, the
                // preferences and the dialog view, so it can act on the choice made here.
                confirm.setOnClickListener(new FiveSlotClickListener(activity, radioGroup, button, preferences, dialogView, 2));
                break;
            }
            case 7: {
                FeatureConfigActivity fca = (FeatureConfigActivity) this.target;
                EditText width = (EditText) extra;
                EditText height = (EditText) this.value;

                view.performHapticFeedback(1); // 点击震动
                // Reads the style straight from "FloatingBallPrefs", while case 12 reads the
                // service's in-memory canvasTextureStyle instead.
                SharedPreferences fsp = fca.getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE);
                String p = fsp.getString("canvas_custom_background", null);
                //先判断是否已选择自定义照片样式，再进行匹配
                if (fsp.getInt("canvas_texture_style", 0) == 3 && p != null && !p.isEmpty()) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    // With inJustDecodeBounds only the image size is read and no pixels are
                    // loaded, so even a large file costs little memory here.
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(p, o);
                    // BitmapFactory sets outWidth and outHeight to -1 when the file cannot be
                    // decoded, which lands in the match-failed branch.
                    if (o.outWidth > 0 && o.outHeight > 0) {
                        // Each side is capped at 6400 on its own, so the aspect ratio is not kept:
                        // an 8000 by 3000 image fills the fields with 6400 and 3000.
                        int matchedWidth = Math.min(o.outWidth, 6400);
                        int matchedHeight = Math.min(o.outHeight, 6400);
                        width.setText(String.valueOf(matchedWidth));
                        height.setText(String.valueOf(matchedHeight));
                        OverlayToastUtil.showOverlayToast(fca.getApplicationContext(), fca.getString(R.string.bg_matched), 1500);
                    } else {
                        OverlayToastUtil.showOverlayToast(fca.getApplicationContext(), fca.getString(R.string.bg_match_failed), 1500);
                    }
                } else {
                    OverlayToastUtil.showOverlayToast(fca.getApplicationContext(), fca.getString(R.string.bg_upload_first), 1500);
                }
                break;
            }
            case 8: {
                Context context = (Context) this.target;
                FeatureUnlockHelper.Config config = (FeatureUnlockHelper.Config) extra;
                Runnable onUnlockFailedRunnable = (Runnable) this.value;
                // 检查今日是否已通过任人务解锁
                boolean isUnlockedToday = FeatureUnlockHelper.isUnlockedToday(context, config.featureKey);
                if (isUnlockedToday) {
                    OverlayToastUtil.showOverlayToast(context, context.getString(R.string.feature_already_unlocked_today), 3000);
                } else {
                    // The failure runnable runs first, then the floating UI is torn down only if
                    // the static service context currently holds a FloatingBallService.
                    onUnlockFailedRunnable.run();
                    if (FloatingBallService.context instanceof FloatingBallService) {
                        FloatingBallService service = (FloatingBallService) FloatingBallService.context;
                        service.closeAllFloatingMenus();// 关闭所有FloatingMenu
                        service.closeBall(true); // 关掉大球
                        // Each removeFloatView call takes down the overlay registered under that
                        // key in FloatWindowUtils.
                        FloatWindowUtils.removeFloatView("BPfloatingView");
                        FloatWindowUtils.removeFloatView("FPfloatingView");
                        FloatWindowUtils.removeFloatView("HLfloatingView");
                        FloatWindowUtils.removeFloatView("LSfloatingView");
                        FloatWindowUtils.removeFloatView("SEQfloatingView");
                        FloatWindowUtils.removeFloatView("linefloatingView");
                        FloatWindowUtils.removeFloatView("shapefloatingView");
                        FloatWindowUtils.removeFloatView("geofloatingView");
                        FloatWindowUtils.removeFloatView("lassofloatingView");
                        FloatWindowUtils.removeFloatView("canvasSettingsFloatingView");
                        FloatWindowUtils.removeFloatView("lasso_selection_menu");
                        FloatWindowUtils.removeFloatView("screenshot");
                        FloatWindowUtils.removeFloatView("extractText");
                        FloatWindowUtils.removeFloatView("translate");
                        FloatWindowUtils.removeFloatView("CreateTextNew");
                        FloatWindowUtils.removeFloatView("toolBox");
                        FloatWindowUtils.removeFloatView("toolBox");
                        FloatWindowUtils.removeFloatView("toolBoxSettings");
                        FloatWindowUtils.removeFloatView("toolBoxEdit");
                        FloatWindowUtils.removeFloatView("保存的画布");
                        FloatWindowUtils.removeFloatView("我的收藏");
                        // The pending view is removed only while attached, since
                        // WindowManager.removeView throws IllegalArgumentException for a view it
                        // does not hold; it is then cleared so it is not removed twice.
                        if (service.pendingFloatView != null && service.pendingFloatView.getParent() != null) {
                            service.windowManager.removeView(service.pendingFloatView);
                            service.pendingFloatView = null;
                        }
                        // The follow-up task is posted to the service's main handler rather than
                        // run inline, so it runs after this click handler returns.
                        service.mainHandler.post(new FloatingBallTaskRunnable(service, 0));
                    }
                    // MainActivity receives the feature key along with the reward ad flag;
                    // FLAG_ACTIVITY_SINGLE_TOP makes an instance already on top receive this
                    // intent through onNewIntent instead of being created again.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("direct_show_reward_ad", true); // 直接显示奖励广告
                    intent.putExtra("feature_unlock_key", config.featureKey);
                    // 添加标志以允许从非Activity Context启动Activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    context.startActivity(intent);// 启动 MainActivity
                }
                break;
            }

            case 9: {
                // The checkbox may be null; the tip is still removed and the runnable still run,
                // only the save step is skipped.
                CompoundButton compoundButton = (CheckBox) this.target;
                Context context = (Context) extra;
                Runnable runnable = (Runnable) this.value;
                if (compoundButton != null) {
                    Map<String, View> map = FloatWindowUtils.floatViews;
                    if (compoundButton.isChecked()) {
                        // Stores today as an eight-digit year, month and day string; mode 0 is
                        // Context.MODE_PRIVATE.
                        String format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
                        context.getSharedPreferences("ScreenCapturePermissionTip", 0).edit().putString("dont_show_today_date", format).apply();
                    }
                }
                FloatWindowUtils.removeFloatView("ScreenCapturePermissionTip");
                runnable.run();
            }
            break;
            case 10: {
                View view2 = (EditText) this.target;
                String key = (String) this.value;
                Runnable run = (Runnable) extra;
                // The keyboard is hidden before the view is removed, while the edit text still has
                // a window token; any error in this is swallowed so removal and the runnable still
                // happen.
                if (view2 != null) {
                    Map<String, View> map = FloatWindowUtils.floatViews;
                    try {
                        InputMethodManager imm = (InputMethodManager) view2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                FloatWindowUtils.removeFloatView(key);
                run.run();
            }
            break;
            case 11: {
                EditText et = (EditText) this.target;
                String key = (String) this.value;
                FloatWindowUtils.InputCallback callback = (FloatWindowUtils.InputCallback) extra;
                Map<String, View> map = FloatWindowUtils.floatViews;
                // The text is captured before the float view is removed, then handed trimmed to
                // the callback.
                String text = et.getText().toString().trim();
                FloatWindowUtils.removeFloatView(key);
                callback.onInput(text);
            }
            break;
            case 12: {
                FloatingBallService fs = (FloatingBallService) this.target;
                EditText width = (EditText) extra;
                EditText height = (EditText) this.value;
                view.performHapticFeedback(1);
                SharedPreferences sp = fs.getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE);
                String p = sp.getString("canvas_custom_background", null);
                //先判断是否已选择自定义照片样式，再进行匹配
                if (fs.canvasTextureStyle == 3 && p != null && !p.isEmpty()) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(p, o);
                    if (o.outWidth > 0 && o.outHeight > 0) {
                        int matchedWidth = Math.min(o.outWidth, 6400);
                        int matchedHeight = Math.min(o.outHeight, 6400);
                        width.setText(String.valueOf(matchedWidth));
                        height.setText(String.valueOf(matchedHeight));
                        OverlayToastUtil.showOverlayToast(fs.getApplicationContext(), fs.getString(R.string.bg_matched), 1500);
                    } else {
                        OverlayToastUtil.showOverlayToast(fs.getApplicationContext(), fs.getString(R.string.bg_match_failed), 1500);
                    }
                } else {
                    OverlayToastUtil.showOverlayToast(fs.getApplicationContext(), fs.getString(R.string.bg_upload_first), 1500);
                }
                break;
            }

            case 13: {
                final FloatingBallService fs = (FloatingBallService) this.target;
                Handler[] handlers = (Handler[]) extra;
                Runnable[] updateRunnables = (Runnable[]) this.value;
                // The arrays are one-element holders, so the handler and runnable created after
                // this listener are still reachable; a null in either slot skips the cancel.
                if (handlers[0] != null && updateRunnables[0] != null) {
                    handlers[0].removeCallbacks(updateRunnables[0]);
                }
                // Resetting the start time to 0 happens whether or not a callback was cancelled,
                // before the window is removed.
                fs.aiDrawingStartTime = 0;
                FloatWindowUtils.removeFloatView("ai_drawing_window");
                break;
            }

            case 14: {
                FloatingBallService service = (FloatingBallService) this.target;
                int[] selectedTab = (int[]) extra;
                TabSelectRunnable tabSelectRunnable = (TabSelectRunnable) this.value;
                // Tab index 0 is written into the shared array and saved as "last_3d_tab" in
                // "AppSettings" before the runnable runs, so both see the new index.
                selectedTab[0] = 0;
                MathStringUtil.savePreferenceInt(service, "AppSettings", 0, "last_3d_tab", selectedTab[0]);
                tabSelectRunnable.run();
                break;
            }

            case 15: {
                FloatingBallService service = (FloatingBallService) this.target;
                int[] selectedTab = (int[]) extra;
                TabSelectRunnable tabSelectRunnable = (TabSelectRunnable) this.value;
                // Same flow as case 14 with tab index 1.
                selectedTab[0] = 1;
                MathStringUtil.savePreferenceInt(service, "AppSettings", 0, "last_3d_tab", selectedTab[0]);
                tabSelectRunnable.run();
                break;
            }

            case 16: {
                FloatingBallService service = (FloatingBallService) this.target;
                int[] selectedTab = (int[]) extra;
                TabSelectRunnable tabSelectRunnable = (TabSelectRunnable) this.value;
                // Same flow as case 14 with tab index 2.
                selectedTab[0] = 2;
                MathStringUtil.savePreferenceInt(service, "AppSettings", 0, "last_3d_tab", selectedTab[0]);
                tabSelectRunnable.run();
                break;
            }

            case 17: {
                EditText et = (EditText) this.target;
                VirgoColorBoard vcb = (VirgoColorBoard) extra;
                BlockGridEditorView bge = (BlockGridEditorView) this.value;
                view.performHapticFeedback(1);
                // A null edit text or null text counts as empty, which restores the colour from
                // the grid editor.
                String t = (et != null && et.getText() != null) ? MathStringUtil.getTrimmedText(et) : "";
                if (!t.isEmpty()) {
                    try {
                        // A missing prefix is added, so "FF0000" becomes "#FF0000"; any throw from
                        // setColorHex or setHexText falls back to the editor's current colour.
                        if (!t.startsWith("#")) t = "#" + t; // 自动补齐 #
                        vcb.setColorHex(t);
                        vcb.setHexText(t);
                    } catch (Throwable ignored) {
                        vcb.setColor(bge.getCurrentColor());
                    }
                } else {
                    vcb.setColor(bge.getCurrentColor()); // 置空则恢复模型记录
                }
                // The colour board is shown in all three paths: parsed hex, fallback after an
                // error, and empty input.
                vcb.show();
                break;
            }

            case 18: {
                SeekBar seekBar = (SeekBar) this.target;
                CubeNetFoldView foldView = (CubeNetFoldView) extra;
                TextView percentText = (TextView) this.value;
                view.performHapticFeedback(1);
                // A null seek bar skips only the bar; fold progress and the label are reset
                // regardless.
                if (seekBar != null) seekBar.setProgress(100);
                foldView.setFoldProgress(0f);
                percentText.setText("折叠进度：0%");
                break;
            }

            case 19: {
                CubeNetFoldView foldView = (CubeNetFoldView) this.target;
                ActionRunnable actionRunnable1 = (ActionRunnable) extra;
                BackgroundTaskRunnable backgroundTaskRunnable = (BackgroundTaskRunnable) this.value;
                view.performHapticFeedback(1);
                // -1 is set before the two runnables, which run in the order shown.
                foldView.setFixedFaceIndex(-1);
                actionRunnable1.run();
                backgroundTaskRunnable.run();
                break;
            }

            case 20: {
                LinearLayout colorLayout = (LinearLayout) this.target;
                boolean[] isWhiteMode = (boolean[]) extra;
                ImageView actionButton = (ImageView) this.value;
                // Visible means expanded: hiding the row shows the fold-up icon and showing it
                // shows the expand icon, each in the white or black variant picked by
                // isWhiteMode[0].
                if (colorLayout.getVisibility() == View.VISIBLE) {
                    // 当前状态：展开... → 切换为 收起
                    colorLayout.setVisibility(View.GONE);
                    if (isWhiteMode[0]) {
                        actionButton.setImageResource(R.drawable.ic_fold_up_white);
                    } else {
                        actionButton.setImageResource(R.drawable.ic_fold_up_black);
                    }
                } else {
                    // 当前状态：收起... → 切换为 展开
                    colorLayout.setVisibility(View.VISIBLE);
                    if (isWhiteMode[0]) {
                        actionButton.setImageResource(R.drawable.ic_expand_white);
                    } else {
                        actionButton.setImageResource(R.drawable.ic_expand_black);
                    }
                }
            }
            break;
            case 21: {
                FloatingBallService service = (FloatingBallService) this.target;
                View view2 = (View) extra;
                TextView menuColorText = (TextView) this.value;

                view.performHapticFeedback(1);
                SharedPreferences sharedPref = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                // useWhiteText is the old value; the inverse is stored and then applied, so false
                // becomes white text and true becomes black.
                boolean useWhiteText = sharedPref.getBoolean("switch_menu_white_text", false);
                // 切换状态并持久化
                sharedPref.edit().putBoolean("switch_menu_white_text", !useWhiteText).apply();
                if (useWhiteText) {
                    // 从白色字体切换为黑色字体
                    service.applyBlackMenuText();
                    FloatingBallService.applyTextColor(android.graphics.Color.BLACK, view2);
                    FloatingBallService.applyIconColor(view2, false);
                    service.setMenuWhiteText(false);
                } else {
                    // 从黑色字体切换为白色字体
                    service.applyWhiteMenuText();
                    FloatingBallService.applyTextColor(android.graphics.Color.WHITE, view2);
                    FloatingBallService.applyIconColor(view2, true);
                    service.setMenuWhiteText(true);
                }
                // The label offers the reverse action: after switching to white text it reads
                // switch_to_black_text, and after switching to black it reads
                // switch_to_white_text.
                menuColorText.setText(service.getString(!useWhiteText ? R.string.switch_to_black_text : R.string.switch_to_white_text));
            }
            break;
            case 22: {
                FloatingBallService service = (FloatingBallService) this.target;
                SharedPreferences preferences = (SharedPreferences) extra;
                boolean[] isVertical = (boolean[]) this.value;
                // The orientation is saved first because the service reloads isVerticalPenBar from
                // "AppSettings" further down.
                preferences.edit().putBoolean("isVerticalPenBar", isVertical[0]).apply();
                // The old bar is removed and nulled so showPenBar rebuilds it with the new
                // orientation. It is reshown only when it was showing before (read before the
                // removal, which clears penBarShowing).
                boolean penBarWasShowing = service.penBarShowing;
                if (service.penBarView != null) {
                    service.removePenBarView();
                    service.penBarView = null;
                }
                SharedPreferences appSettings = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                SharedPreferences ball = service.getSharedPreferences("FloatingBallPrefs", Context.MODE_PRIVATE);
                // Style and orientation are reloaded from preferences before showPenBar, with
                // defaults 1 and false, so a rebuilt bar uses current values.
                service.ballStyle = ball.getInt("ball_style", 1);
                service.isVerticalPenBar = appSettings.getBoolean("isVerticalPenBar", false);
                if (penBarWasShowing) {
                    service.showPenBar();
                }
                // The float view under this key is removed last, after the bar has been rebuilt.
                FloatWindowUtils.removeFloatView("\u9009\u62e9\u6392\u5217\u65b9\u5f0f");
            }
            break;
            case 23: {
                FrameLayout overlayView = (FrameLayout) this.target;
                WindowManager windowManager = (WindowManager) extra;
                LinearLayout layout_Btn = (LinearLayout) this.value;
                // Only the first CropOverlayView child is removed; the break also stops the loop
                // before the shifted indices after removal are visited.
                for (int i = 0; i < overlayView.getChildCount(); i++) {
                    View child = overlayView.getChildAt(i);
                    if (child instanceof CropOverlayView) {
                        overlayView.removeView(child);
                        break;
                    }
                }
                // A failure to remove the button layout, for example when it is not attached, is
                // printed and ignored.
                try {
                    windowManager.removeView(layout_Btn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 24: {
                FloatingBallService service = (FloatingBallService) this.target;
                LinearLayout paletteView = (LinearLayout) extra;
                LinearLayout colorGridLayout = (LinearLayout) this.value;
                String permissionKey = service.getString(R.string.permission_add_bg_color);
                // Without the permission the click does nothing; with it, the view that is visible
                // now is flipped away to reveal the other one.
                if (FloatingBallService.getAuthority(FloatingBallService.context, permissionKey)) {
                    if (paletteView.getVisibility() == View.VISIBLE) {
                        AnimatorUtil.flipViews(service, paletteView, colorGridLayout);
                    } else {
                        AnimatorUtil.flipViews(service, colorGridLayout, paletteView);
                    }
                }
            }
            break;
            case 25: {
                ViewGroup containerParent = (ViewGroup) this.target;
                FrameLayout viewToRemove = (FrameLayout) extra;
                MainActionRunner onRemoved = (MainActionRunner) this.value;
                // The view is detached before the callback runs, so the callback sees it already
                // gone.
                containerParent.removeView(viewToRemove);
                onRemoved.run();
            }
            break;
            case 26: {
                WindowManager windowManager = (WindowManager) this.target;
                FrameLayout viewToRemove = (FrameLayout) extra;
                Runnable onRemoved = (Runnable) this.value;
                // Same order as case 25 but through the WindowManager; the view must be attached
                // to it, since this call is not wrapped in a try.
                windowManager.removeView(viewToRemove);
                onRemoved.run();
            }
            break;
            case 27: {
                MainActivity mainActivity = (MainActivity) this.target;
                ImageView imageView = (ImageView) extra;
                File currentImageFile = (File) this.value;
                //先清除之前所有的共享元素绑定名
                for (int i = 0; i < mainActivity.screenshotContainer.getChildCount(); i++) {
                    ViewCompat.setTransitionName(mainActivity.screenshotContainer.getChildAt(i), null);
                }
                String sharedElementName = "shared_image_" + System.currentTimeMillis();
                ViewCompat.setTransitionName(imageView, sharedElementName);

                // cameraImageFile, when set, is used as the camera directory; otherwise a folder
                // under the public Pictures directory is used.
                File cameraDir = mainActivity.cameraImageFile != null ? mainActivity.cameraImageFile : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScreenMark");
                File screenDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screen Mark");

                List<File> allImageFiles = new ArrayList<>();

                // listFiles returns null for a missing or unreadable directory, so each source is
                // added only when non-null.
                File[] cameraFiles = cameraDir.listFiles(new FileNameFilter(11));
                if (cameraFiles != null) allImageFiles.addAll(Arrays.asList(cameraFiles));

                File[] screenFiles = screenDir.listFiles(new FileNameFilter(12));
                if (screenFiles != null) allImageFiles.addAll(Arrays.asList(screenFiles));
                // When neither folder yields any file, nothing is launched and the click has no
                // visible effect.
                if (!allImageFiles.isEmpty()) {
                    File[] imageFiles = allImageFiles.toArray(new File[0]);//列表转为数组
                    // The clicked file's index is looked up in the sorted array; if it is not
                    // found, position stays 0 and the viewer opens at the first image.
                    Arrays.sort(imageFiles, new SortComparator(9));//按照要求排列

                    // 查找当前点击图片的位置
                    int position = 0;
                    for (int i = 0; i < imageFiles.length; i++) {
                        if (imageFiles[i].getAbsolutePath().equals(currentImageFile.getAbsolutePath())) {
                            position = i;
                            break;
                        }
                    }

                    Intent intent = new Intent(mainActivity, FullScreenImageActivity.class);
                    intent.putExtra("position", position);
                    // Only the camera directory path is passed, together with the index found in
                    // the merged and sorted list of both folders.
                    intent.putExtra("dirPath", cameraDir.getAbsolutePath());
                    intent.putExtra("transitionName", sharedElementName);

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mainActivity, imageView, sharedElementName);
                    mainActivity.startActivity(intent, options.toBundle());
                }
            }
            break;
            case 28: {
                PageSlideConsumer pageSlideConsumer = (PageSlideConsumer) this.target;
                int[] pageRef = (int[]) extra;
                TextView claimBtn = (TextView) this.value;
                PopupWindow currentPopup = MembershipPopupHelper.popupWindow;
                // The current page index is read from the shared array at click time, not at
                // construction.
                pageSlideConsumer.accept(pageRef[0]);
                // After claiming, the button is disabled and drawn at half alpha, so further
                // clicks do nothing.
                claimBtn.setText(R.string.membership_popup_claimed);
                claimBtn.setEnabled(false);
                claimBtn.setAlpha(0.5f);
                break;
            }
            default: {
                // Every caseId not listed above lands here, so target must be a RechargeActivity,
                // extra the dialog's CheckBox and value the dialog view.
                RechargeActivity rechargeActivity = (RechargeActivity) this.target;
                CheckBox agreeCheckBox = (CheckBox) extra;
                View dialogView = (View) this.value;
                // Ticking the dialog's box also ticks the page's cb_agree, so both show the same
                // agreement before the dialog closes and the pay method dialog opens. Without the
                // tick, only a toast is shown.
                if (agreeCheckBox.isChecked()) {
                    CheckBox cb_agree = rechargeActivity.findViewById(R.id.cb_agree);
                    cb_agree.setChecked(true);
                    DialogUtils.dismissDialog(dialogView);
                    rechargeActivity.showPayMethodDialog();
                } else {
                    Toast.makeText(rechargeActivity, rechargeActivity.getString(R.string.please_agree_service_agreement), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
