/*
 * Handles clicks for many unrelated screens, chosen by kind. Kind 0 deletes a browser history
 * entry, 1 runs a preset menu action, 2 removes a history page, 3 switches a calculator conversion
 * tab, 4 renames, overwrites or deletes a saved tool combo, 5 selects a settings category, 6 fills
 * the drawing preview window, and any other value selects a video tutorial. receiver and argument
 * are cast to the types each branch expects, so a mismatched pairing throws ClassCastException.
 * index carries the position or action id.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.VideoTutorialActivity;
import com.welsarex.miu.adapter.VideoTutorialAdapter;
import com.welsarex.miu.model.VideoTutorialItem;
import com.welsarex.miu.service.BrowserManager;
import com.welsarex.miu.service.CalculatorManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

// 点击操作监听器3
public final class PositionItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object receiver;
    public final int index;
    public final Object argument;

    /**
     * The two constructors store the same fields and differ only in where index sits in the
     * argument list.
     */
    public PositionItemClickListener(Object receiver, Object argument, int index, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
        this.index = index;
    }

    public PositionItemClickListener(Object receiver, int index, Object argument, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.index = index;
        this.argument = argument;
    }

    @Override
    public final void onClick(final View v) {
        int pos;
        int kind = this.kind;
        Object argument = this.argument;
        int index = this.index;
        final Object receiver = this.receiver;
        switch (kind) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) receiver;
                View container = (View) argument;
                pos = index;
                String str = BrowserActivity.EXTRA_URL;
                try {
                    JSONArray historyJson = browserActivity.loadVisitHistory();
                    // The range check keeps JSONArray.remove from being called with a stale
                    // position. An out-of-range position skips the save, but the list is still
                    // refilled.
                    if (pos >= 0 && pos < historyJson.length()) {
                        historyJson.remove(pos);
                        // The whole remaining array is written back as JSON text under
                        // "browser_visit_history".
                        browserActivity.getSharedPreferences("BrowserFloat", 0).edit()
                                .putString("browser_visit_history", historyJson.toString()).apply();
                    }
                } catch (Exception e) {
                    // Ignore history cleanup failures and only refresh the list that is still displayed.
                }
                // This runs whether or not loading or saving failed, so the list always shows what
                // is currently stored.
                browserActivity.fillHistoryList(container);
                return;
            case 1:
                final BrowserActivity browserActivity2 = (BrowserActivity) receiver;
                final Runnable[] callbacks = (Runnable[]) argument;
                final int itemIndex = index;
                String str2 = BrowserActivity.EXTRA_URL;
                // The menu closes before the preset action runs. callbacks must have an entry at
                // itemIndex.
                browserActivity2.dismissMoreMenu();
                // 执行对应的预设操作
                callbacks[itemIndex].run();
                return;
            case 2:
                BrowserManager browserManager = (BrowserManager) receiver;
                Runnable[] actions = (Runnable[]) argument;
                int actionIndex = index;
                v.performHapticFeedback(1);
                // The history page is removed first, and then the action at actionIndex runs.
                browserManager.removeHistoryPage();
                actions[actionIndex].run();
                return;
            case 3:
                final CalculatorManager calculatorManager = (CalculatorManager) receiver;
                View unitTypeRow = (View) argument;
                int typeIndex = index;
                String[][] units = CalculatorManager.lengthUnits;
                v.performHapticFeedback(1);
                // The row is passed along with the tab index so the calculator can update that row
                // for the new conversion type.
                calculatorManager.selectConversionTab(typeIndex, unitTypeRow);
                return;
            case 4:
                Dialog dialog = (Dialog) receiver;
                ColorPresetDismissCommand restoreAction = (ColorPresetDismissCommand) argument;
                int actionId = index;
                // The choice dialog closes first for every actionId. Ids other than 0, 1 and 2 do
                // nothing else.
                dialog.dismiss();
                FeatureConfigActivity configActivity = (FeatureConfigActivity) restoreAction.owner;
                int comboIndex = restoreAction.slot;
                String str4 = FeatureConfigActivity.PREFS_NAME;
                if (actionId == 0) {
                    // Each action reloads the combos from storage and re-checks the index, so a
                    // combo removed since the dialog opened is skipped silently.
                    ArrayList comboList = configActivity.loadToolCombos();
                    if (comboIndex >= 0 && comboIndex < comboList.size()) {
                        // Each combo is a String[] whose element 0 is the name. The rename dialog
                        // is pre-filled with that name, and ToolComboCallback receives the index
                        // and the loaded list.
                        DialogUtils.showInputDialog(configActivity, configActivity.getString(R.string.tool_combo_rename_title), ((String[]) comboList.get(comboIndex))[0], new ToolComboCallback(configActivity, comboIndex, comboList));
                        return;
                    }
                    return;
                }
                if (actionId == 1) {
                    ArrayList comboList2 = configActivity.loadToolCombos();
                    if (comboIndex >= 0 && comboIndex < comboList2.size()) {
                        // Overwrite keeps the name but replaces elements 1 and 2 with the current
                        // "tool_order" from AppSettings and the encoded feature flags. The list is
                        // then saved and a 2000 ms toast names the combo.
                        String toolOrder = configActivity.getSharedPreferences("AppSettings", 0).getString("tool_order", "");
                        String flagsCsv = configActivity.encodeFeatureFlags();
                        ((String[]) comboList2.get(comboIndex))[1] = toolOrder;
                        ((String[]) comboList2.get(comboIndex))[2] = flagsCsv;
                        configActivity.saveToolCombos(comboList2);
                        OverlayToastUtil.showOverlayToast(configActivity, configActivity.getString(R.string.tool_combo_overwritten, new Object[]{((String[]) comboList2.get(comboIndex))[0]}), 2000);
                        return;
                    }
                    return;
                }
                if (actionId == 2) {
                    ArrayList comboList3 = configActivity.loadToolCombos();
                    if (comboIndex < 0 || comboIndex >= comboList3.size()) {
                        return;
                    }
                    String deletedName = ((String[]) comboList3.get(comboIndex))[0];
                    // If the deleted combo was the active one, the active name switches to the
                    // "new changes" label and is saved, so it no longer refers to a removed combo.
                    if (deletedName.equals(configActivity.activeComboName)) {
                        configActivity.activeComboName = configActivity.getString(R.string.tool_combo_new_changes);
                        configActivity.saveActiveToolCombo();
                    }
                    // deletedName was captured before removal so the toast can still name it. The
                    // list is saved before refreshToolCombos so the refresh reads the new data.
                    comboList3.remove(comboIndex);
                    configActivity.saveToolCombos(comboList3);
                    configActivity.refreshToolCombos();
                    OverlayToastUtil.showOverlayToast(configActivity, configActivity.getString(R.string.tool_combo_deleted, new Object[]{deletedName}), 2000);
                    return;
                }
                return;
            case 5:
                FeatureConfigActivity categoryConfigActivity = (FeatureConfigActivity) receiver;
                View[] optionViews = (View[]) argument;
                int targetIndex = index;
                categoryConfigActivity.ignoreTouchThroughChanges = true;
                // 重新安排 520ms 后执行的 clickAction
                Handler handler = categoryConfigActivity.mainHandler;
                SettingsActionRunnable settingsActionRunnable = categoryConfigActivity.clickAction;
                // Removing and then re-posting works as a debounce. Rapid clicks keep pushing
                // clickAction 520 ms past the last click, so it runs once after they stop.
                handler.removeCallbacks(settingsActionRunnable);
                handler.postDelayed(settingsActionRunnable, 520L);
                // 执行视觉高亮切换
                categoryConfigActivity.selectOption(v, optionViews, true);
                // The highlight is applied to the clicked view before scrolling to targetIndex,
                // and the pulse goes to that index.
                categoryConfigActivity.scrollToAndPulse(targetIndex);
                return;
            case 6:
                FloatingBallService floatingBallService = (FloatingBallService) receiver;
                String string = (String) argument;
                int status = index;
                // The preview is filled only once. previewShown is set further down, and a missing
                // previewView also leaves it untouched.
                if (!floatingBallService.previewShown) {
                    String errorMsg = null;
                    if (floatingBallService.previewView != null) {
                        ImageView imageView = (ImageView) floatingBallService.previewView.findViewById(R.id.iv_preview);
                        Button placeDrawingButton = (Button) floatingBallService.previewView.findViewById(R.id.btn_place_drawing);
                        Button retryBtn = (Button) floatingBallService.previewView.findViewById(R.id.btn_retry);
                        Button cancelBtn = (Button) floatingBallService.previewView.findViewById(R.id.btn_cancel);
                        TextView errorDetailView = (TextView) floatingBallService.previewView.findViewById(R.id.tv_error_detail);
                        String failureDetail = errorMsg;
                        // Only status 2 carries an error message; any other status takes the
                        // drawing path.
                        if (status == 2) {
                            failureDetail = string;
                        }
                        // On error, the image and the place button are hidden and the detail text
                        // shows the message.
                        if (failureDetail != null) {
                            if (imageView != null) {
                                imageView.setVisibility(8);
                            }
                            if (placeDrawingButton != null) {
                                placeDrawingButton.setVisibility(8);
                            }
                            if (errorDetailView != null) {
                                errorDetailView.setVisibility(0);
                                errorDetailView.setText(failureDetail);
                            }
                        } else {
                            if (imageView != null) {
                                imageView.setVisibility(0);
                            }
                            if (placeDrawingButton != null) {
                                placeDrawingButton.setVisibility(0);
                            }
                            if (errorDetailView != null) {
                                errorDetailView.setVisibility(8);
                            }
                            ArrayList sourcePaths = floatingBallService.drawnPaths;
                            // A null or empty drawnPaths list leaves the image unchanged.
                            if (!(sourcePaths == null || sourcePaths.isEmpty())) {
                                int previewWidth = 600;
                                int padding = 50;
                                // The preview is a fixed 600×600 bitmap filled with opaque white
                                // (-1 as an ARGB int).
                                Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(-1);
                                RectF totalBounds = new RectF();
                                // The box starts empty and grows to the union of every path's
                                // exact bounds.
                                totalBounds.setEmpty();
                                Iterator pathIterator = floatingBallService.drawnPaths.iterator();
                                while (pathIterator.hasNext()) {
                                    Path pathItem = (Path) pathIterator.next();
                                    RectF b = new RectF();
                                    pathItem.computeBounds(b, true);
                                    totalBounds.union(b);
                                }
                                // RectF.isEmpty is also true when width or height is zero, so a
                                // perfectly straight horizontal or vertical drawing leaves the
                                // preview blank.
                                if (!totalBounds.isEmpty()) {
                                    // This fits the drawing into 500 px and centres it. For
                                    // example, bounds of 1000×250 give scale min(0.5, 2.0) = 0.5.
                                    // The centre moves to the origin, the drawing shrinks to
                                    // 500×125, and its centre lands at (300, 300).
                                    float availableSize = previewWidth - (2.0f * padding);
                                    float scale = Math.min(availableSize / totalBounds.width(), availableSize / totalBounds.height());
                                    Matrix transform = new Matrix();
                                    transform.postTranslate(-totalBounds.centerX(), -totalBounds.centerY());
                                    transform.postScale(scale, scale);
                                    transform.postTranslate(previewWidth * 0.5f, previewWidth * 0.5f);
                                    for (int pathIndex = 0; pathIndex < floatingBallService.drawnPaths.size(); pathIndex++) {
                                        Path pathItem2 = (Path) floatingBallService.drawnPaths.get(pathIndex);
                                        // drawnPaints runs parallel to drawnPaths and must have at
                                        // least as many entries.
                                        Paint samplePaint = (Paint) floatingBallService.drawnPaints.get(pathIndex);
                                        // The path and paint are copied, so the stored originals
                                        // keep their size and stroke.
                                        Paint paint = new Paint(samplePaint);
                                        Path transformedPath = new Path(pathItem2);
                                        transformedPath.transform(transform);
                                        // Strokes shrink with the drawing but never go below 1 px.
                                        // A width of 8 at scale 0.5 becomes 4, and a width of 1
                                        // stays 1.
                                        paint.setStrokeWidth(Math.max(1.0f, samplePaint.getStrokeWidth() * scale));
                                        canvas.drawPath(transformedPath, paint);
                                    }
                                }
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                        // The buttons are wired in both the error and success cases, to
                        // ServiceCallback kinds 7, 8 and 9.
                        if (placeDrawingButton != null) {
                            placeDrawingButton.setOnClickListener(new ServiceCallback(floatingBallService, 7));
                        }
                        if (retryBtn != null) {
                            retryBtn.setOnClickListener(new ServiceCallback(floatingBallService, 8));
                        }
                        if (cancelBtn != null) {
                            cancelBtn.setOnClickListener(new ServiceCallback(floatingBallService, 9));
                        }
                        LinearLayout contentView = (LinearLayout) floatingBallService.previewView.findViewById(R.id.ll_preview_content);
                        if (contentView != null) {
                            contentView.setVisibility(0);
                        }
                        // The flag is set before the layout update, so a failed update still
                        // blocks a second fill.
                        floatingBallService.previewShown = true;
                        try {
                            WindowManager windowManager = floatingBallService.windowManager;
                            View previewView = floatingBallService.previewView;
                            WindowManager.LayoutParams layoutParams = floatingBallService.previewLayoutParams;
                            // This re-applies the stored layout params to the preview window.
                            // Failures, such as the view not being attached, are ignored.
                            windowManager.updateViewLayout(previewView, layoutParams);
                        } catch (Exception e2) {
                            // 忽略布局更新失败
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                final VideoTutorialAdapter videoAdapter = (VideoTutorialAdapter) receiver;
                final VideoTutorialItem tutorialItem = (VideoTutorialItem) argument;
                pos = index;
                final int itemPosition = pos;
                // 更新选中位置
                final int prevSelected = videoAdapter.selectedPosition;
                // -1 means nothing was selected before, so no old row needs redrawing.
                videoAdapter.selectedPosition = itemPosition;
                // 刷新旧的和新的选中项
                if (prevSelected != -1) {
                    videoAdapter.notifyItemChanged(prevSelected);
                }
                // The old row and the new row are both redrawn. Clicking the selected row notifies
                // the same position twice.
                videoAdapter.notifyItemChanged(videoAdapter.selectedPosition);
                // 回调外部加载视频
                if (videoAdapter.listener != null) {
                    // The listener's target must be a VideoTutorialActivity, which plays the
                    // clicked item's URL. Without a listener the selection still changes but
                    // nothing plays.
                    VideoTutorialActivity listenerActivity = (VideoTutorialActivity) videoAdapter.listener.target;
                    listenerActivity.playVideo(tutorialItem.getVideoUrl());
                } else {
                    return;
                }
        }
    }
}
