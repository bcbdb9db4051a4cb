/*
 * Runs one of many small deferred UI, storage, payment and network jobs, chosen by an integer task
 * id. Each job gets three untyped slots whose real types depend on that id. A caller builds an
 * instance with both the id and the slot objects and hands it to a handler, view or executor. When
 * run executes, it switches on the id, casts the slots to the types that branch expects, and acts
 * on the activity, service or helper held in the first slot. All state lives in final fields set
 * once at construction. A mismatch between the id and the slot types shows up as a
 * ClassCastException when run executes.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.volcengine.ark.runtime.model.completion.chat.ChatCompletionChoice;
import com.volcengine.ark.runtime.model.completion.chat.ChatCompletionRequest;
import com.volcengine.ark.runtime.model.completion.chat.ChatCompletionResult;
import com.volcengine.ark.runtime.service.ArkService;
import com.welsarex.miu.R;
import com.welsarex.miu.activity.BrowserActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.VideoTutorialActivity;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.ScreenRecordService;
import com.welsarex.miu.service.TimerManager;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.FloatingBallLauncher;
import com.welsarex.miu.util.GuideOverlayUtil;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.LogWindowUtil;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.ScreenshotStore;
import com.welsarex.miu.util.SimpleAIHelper;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.LogWindowView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runnable that carries up to three arguments and runs one of several deferred tasks selected by taskId.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Receiver of the work: the activity, service, manager or view that the chosen branch acts on.
     * Its concrete type is fixed by taskId.
     */
    public final Object target;
    /**
     * First argument for the branch, such as a URL, preference key, bitmap, selection list or chat
     * request. It is cast according to taskId.
     */
    public final Object payload;
    /**
     * Second argument for the branch, such as a referer, container view, preferences, callback or
     * handler. Some branches, such as 11, never read it.
     */
    public final Object extra;
    /**
     * Selects the branch in run. Ids 0 to 2 and 4 to 22 have their own cases. Id 3 and any other
     * value fall through to the default branch, which sizes a video view.
     */
    public final int taskId;

    /**
     * Always builds task 12: the service goes into target, the adapter into payload and the view
     * into extra. The RecyclerView and LinearLayout arguments are accepted but not stored, so run
     * never sees them.
     */
    public DispatchRunnable(FloatingBallService service, SavedDrawingAdapter adapter, View view, RecyclerView recyclerView, LinearLayout layout) {
        this.taskId = 12;
        this.target = service;
        this.payload = adapter;
        this.extra = view;
    }

    /**
     * The caller must pair taskId with slot objects of exactly the types that case casts to, or
     * run throws ClassCastException. Note the parameter order: taskId comes second, between target
     * and payload.
     */
    public DispatchRunnable(Object target, int taskId, Object payload, Object extra) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Arrow cases never fall through. A return inside a case ends run entirely, which is how
        // several branches bail out early.
        switch (taskId) {
            case 0 -> {
                final BrowserActivity activity = (BrowserActivity) target;
                final String url = (String) payload;
                final String referer = (String) extra;
                // The cookie for the download is first the one stored for the URL itself. If that
                // is empty and a referer exists, the referer's cookie is used instead. Any
                // exception from CookieManager is swallowed, and the download still starts with
                // whatever was found, possibly null.
                String cookie = null;
                try {
                    cookie = CookieManager.getInstance().getCookie(url);
                    if (TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(referer)) {
                        cookie = CookieManager.getInstance().getCookie(referer);
                    }
                } catch (Exception e) {
                }
                // A user agent is passed only while the activity still has a WebView with
                // settings; otherwise null is sent.
                WebView webView = activity.webView;
                String userAgent = webView != null && webView.getSettings() != null
                        ? activity.webView.getSettings().getUserAgentString() : null;

                String mimeType = BrowserActivity.guessMimeType(url);
                activity.startDownload(url, userAgent, null, TextUtils.isEmpty(mimeType) ? "image/*" : mimeType, cookie, referer);
            }
            case 1 -> {
                BrowserActivity activity = (BrowserActivity) target;
                View panel = (View) payload;
                ViewGroup container = (ViewGroup) extra;
                // Caps the menu panel at three quarters of the container height. The work is
                // skipped when the submenu is gone, the panel is detached, or the container has no
                // height yet. Example: a 1600 px container gives a cap of 1200. A 1400 px panel is
                // shrunk to 1200, while a 1000 px panel is left as it is.
                if (activity.menuSubpageView == null || panel.getParent() == null) return;
                int maxHeight = container.getHeight();
                if (maxHeight <= 0) return;
                maxHeight = (int) ((float) maxHeight * 0.75f);
                if (panel.getHeight() <= maxHeight) return;
                ViewGroup.LayoutParams panelParams = panel.getLayoutParams();
                panelParams.height = maxHeight;
                panel.setLayoutParams(panelParams);
                // The outline is recomputed because the panel's size just changed, so
                // outline-based clipping or shadow follows the new height.
                panel.invalidateOutline();
                View scrollView = activity.menuSubpageView.findViewById(R.id.scroll_paint_settings);
                if (scrollView == null) return;
                ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
                // -1 is MATCH_PARENT, so the paint-settings scroll view fills the now shorter
                // panel instead of keeping its own height.
                scrollParams.height = -1;
                scrollView.setLayoutParams(scrollParams);
            }
            case 2 -> {
                BrowserActivity activity = (BrowserActivity) target;
                View view = (View) payload;
                RectF rect = (RectF) extra;
                // Defers the real work, BrowserTask mode 1 with the given rectangle, to the view's
                // message queue instead of running it inline.
                view.post(new BrowserTask(activity, 1, rect));
            }
            case 4 -> {
                FeatureConfigActivity activity = (FeatureConfigActivity) target;
                String key = (String) payload;
                SharedPreferences preferences = (SharedPreferences) extra;
                // Refreshes the settings screen for whichever canvas preference changed. Any key
                // other than paper style and grid spacing is treated as a color key: the grid
                // color key is handled explicitly, and every other key is handled as the border
                // color.
                if ("canvas_paper_style".equals(key)) {
                    int paperStyle = preferences.getInt("canvas_paper_style", 0);
                    // Users with no membership who also cannot access show_grid are forced back to
                    // style 0. The stored value is rewritten too, so a non-blank style cannot
                    // persist for them.
                    if (!MembershipHelper.hasAnyMembership(activity) && !MembershipHelper.canAccessFeature(activity, "show_grid") && paperStyle != 0) {
                        CommonUtils.putIntPref(preferences, "canvas_paper_style", 0);
                        paperStyle = 0;
                    }
                    RadioGroup paperStyleGroup = (RadioGroup) activity.findViewById(R.id.radio_group_paper_style);
                    View gridColorRow = activity.findViewById(R.id.ll_grid_color);
                    View gridSizeRow = activity.findViewById(R.id.ll_grid_size);
                    if (paperStyleGroup != null) {
                        // The listener is detached while check() runs, because RadioGroup.check
                        // fires the change listener. A fresh listener is attached afterwards, so
                        // only later changes reach it.
                        paperStyleGroup.setOnCheckedChangeListener(null);
                        // Style codes: 1 is grid, 2 is lines, 3 is dots. Zero and any unknown
                        // value select the blank option.
                        switch (paperStyle) {
                            case 1:
                                paperStyleGroup.check(R.id.radio_paper_grid);
                                break;
                            case 2:
                                paperStyleGroup.check(R.id.radio_paper_lines);
                                break;
                            case 3:
                                paperStyleGroup.check(R.id.radio_paper_dots);
                                break;
                            default:
                                paperStyleGroup.check(R.id.radio_paper_blank);
                        }
                        paperStyleGroup.setOnCheckedChangeListener(new PaperStyleCheckListener(activity, paperStyleGroup, preferences));
                    }

                    boolean showGridOptions;
                    // The grid color and size rows are shown (0 is VISIBLE) for any non-blank
                    // style and removed (8 is GONE) for blank.
                    if (paperStyle != 0) {
                        showGridOptions = true;
                    } else {
                        showGridOptions = false;
                    }

                    if (gridColorRow != null) {
                        gridColorRow.setVisibility(showGridOptions ? 0 : 8);
                    }

                    if (gridSizeRow != null) {
                        gridSizeRow.setVisibility(showGridOptions ? 0 : 8);
                    }
                }

                else if ("canvas_grid_spacing_px".equals(key)) {
                    // Reads the stored spacing through clampPrefInt with the literals shown. The
                    // result is pushed to the seek bar only when it differs, and the label is
                    // always updated.
                    int gridSize = IntUtils.clampPrefInt(preferences, "canvas_grid_spacing_px", 60, 200, 20);
                    SeekBar gridSizeBar = (SeekBar) activity.findViewById(R.id.seekbar_grid_size);
                    TextView gridSizeValue = (TextView) activity.findViewById(R.id.tv_grid_size_value);
                    if (gridSizeBar != null && gridSizeBar.getProgress() != gridSize) {
                        // The flag is true only while the programmatic setProgress runs. The
                        // finally block lowers it even if that call throws, so it is never left
                        // raised.
                        activity.expandedLayout = true;

                        try {
                            gridSizeBar.setProgress(gridSize);
                        } finally {
                            activity.expandedLayout = false;
                        }
                    }

                    if (gridSizeValue != null) {
                        gridSizeValue.setText(String.valueOf(gridSize));
                    }
                }

                else {
                    String colorText;
                    if ("canvas_grid_color".equals(key)) {
                        // The grid color falls back to the literal shown when nothing is stored.
                        int color = preferences.getInt("canvas_grid_color", 1725158355);
                        View preview = activity.findViewById(R.id.view_grid_color_preview);
                        EditText colorInput = (EditText) activity.findViewById(R.id.et_grid_color);
                        if (preview != null && preview.getBackground() != null) {
                            try {
                                // mutate() gives this preview its own drawable state, so tinting
                                // it does not recolor other views that share the background. Any
                                // failure is ignored, which only leaves the preview stale.
                                preview.getBackground().mutate().setTint(color);
                            } catch (Throwable e) {
                            }
                        }

                        if (colorInput != null) {
                            // The color is shown as eight uppercase hex digits including alpha;
                            // for example, 0xFF336699 becomes "#FF336699". The field is rewritten
                            // only when its trimmed text differs, ignoring case, so typing the
                            // same value in lower case is not overwritten and the cursor stays
                            // put.
                            colorText = String.format("#%08X", color);
                            if (!colorText.equalsIgnoreCase(colorInput.getText() != null ? MathStringUtil.getTrimmedText(colorInput) : "")) {
                                colorInput.setText(colorText);
                                colorInput.setSelection(colorText.length());
                            }
                        }
                    } else {
                        // The border color falls back to FeatureConfigActivity.REQUEST_CODE when
                        // nothing is stored.
                        int color = preferences.getInt("canvas_border_color", FeatureConfigActivity.REQUEST_CODE);
                        View preview = activity.findViewById(R.id.view_border_color_preview);
                        EditText colorInput = (EditText) activity.findViewById(R.id.et_border_color);
                        if (preview != null && preview.getBackground() != null) {
                            try {
                                preview.getBackground().mutate().setTint(color);
                            } catch (Throwable e) {
                            }
                        }

                        if (colorInput != null) {
                            colorText = String.format("#%08X", color);
                            if (!colorText.equalsIgnoreCase(colorInput.getText() != null ? MathStringUtil.getTrimmedText(colorInput) : "")) {
                                // Unlike the grid branch, the border text update is wrapped in
                                // isSimpleMode. The flag is raised before setText and cleared in
                                // finally, so listeners fired synchronously by this edit see it
                                // set.
                                activity.isSimpleMode = true;

                                try {
                                    colorInput.setText(colorText);
                                    colorInput.setSelection(colorText.length());
                                } finally {
                                    activity.isSimpleMode = false;
                                }
                            }
                        }
                    }
                }
            }
            case 5 -> {
                EditText input = (EditText) target;
                TextView pasteButton = (TextView) payload;
                Context context = (Context) extra;
                // The button reads "replace selected" when the field has a non-empty selection
                // (start differs from end). It reads "paste text" when the cursor is collapsed.
                pasteButton.setText(context.getString(input.getSelectionStart() != input.getSelectionEnd() ? R.string.replace_selected : R.string.paste_text));
            }
            case 6 -> {
                FloatingBallService service = (FloatingBallService) target;
                View toolbox = (View) payload;
                SharedPreferences preferences = (SharedPreferences) extra;
                View addTextButton = toolbox.findViewById(R.id.btn_add_text);
                View addImageButton = toolbox.findViewById(R.id.btn_add_image);
                View extractTextButton = toolbox.findViewById(R.id.btn_extract_text);
                View translateButton = toolbox.findViewById(R.id.btn_translate);
                View screenshotButton = toolbox.findViewById(R.id.btn_screenshot);
                View upLine = toolbox.findViewById(R.id.up_line);
                View clearLine = toolbox.findViewById(R.id.clear_line);
                View clearAllButton = toolbox.findViewById(R.id.btn_clear_all);
                View hideContentSwitch = toolbox.findViewById(R.id.switch_hide_content_with_pen);
                View touchpenSwitch = toolbox.findViewById(R.id.switch_touchpen_mode);
                // When the ball is not docked on the left, the guide overlay is shifted by the
                // negated dock offset. On the left side the offset stays 0.
                int offset = 0;
                if (!service.isLeftDocked()) {
                    offset = -service.getDockOffset();
                }

                // Only the first five buttons are null-checked. The guide also reads ids from
                // up_line, clear_line, clear-all and both switches. The hints array must hold at
                // least ten entries, one per target, or no guide is shown.
                if (addTextButton != null && addImageButton != null && extractTextButton != null && translateButton != null && screenshotButton != null) {
                    ArrayList<Integer> viewIds = new ArrayList<>();
                    ArrayList<String> hints = new ArrayList<>();
                    String[] hintArray = service.getResources().getStringArray(R.array.toolbox_hints);
                    if (hintArray.length >= 10) {
                        // Ids and hints are appended in lockstep, so ids[i] always pairs with
                        // hints[i]. This order is the order of the guide steps.
                        viewIds.add(addTextButton.getId());
                        hints.add(hintArray[0]);
                        viewIds.add(addImageButton.getId());
                        hints.add(hintArray[1]);
                        viewIds.add(extractTextButton.getId());
                        hints.add(hintArray[2]);
                        viewIds.add(translateButton.getId());
                        hints.add(hintArray[3]);
                        viewIds.add(screenshotButton.getId());
                        hints.add(hintArray[4]);
                        viewIds.add(upLine.getId());
                        hints.add(hintArray[5]);
                        viewIds.add(clearLine.getId());
                        hints.add(hintArray[6]);
                        viewIds.add(clearAllButton.getId());
                        hints.add(hintArray[7]);
                        viewIds.add(hideContentSwitch.getId());
                        hints.add(hintArray[8]);
                        viewIds.add(touchpenSwitch.getId());
                        hints.add(hintArray[9]);
                        // Unboxes the id list into the int[] that the overlay call takes.
                        int[] ids = new int[viewIds.size()];

                        for (int index = 0; index < viewIds.size(); ++index) {
                            ids[index] = viewIds.get(index);
                        }

                        // A TouchpenGuideTask with mode 1, holding the preferences and the
                        // service, is handed to the overlay as its final argument. Null fills the
                        // slot between the offset and that task.
                        GuideOverlayUtil.showMultiStepGuideOverlayWindow(service, toolbox, ids, hints.toArray(new String[0]), offset, null, new TouchpenGuideTask(1, preferences, service));
                    }
                }

            }
            case 7 -> {
                FloatingBallService service = (FloatingBallService) target;
                String featureName = (String) payload;
                Runnable onPermission = (Runnable) extra;

                Log.i("FloatingBallService", "User confirmed to pause recording for " + featureName
                        + ", pausing and requesting screen capture permission");
                // Recording is paused and its timer stopped before capture permission is
                // requested. A failure here is only logged, and the permission request below still
                // goes ahead.
                try {
                    ScreenRecordService.pauseRecording();
                    service.isRecording = false;
                    service.stopRecordingTimer();
                    // Removes the queued timer tick so it no longer runs on the main handler while
                    // recording is paused.
                    service.mainHandler.removeCallbacks(service.timerTick);
                } catch (Exception e) {
                    Log.e("FloatingBallService", "Failed to pause recording before screen capture feature: ".concat(featureName), e);
                }

                service.requestCapturePermission(onPermission);
            }
            case 8 -> {
                FloatingBallService service = (FloatingBallService) target;
                String title = (String) payload;
                CubeNetFoldView foldView = (CubeNetFoldView) extra;
                // Opens the preview with the fold view's current net cells, fold progress, fixed
                // face and face bitmaps, so it starts from what is on screen. The first argument
                // is passed as null.
                service.showCubeNetPreview(null, title, foldView.getNetCells(), foldView.getFoldProgress(), foldView.getFixedFaceIndex(), foldView.getFaceBitmaps());
            }
            case 9 -> {
                FloatingBallService service = (FloatingBallService) target;
                SharedPreferences preferences = (SharedPreferences) payload;
                ArrayList<?> guideIds = (ArrayList<?>) extra;
                // Marks every listed guide as seen; for example, id 7 stores guide_7 = true. The
                // pen-toolbar flag is added, and all writes go out in one apply. Each element must
                // be an Integer or the cast throws.
                SharedPreferences.Editor editor = preferences.edit();
                int size = guideIds.size();
                int index = 0;

                while (index < size) {
                    Object guideId = guideIds.get(index);
                    index++;
                    editor.putBoolean("guide_" + ((Integer) guideId).intValue(), true);
                }

                editor.putBoolean("guide_pen_toolbar_done", true);
                editor.apply();
                // Then shows the arrangement picker. If the window cannot be created, the picker
                // is skipped, but the guide flags remain saved.
                View window = FloatWindowUtils.showLayoutFloatWindow(service.getApplicationContext(), R.layout.float_window_arrangement, "选择排列方式");
                if (window != null) {
                    // Mode 0 is MODE_PRIVATE.
                    SharedPreferences settings = service.getSharedPreferences("AppSettings", 0);
                    boolean vertical = settings.getBoolean("isVerticalPenBar", false);
                    // A single-element array gives both tile listeners and the confirm listener
                    // one shared, mutable choice. It starts from the saved value.
                    boolean[] verticalHolder = new boolean[]{vertical};
                    View verticalLayout = window.findViewById(R.id.vertical_layout);
                    View horizontalLayout = window.findViewById(R.id.horizontal_layout);
                    // Highlights the saved arrangement's tile and clears the other tile's
                    // background.
                    if (vertical) {
                        verticalLayout.setBackgroundResource(R.drawable.bg_select_arrangement);
                        horizontalLayout.setBackground(null);
                    } else {
                        horizontalLayout.setBackgroundResource(R.drawable.bg_select_arrangement);
                        verticalLayout.setBackground(null);
                    }

                    // Each listener gets the tile it selects first and the other tile second, plus
                    // a distinct mode, 1 or 2. The confirm button then saves the shared choice
                    // through ClickDispatcher task 22.
                    verticalLayout.setOnClickListener(new ArrangeClickListener(verticalHolder, verticalLayout, horizontalLayout, 1));
                    horizontalLayout.setOnClickListener(new ArrangeClickListener(verticalHolder, horizontalLayout, verticalLayout, 2));
                    ((Button) window.findViewById(R.id.btn_confirm)).setOnClickListener(new ClickDispatcher(service, 22, settings, verticalHolder));
                }

            }
            case 10 -> {
                FloatingBallService service = (FloatingBallService) target;
                ArrayList<?> selection = (ArrayList<?>) payload;
                SavedDrawingAdapter adapter = (SavedDrawingAdapter) extra;
                // Works on a copy of the selection, so removals from the adapter during the loop
                // cannot disturb the iteration.
                ArrayList<?> toDelete = new ArrayList<>(selection);
                int size = toDelete.size();
                int deletedCount = 0;
                int index = 0;

                while (index < size) {
                    SavedDrawing drawing = (SavedDrawing) toDelete.get(index);
                    index++;
                    // Drawings no longer found in the adapter (index -1) are skipped and not
                    // counted.
                    int position = adapter.indexOfDrawing(drawing);
                    if (position >= 0) {
                        boolean deleted;
                        if (drawing != null) {
                            List<?> drawings = adapter.visibleDrawings;
                            // A drawing whose file fails validation is not deleted. The empty
                            // state is refreshed instead, and it counts as not deleted.
                            if (drawing.validateFile()) {
                                File drawingFile = drawing.getDrawingFile();
                                if (drawingFile != null) {
                                    File parentFile = drawingFile.getParentFile();
                                    // A canvas file lives in its own folder, so the whole parent
                                    // directory is removed. Any other drawing deletes just its
                                    // file, then a sibling preview if present; for example,
                                    // sketch.json becomes sketch_preview.jpg. The result of
                                    // deleting the preview is ignored.
                                    if (parentFile != null && SavedDrawing.isCanvasFile(drawingFile)) {
                                        deleted = FloatingBallService.deleteCanvasDirectory(parentFile);
                                    } else {
                                        deleted = drawingFile.delete();
                                        if (deleted) {
                                            File preview = new File(drawingFile.getAbsolutePath().replace(".json", "_preview.jpg"));
                                            if (preview.exists()) {
                                                preview.delete();
                                            }
                                        }
                                    }
                                } else {
                                    deleted = false;
                                }

                                if (deleted) {
                                    // If the deleted file was the service's current selection,
                                    // that reference is cleared and the service is notified.
                                    File selectedFile = service.selectedDrawingFile;
                                    if (selectedFile != null && drawingFile != null && selectedFile.equals(drawingFile)) {
                                        service.selectedDrawingFile = null;
                                        service.onDrawingDeleted();
                                    }

                                    // Earlier removals shift the list, so a position past the end
                                    // is looked up again. The range check keeps removeDrawingAt
                                    // within bounds.
                                    if (position >= drawings.size()) {
                                        position = adapter.indexOfDrawing(drawing);
                                    }

                                    if (position >= 0 && position < drawings.size()) {
                                        adapter.removeDrawingAt(position);
                                    }
                                } else {
                                    // A failed delete shows an overlay toast for 2000 ms and
                                    // leaves the item in the list.
                                    OverlayToastUtil.showOverlayToast(service.getApplicationContext(),
                                            service.getString(R.string.floating_ball_delete_failed_file_inaccessible), 2000);
                                }
                            } else {
                                service.refreshEmptyState();
                                deleted = false;
                            }
                        } else {
                            deleted = false;
                        }

                        if (deleted) {
                            ++deletedCount;
                        }
                    }
                }

                // After the loop, the batch selection is emptied and the whole list is rebound,
                // whatever each item's outcome.
                adapter.selectedPaths.clear();
                adapter.updateBatchState();
                adapter.notifyDataSetChanged();
                // The empty state is refreshed here when nothing, or only part of the selection,
                // was deleted. When every item succeeded, this call is not made.
                if (deletedCount == 0) {
                    service.refreshEmptyState();
                } else if (deletedCount < toDelete.size()) {
                    service.refreshEmptyState();
                }

            }
            case 11 -> {
                FloatingBallService service = (FloatingBallService) target;
                SavedDrawing drawing = (SavedDrawing) payload;
                // Opens the drawing's file in the service, then closes the saved-canvas float
                // window by its tag.
                service.openDrawingFile(drawing.getDrawingFile());
                FloatWindowUtils.removeFloatView("保存的画布");
            }
            // Passes the view from extra and the adapter from payload, matching how the
            // five-argument constructor stores them.
            case 12 -> {
                ((FloatingBallService) target).attachDrawingAdapter((View) extra, (SavedDrawingAdapter) payload);
            }
            case 13 -> {
                GroupBuyActivity activity = (GroupBuyActivity) target;
                String orderInfo = (String) payload;
                String payMethod = (String) extra;
                // The loading dialog closes in every outcome. Null or empty order info ends the
                // flow with no message.
                LoadingDialogUtil.dismissLoading();
                if (orderInfo != null && !orderInfo.isEmpty()) {
                    // For "alipay", the order string goes to GroupBuyRequestTask mode 6 on the
                    // background executor, off the main thread. Every other method value goes to
                    // WeChat payment on the current thread.
                    if ("alipay".equals(payMethod)) {
                        activity.backgroundExecutor.execute(new GroupBuyRequestTask(activity, orderInfo, 6));
                    } else {
                        activity.payWithWechat(orderInfo);
                    }
                }
            }
            case 14 -> {
                GroupBuyActivity activity = (GroupBuyActivity) target;
                String resultStatus = (String) payload;
                Map<?, ?> result = (Map<?, ?>) extra;
                // Status "9000" leads to the confirm dialog. Any other status first resets the
                // screen. Then "6001" shows a cancel toast, and all other statuses show a failure
                // toast with the result map's memo entry.
                if ("9000".equals(resultStatus)) {
                    activity.showPaymentConfirmDialog();
                } else {
                    activity.resetToInitialState();
                    if ("6001".equals(resultStatus)) {
                        Toast.makeText(activity, activity.getString(R.string.payment_cancelled), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.payment_failed_with_message, result.get("memo")), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            case 15 -> {
                LogWindowUtil logUtil = (LogWindowUtil) target;
                String message = (String) payload;
                LogWindowUtil.LogLevel level = (LogWindowUtil.LogLevel) extra;
                // A message is appended only while the log window is visible and exists; otherwise
                // it is dropped, not buffered.
                if (logUtil.visible && logUtil.logWindow != null) {
                    // Each line is the local time as hours:minutes:seconds.milliseconds, then the
                    // level name left-justified in five columns inside brackets, then the message.
                    // A four-letter level gets one space before the closing bracket.
                    String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date()) + " "
                            + String.format("[%-5s]", level.name()) + " " + message;
                    LogWindowView logWindow = logUtil.logWindow;
                    logWindow.summaryLogs.add(line);
                    // keep at most 500 lines
                    if (logWindow.summaryLogs.size() > 500) {
                        // One line is added per call, so dropping index 0 discards the oldest line
                        // and holds the list at the cap.
                        logWindow.summaryLogs.remove(0);
                    }

                    // Requests a redraw so the new line appears.
                    logWindow.invalidate();
                }
            }
            case 16 -> {
                MainActivity activity = (MainActivity) target;
                TextView toggleText = (TextView) payload;
                View toggleButton = (View) extra;
                // Runs once the ball is up. It re-enables the floating buttons, relabels the
                // toggle as close and sets the static isBall flag. It then shows the tip,
                // re-enables the toggle and finally refreshes the status display.
                activity.enableFloatingButtons();
                toggleText.setText(activity.getString(R.string.close));
                FloatingBallService.isBall = true;
                FloatingBallLauncher.showBallTip(activity, true);
                toggleButton.setEnabled(true);
                activity.updateFloatingBallStatus();
            }
            case 17 -> {
                Context context = (Context) target;
                Bitmap bitmap = (Bitmap) payload;
                ScreenshotCallback callback = (ScreenshotCallback) extra;
                boolean saved = false;
                // On API 29 and up, the screenshot is written through MediaStore into
                // Pictures/ScreenMark with is_pending set, which hides the entry from other apps
                // until it is finished.
                if (Build.VERSION.SDK_INT >= 29) {
                    ContentValues values = new ContentValues();
                    values.put("_display_name", ScreenshotStore.generateFileName());
                    values.put("mime_type", "image/png");
                    values.put("relative_path", "Pictures/ScreenMark");
                    values.put("is_pending", 1);
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        try (OutputStream stream = resolver.openOutputStream(uri)) {
                            // A null stream or a failed compress deletes the inserted row, so no
                            // empty image entry is left behind.
                            if (stream == null) {
                                resolver.delete(uri, null, null);
                            } else if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                                resolver.delete(uri, null, null);
                            } else {
                                // Clearing the values first means the update sends only is_pending
                                // = 0, which publishes the finished image.
                                values.clear();
                                values.put("is_pending", 0);
                                resolver.update(uri, values, null, null);
                                saved = true;
                            }
                        } catch (FileNotFoundException e) {
                            // Any I/O failure while opening or writing also deletes the row and
                            // reports failure.
                            resolver.delete(uri, null, null);
                            saved = false;
                        } catch (IOException e) {
                            resolver.delete(uri, null, null);
                            saved = false;
                        }
                    }
                } else {
                    try {
                        // Below API 29, the legacy insertImage call is tried first. A
                        // SecurityException, or a null or empty returned string, counts as not
                        // saved.
                        String insertedUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, ScreenshotStore.generateFileName(), "miu screenshot");
                        saved = insertedUrl != null && !insertedUrl.isEmpty();
                    } catch (SecurityException e) {
                    }
                    // fall back to the app's own pictures directory
                    if (!saved) {
                        // The fallback is the app's own external pictures folder. A null folder
                        // means external storage is unavailable, and saved stays false.
                        File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        if (picturesDir != null) {
                            File file = new File(picturesDir, ScreenshotStore.generateFileName());
                            File parentFile = file.getParentFile();
                            boolean compressed;
                            // The file is written only if its parent exists or can be created;
                            // otherwise the save fails without writing anything.
                            if (parentFile == null || parentFile.exists() || parentFile.mkdirs()) {
                                try (FileOutputStream stream = new FileOutputStream(file)) {
                                    compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                } catch (IOException e) {
                                    compressed = false;
                                }
                            } else {
                                compressed = false;
                            }
                            saved = compressed;
                        }
                    }
                }

                // The result is always delivered, success or not, through ScreenshotResultRunnable
                // mode 2 on ScreenshotStore's main handler. The callback therefore runs on that
                // handler's thread, not on the thread running this task.
                ScreenshotStore.mainHandler.post(new ScreenshotResultRunnable(2, callback, saved));
            }
            case 18 -> {
                ArkService service = (ArkService) target;
                ChatCompletionRequest request = (ChatCompletionRequest) payload;
                SimpleAIHelper.ChatCallback callback = (SimpleAIHelper.ChatCallback) extra;
                try {
                    // createChatCompletion is synchronous, so this task holds its thread until the
                    // reply or an error arrives.
                    ChatCompletionResult result = service.createChatCompletion(request);
                    if (result != null && result.getChoices() != null && !result.getChoices().isEmpty()) {
                        StringBuilder content = new StringBuilder();

                        // The contents of all choices are joined in order with no separator.
                        // Choices without a message are skipped.
                        for (ChatCompletionChoice choice : result.getChoices()) {
                            if (choice.getMessage() != null) {
                                content.append(choice.getMessage().getContent());
                            }
                        }

                        String reply = content.toString();
                        Log.d("SimpleAIHelper", "AI 返回结果: " + reply);
                        callback.onSuccess(reply);
                    } else {
                        // A null result or an empty choice list is reported through onFailure with
                        // a fixed message.
                        callback.onFailure("返回结果为空");
                    }
                } catch (Exception e) {
                    Log.e("SimpleAIHelper", "请求异常", e);
                    // Any exception, including network errors, is logged and passed to onFailure
                    // with its full stack trace appended to a prefix.
                    callback.onFailure("请求异常：" + Log.getStackTraceString(e));
                }

            }
            case 19 -> {
                TimerManager manager = (TimerManager) target;
                View modeView = (View) payload;
                View otherView = (View) extra;
                // Closes the confirmation float window, then applies the chosen mode with the
                // other view.
                FloatWindowUtils.removeFloatView("timerModeSwitchConfirm");
                manager.applyMode(modeView, otherView);
            }
            case 20 -> {
                TimerManager manager = (TimerManager) target;
                EditText offsetInput = (EditText) payload;
                SharedPreferences preferences = (SharedPreferences) extra;

                try {
                    // Blank input is stored as 0, and " 12 " stores 12. Text that is not a number,
                    // or does not fit in an int, throws NumberFormatException. The field is then
                    // reset to the previously stored offset.
                    String text = offsetInput.getText().toString().trim();
                    if (text.isEmpty()) {
                        text = "0";
                    }

                    int offset = Integer.parseInt(text);
                    preferences.edit().putInt("timer_record_sheet_offset", offset).apply();
                    // The sheet is repositioned only while the record sheet window and its layout
                    // params exist.
                    if (manager.recordSheetManager != null && manager.recordSheetParams != null) {
                        manager.updateRecordSheetPosition();
                    }
                } catch (NumberFormatException e) {
                    offsetInput.setText(String.valueOf(preferences.getInt("timer_record_sheet_offset", 0)));
                }

            }
            case 21 -> {
                TimerManager manager = (TimerManager) target;
                RecyclerView recordListView = (RecyclerView) payload;
                View anchor = (View) extra;
                // Sizes the list for the current record count. Then TimerWindowTask mode 2 is
                // queued on the anchor view instead of running inline.
                TimerManager.adjustListHeight(manager.recordList.size(), recordListView);
                anchor.post(new TimerWindowTask(manager, 2));
            }
            case 22 -> {
                VideoView videoView = (VideoView) target;
                // pendingTask is a one-element holder, so this task cancels whatever runnable is
                // stored there when it runs. The handler must be the one that runnable was posted
                // to.
                Runnable[] pendingTask = (Runnable[]) payload;
                Handler handler = (Handler) extra;
                if (videoView != null) {
                    try {
                        // Failures from stopPlayback are ignored, so the pending callback below is
                        // still removed.
                        videoView.stopPlayback();
                    } catch (Throwable e) {
                    }
                }

                Runnable task = pendingTask[0];
                if (task != null) {
                    handler.removeCallbacks(task);
                }

            }
            default -> {
                VideoTutorialActivity activity = (VideoTutorialActivity) target;
                MediaPlayer player = (MediaPlayer) payload;
                View container = (View) extra;
                try {
                    // Only a real video size resizes the view; zero dimensions leave the layout
                    // unchanged. A container not yet measured falls back to the full display size.
                    int videoWidth = player.getVideoWidth();
                    int videoHeight = player.getVideoHeight();
                    if (videoWidth > 0 && videoHeight > 0) {
                        int width = container.getWidth();
                        int height = container.getHeight();
                        if (width == 0 || height == 0) {
                            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                            width = displayMetrics.widthPixels;
                            height = displayMetrics.heightPixels;
                        }

                        // fit the video's aspect ratio inside the container
                        float videoRatio = (float) videoWidth / (float) videoHeight;
                        // Example: a 1920x1080 video in a 1080x1920 container has ratio 1.78,
                        // which exceeds 0.5625, so the width stays 1080 and the height becomes
                        // 607. A 720x1280 video in the same container takes the else branch and
                        // keeps the full 1080x1920.
                        if (videoRatio > (float) width / (float) height) {
                            height = (int) ((float) width / videoRatio);
                        } else {
                            width = (int) ((float) height * videoRatio);
                        }

                        // The fitted size is enlarged by 3 percent; for example, 1080x607 becomes
                        // 1112x625, so the view slightly overflows the fitted box. Any exception
                        // from the player or the layout is swallowed.
                        float scale = 1.03f;
                        int scaledWidth = (int) ((float) width * scale);
                        int scaledHeight = (int) ((float) height * scale);
                        ViewGroup.LayoutParams layoutParams = activity.videoView.getLayoutParams();
                        layoutParams.width = scaledWidth;
                        layoutParams.height = scaledHeight;
                        activity.videoView.setLayoutParams(layoutParams);
                    }
                } catch (Throwable e) {
                }

            }
        }
    }
}
