/*
 * One click handler for many controls of the floating service's panels, with the mode given at
 * construction choosing the action. Most modes pick a drawing tool. They clear the service's tool
 * state, then either turn the tool off if it is already active or make it active: set the tool
 * number, indicator and highlight, build a stroke Paint and install it on the service's drawing
 * view, and log a short tool name. Other modes resize the 3D card, move or process the selected
 * saved drawing in a TaskPool.CACHE task, reset or save the preset colors in the "preset_color"
 * preferences, or just dismiss the panel.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welsarex.miu.R;
import com.welsarex.miu.adapter.SavedDrawingAdapter;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FeatureUnlockHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.MembershipHelper;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.util.TaskPool;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;

/**
 * mode selects the branch in onClick. rootView is the panel that the branches search with
 * findViewById and pass to highlightTool and dismissPanel.
 */
public final class DrawingToolListener implements View.OnClickListener {
    public final int mode;
    public final View rootView;
    public final FloatingBallService service;

    public DrawingToolListener(FloatingBallService service, View view, int i) {
        this.mode = i;
        this.service = service;
        this.rootView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.mode;
        FloatingBallService service = this.service;
        View rootView = this.rootView;
        switch (i) {
            case 0:
                Context context = FloatingBallService.context;
                v.performHapticFeedback(1);
                CardView cvRoot = (CardView) rootView.findViewById(R.id.cv_root);
                if (cvRoot != null) {
                    // Toggle the card between its compact size and full size
                    ViewGroup.LayoutParams lp = cvRoot.getLayoutParams();
                    // -1 is MATCH_PARENT. A card that already fills its parent shrinks to 320dp
                    // wide with WRAP_CONTENT (-2) height; any other card grows to fill its parent
                    // both ways.
                    boolean isWide = lp.width == -1;
                    float density = service.getResources().getDisplayMetrics().density;
                    // Converts dp to px with rounding. At density 1.5, 320dp gives (int)(480.0 +
                    // 0.5) = 480 px.
                    lp.width = isWide ? (int) ((320.0f * density) + 0.5f) : -1;
                    lp.height = isWide ? -2 : -1;
                    cvRoot.setLayoutParams(lp);
                    // The three 3D views follow the card: 190, 200 and 190dp when it shrinks,
                    // 400dp when it grows. isWide still holds the size from before the toggle. At
                    // density 2.625, 190dp gives (int)(498.75 + 0.5) = 499 px.
                    FloatingBallService.setPanelWidth((int) ((isWide ? 190.0f * density : 400.0f * density) + 0.5f), rootView.findViewById(R.id.cube_net_fold_view));
                    FloatingBallService.setPanelWidth((int) ((isWide ? 200.0f * density : 400.0f * density) + 0.5f), rootView.findViewById(R.id.block_stack_view));
                    FloatingBallService.setPanelWidth((int) ((isWide ? 190.0f * density : 400.0f * density) + 0.5f), rootView.findViewById(R.id.cube_section_view));
                    View indicator = rootView.findViewById(R.id.nav_3d_ink_indicator);
                    View tabNormal = rootView.findViewById(R.id.tab_normal_model);
                    View tabBlock = rootView.findViewById(R.id.tab_block_stack);
                    View tabCube = rootView.findViewById(R.id.tab_cube_section);
                    // Checks the tabs in this order and takes the first one that is selected. If
                    // no tab is selected, the indicator is not moved.
                    View selectedTab = null;
                    if (tabNormal != null && tabNormal.isSelected()) {
                        selectedTab = tabNormal;
                    } else if (tabBlock != null && tabBlock.isSelected()) {
                        selectedTab = tabBlock;
                    } else if (tabCube != null && tabCube.isSelected()) {
                        selectedTab = tabCube;
                    }
                    if (indicator != null && selectedTab != null) {
                        // Posted to the tab instead of run now, so the sync happens after this
                        // click has been handled and the new layout params have been requested.
                        selectedTab.post(new LayoutSyncRunnable(indicator, selectedTab, 0));
                        break;
                    }
                }
                break;
            case 1:
                // Each tool branch does nothing without a drawing view. clearToolState runs first.
                // If this tool's active flag is set, the click turns the tool off; otherwise the
                // tool is made active.
                if (service.drawingView != null) {
                    service.clearToolState();
                    if (service.shapeActive) {
                        service.exitShapeMode();
                        break;
                    } else {
                        service.setActiveTool(5);
                        // Shape and geo both go through setShapeTool, with tool numbers 5 and 7.
                        service.setShapeTool(5);
                        service.updateToolIndicator(5);
                        service.highlightTool(rootView);
                        service.markToolSelected(v);
                        // Shape and geo take their color and width from fields on the service.
                        // Every stroke tool gets a new Paint with STROKE style and no xfermode.
                        Paint p = new Paint();
                        p.setColor(service.shapeColor);
                        p.setStrokeWidth(service.shapeWidth);
                        p.setStyle(Paint.Style.STROKE);
                        p.setStrokeJoin(Paint.Join.ROUND);
                        p.setStrokeCap(Paint.Cap.ROUND);
                        p.setXfermode(null);
                        service.drawingView.setCurrentPaint(p);
                        service.drawingView.setShapeWidth(service.shapeWidth);
                        // For shape and geo, the drawing mode is set after the paint and width.
                        // The ls, fp, bp and hl branches set it before installing the paint.
                        service.drawingView.setDrawingMode(5);
                        service.logTool("shape");
                        break;
                    }
                }
                break;
            case 2:
                if (service.drawingView != null) {
                    service.clearToolState();
                    // Lasso only sets drawing mode 6. It installs no paint and calls neither
                    // setActiveTool nor updateToolIndicator.
                    if (service.lassoActive) {
                        service.exitLassoMode();
                        break;
                    } else {
                        service.drawingView.setDrawingMode(6);
                        service.highlightTool(rootView);
                        service.markToolSelected(v);
                        service.logTool("lasso");
                        break;
                    }
                }
                break;
            case 3:
                if (service.drawingView != null) {
                    service.clearToolState();
                    if (service.lsActive) {
                        service.exitLsMode();
                        break;
                    } else {
                        service.setActiveTool(3);
                        service.drawingView.setDrawingMode(3);
                        service.updateToolIndicator(3);
                        service.highlightTool(rootView);
                        service.markToolSelected(v);
                        Paint p2 = new Paint();
                        // ls, fp, bp and hl read color and width from static fields on
                        // ScreenDrawingView, so every listener shares the same values.
                        p2.setColor(ScreenDrawingView.lsColor);
                        p2.setStrokeWidth(ScreenDrawingView.lsWidth);
                        p2.setStyle(Paint.Style.STROKE);
                        p2.setStrokeJoin(Paint.Join.ROUND);
                        p2.setStrokeCap(Paint.Cap.ROUND);
                        p2.setXfermode(null);
                        service.drawingView.setCurrentPaint(p2);
                        service.drawingView.setLSWidth(ScreenDrawingView.lsWidth);
                        service.logTool("ls");
                        break;
                    }
                }
                break;
            case 4:
                if (service.drawingView != null) {
                    // Members skip this gate. Other users need the "fp" feature unlocked, or they
                    // get an unlock prompt and tool state is left untouched, because
                    // clearToolState runs only after the gate.
                    if (!FloatingBallService.isMember(FloatingBallService.context) && !MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "fp")) {
                        FeatureUnlockHelper.Config.Builder builder = new FeatureUnlockHelper.Config.Builder("fp");
                        builder.titleResId = R.string.fp_unlock_title;
                        builder.descriptionResId = R.string.feature_config_tool_desc_fountain_pen;
                        FeatureUnlockHelper.Config config = builder.build();
                        FeatureUnlockHelper.showUnlockPrompt(FloatingBallService.context, config);
                        break;
                    } else {
                        service.clearToolState();
                        if (service.fpActive) {
                            service.exitFpMode();
                            break;
                        } else {
                            // The fountain pen maps to tool and drawing mode 2, while bp below
                            // uses 1, so the mode numbers do not follow the case order.
                            service.setActiveTool(2);
                            service.drawingView.setDrawingMode(2);
                            service.updateToolIndicator(2);
                            service.highlightTool(rootView);
                            service.markToolSelected(v);
                            Paint p3 = new Paint();
                            p3.setColor(ScreenDrawingView.fpColor);
                            p3.setStrokeWidth(ScreenDrawingView.fpWidth);
                            p3.setStyle(Paint.Style.STROKE);
                            p3.setStrokeJoin(Paint.Join.ROUND);
                            p3.setStrokeCap(Paint.Cap.ROUND);
                            p3.setXfermode(null);
                            service.drawingView.setCurrentPaint(p3);
                            service.drawingView.setFPWidth(ScreenDrawingView.fpWidth);
                            service.logTool("fp");
                            break;
                        }
                    }
                }
                break;
            case 5:
                if (service.drawingView != null) {
                    service.clearToolState();
                    if (service.bpActive) {
                        service.exitBpMode();
                        break;
                    } else {
                        service.setActiveTool(1);
                        service.drawingView.setDrawingMode(1);
                        service.updateToolIndicator(1);
                        service.highlightTool(rootView);
                        service.markToolSelected(v);
                        Paint p4 = new Paint();
                        p4.setColor(ScreenDrawingView.bpColor);
                        p4.setStrokeWidth(ScreenDrawingView.bpWidth);
                        p4.setStyle(Paint.Style.STROKE);
                        p4.setStrokeJoin(Paint.Join.ROUND);
                        p4.setStrokeCap(Paint.Cap.ROUND);
                        p4.setXfermode(null);
                        service.drawingView.setCurrentPaint(p4);
                        service.drawingView.setBPWidth(ScreenDrawingView.bpWidth);
                        service.logTool("bp");
                        break;
                    }
                }
                break;
            case 6:
                if (service.drawingView != null) {
                    service.clearToolState();
                    // geo is turned off through exitShapeMode, the same call the shape branch
                    // uses, even though its active flag is geoActive.
                    if (service.geoActive) {
                        service.exitShapeMode();
                        break;
                    } else {
                        service.setActiveTool(7);
                        service.setShapeTool(7);
                        service.updateToolIndicator(7);
                        service.highlightTool(rootView);
                        service.markToolSelected(v);
                        Paint p5 = new Paint();
                        p5.setColor(service.geoColor);
                        p5.setStrokeWidth(service.geoWidth);
                        p5.setStyle(Paint.Style.STROKE);
                        p5.setStrokeJoin(Paint.Join.ROUND);
                        p5.setStrokeCap(Paint.Cap.ROUND);
                        p5.setXfermode(null);
                        service.drawingView.setCurrentPaint(p5);
                        service.drawingView.setShapeWidth(service.geoWidth);
                        service.drawingView.setDrawingMode(7);
                        service.logTool("geo");
                        break;
                    }
                }
                break;
            case 7:
                if (service.drawingView != null) {
                    service.clearToolState();
                    if (service.eraserActive) {
                        service.exitEraserMode();
                        break;
                    } else {
                        // prepareEraser runs before the mode is read and changed.
                        service.prepareEraser();
                        int curMode = ScreenDrawingView.getDrawingMode();
                        // 0 is the mode this branch switches to. Skipping it keeps
                        // previousDrawingMode at the last non-eraser mode, even when the eraser is
                        // picked twice in a row.
                        if (curMode != 0) {
                            service.previousDrawingMode = curMode;
                        }
                        service.drawingView.setDrawingMode(0);
                        service.setActiveTool(0);
                        service.highlightTool(rootView);
                        service.markToolSelected(v);
                        service.logTool("eraser");
                        if (service.drawingView != null) {
                            Paint ep = new Paint();
                            // A CLEAR xfermode with color 0 makes strokes erase pixels to
                            // transparent instead of painting over them. invalidate then redraws
                            // the view with the new paint.
                            ep.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            ep.setStrokeWidth(service.eraserWidth);
                            ep.setStyle(Paint.Style.STROKE);
                            ep.setStrokeJoin(Paint.Join.ROUND);
                            ep.setStrokeCap(Paint.Cap.ROUND);
                            ep.setColor(0);
                            ep.setAntiAlias(true);
                            service.drawingView.setCurrentPaint(ep);
                            service.drawingView.invalidate();
                            break;
                        }
                    }
                }
                break;
            case 8:
                if (service.drawingView != null) {
                    // Same gate as the fountain pen, using the "seq" key. This prompt also offers
                    // the watch-ad option but sets no description.
                    if (!FloatingBallService.isMember(FloatingBallService.context) && !MembershipHelper.isFeatureUnlocked(FloatingBallService.context, "seq")) {
                        FeatureUnlockHelper.Config.Builder builder2 = new FeatureUnlockHelper.Config.Builder("seq");
                        builder2.titleResId = R.string.seq_unlock_title;
                        builder2.showWatchAd = true;
                        FeatureUnlockHelper.Config config2 = builder2.build();
                        FeatureUnlockHelper.showUnlockPrompt(FloatingBallService.context, config2);
                        break;
                    } else {
                        service.clearToolState();
                        // seq has no active flag of its own. The current drawing mode being 9
                        // marks it as on, and a second click calls restoreMode(9).
                        if (ScreenDrawingView.getDrawingMode() == 9) {
                            service.restoreMode(9);
                            break;
                        } else {
                            service.setActiveTool(9);
                            service.drawingView.setDrawingMode(9);
                            service.updateToolIndicator(9);
                            service.highlightTool(rootView);
                            service.markToolSelected(v);
                            service.logTool("seq");
                            break;
                        }
                    }
                }
                break;
            case 9:
                if (service.drawingView != null) {
                    service.clearToolState();
                    if (service.hlActive) {
                        service.exitHlMode();
                        break;
                    } else {
                        service.setActiveTool(8);
                        service.drawingView.setDrawingMode(8);
                        service.updateToolIndicator(8);
                        service.highlightTool(rootView);
                        service.markToolSelected(v);
                        Paint p6 = new Paint();
                        p6.setColor(ScreenDrawingView.hlColor);
                        p6.setStrokeWidth(ScreenDrawingView.hlWidth);
                        p6.setStyle(Paint.Style.STROKE);
                        p6.setStrokeJoin(Paint.Join.ROUND);
                        // Highlighter strokes use BUTT caps, so they end flat at their endpoints.
                        // The other tools use round caps.
                        p6.setStrokeCap(Paint.Cap.BUTT);
                        p6.setXfermode(null);
                        service.drawingView.setCurrentPaint(p6);
                        service.drawingView.setHLWidth(ScreenDrawingView.hlWidth);
                        service.logTool("hl");
                        break;
                    }
                }
                break;
            case 10:
                Context context2 = FloatingBallService.context;
                service.dismissPanel(rootView);
                break;
            case 11:
                // Move the selected drawing into the folder named by the clicked entry
                if (service.hasSelectedDrawing && service.selectedDrawing != null) {
                    // The clicked view must be a TextView, or this cast throws; its text is taken
                    // as the subfolder name.
                    String subfolderName = ((TextView) v).getText().toString();
                    SavedDrawing saved = service.selectedDrawing;
                    if (saved != null && subfolderName != null && !subfolderName.isEmpty()) {
                        if (!saved.validateFile()) {
                            OverlayToastUtil.showOverlayToast(FloatingBallService.context, service.getString(R.string.file_manager_file_not_accessible), 2000);
                        } else {
                            // The root folder depends on the open tab: Images when isImageTab is
                            // set, otherwise Stickers for tab 1, otherwise Canvases, all under
                            // external storage's Documents folder.
                            File rootFolder = service.isImageTab ? new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Images") : service.isTab1Selected ? new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Stickers") : new File(Environment.getExternalStorageDirectory(), "Documents/ScreenMark/Canvases");
                            File targetFolder = new File(rootFolder, subfolderName);
                            // The target folder must already exist; it is never created here.
                            if (!targetFolder.exists()) {
                                OverlayToastUtil.showOverlayToast(FloatingBallService.context, service.getString(R.string.file_manager_folder_not_exist, subfolderName), 2000);
                            } else {
                                File currentFile = saved.getDrawingFile();
                                if (currentFile == null) {
                                    OverlayToastUtil.showOverlayToast(FloatingBallService.context, service.getString(R.string.file_manager_cannot_get_file), 2000);
                                } else {
                                    SavedDrawingAdapter adapter = service.drawingAdapter;
                                    // The list position is found before the move starts, and is -1
                                    // when there is no adapter.
                                    int itemPosition = adapter != null ? adapter.indexOfDrawing(saved) : -1;
                                    service.showProgress("singleMove", null);
                                    // Progress is shown under the "singleMove" key before the move
                                    // task is queued on TaskPool.CACHE.
                                    TaskPool.CACHE.execute(new DrawingFileMover(service, currentFile, targetFolder, saved, subfolderName, itemPosition));
                                }
                            }
                        }
                    }
                    // Runs whenever a drawing was selected, so the panel also closes when a check
                    // above failed and only a toast was shown.
                    service.dismissPanel(rootView);
                    break;
                }
                break;
            case 12:
                if (service.hasSelectedDrawing && service.selectedDrawing != null) {
                    if (!service.selectedDrawing.validateFile()) {
                        OverlayToastUtil.showOverlayToast(FloatingBallService.context, service.getString(R.string.file_manager_file_not_accessible), 2000);
                        service.dismissPanel(rootView);
                        break;
                    } else {
                        // Unlike the move branch, this one saves the selection in a local before
                        // dismissing the panel, then queues SavedDrawingAction with mode 2.
                        service.showProgress("singleMove", null);
                        SavedDrawing saved2 = service.selectedDrawing;
                        service.dismissPanel(rootView);
                        TaskPool.CACHE.execute(new SavedDrawingAction(service, saved2, 2));
                        break;
                    }
                }
                break;
            case 13:
                Context context3 = FloatingBallService.context;
                service.dismissPanel(rootView);
                break;
            case 14:
                // Reset the preset colors to their defaults
                String[] colorKeys = FloatingBallService.colorKeys;
                String[] bgKeys = FloatingBallService.bgColorKeys;
                int[] defaultColors = FloatingBallService.colorValues;
                int[] defaultBgColors = FloatingBallService.bgColorValues;
                for (int ci = 0; ci < colorKeys.length; ci++) {
                    View swatch = rootView.findViewById(service.getResources().getIdentifier("preset_color_" + (ci + 1), "id", service.getPackageName()));
                    if (swatch != null) {
                        swatch.setBackgroundTintList(ColorStateList.valueOf(defaultColors[ci]));
                    }
                }
                for (int bi = 0; bi < bgKeys.length; bi++) {
                    View swatch2 = rootView.findViewById(service.getResources().getIdentifier("preset_bg_color_" + (bi + 1), "id", service.getPackageName()));
                    if (swatch2 != null) {
                        swatch2.setBackgroundTintList(ColorStateList.valueOf(defaultBgColors[bi]));
                    }
                }
                // "preset_color" is opened with mode 0 (MODE_PRIVATE). apply writes in the
                // background, so the defaults are not on disk yet when this method returns.
                SharedPreferences.Editor editor = service.getSharedPreferences("preset_color", 0).edit();
                for (int ci2 = 0; ci2 < colorKeys.length; ci2++) {
                    editor.putInt(colorKeys[ci2], defaultColors[ci2]);
                }
                for (int bi2 = 0; bi2 < bgKeys.length; bi2++) {
                    editor.putInt(bgKeys[bi2], defaultBgColors[bi2]);
                }
                editor.apply();
                TextView tvPreview = (TextView) rootView.findViewById(R.id.tv_settings_preview);
                if (tvPreview != null) {
                    // The preview shows the first default text color on the first default
                    // background color.
                    tvPreview.setTextColor(defaultColors[0]);
                    tvPreview.setBackgroundColor(defaultBgColors[0]);
                }
                service.refreshOverlay();
                break;
            default:
                // Save the colors currently shown on the preset swatches
                Context context4 = FloatingBallService.context;
                SharedPreferences.Editor editor2 = service.getSharedPreferences("preset_color", 0).edit();
                // Only four ids each are listed here, and these loops index them by the key
                // counts, so colorKeys and bgColorKeys must have at most four entries each.
                int[] fgIds = {R.id.preset_color_1, R.id.preset_color_2, R.id.preset_color_3, R.id.preset_color_4};
                for (int ci3 = 0; ci3 < FloatingBallService.colorKeys.length; ci3++) {
                    View swatch3 = rootView.findViewById(fgIds[ci3]);
                    if (swatch3 != null) {
                        // Only swatches that have a tint are saved, using the tint's default
                        // color. Keys for missing or untinted swatches keep their stored values.
                        ColorStateList tint = swatch3.getBackgroundTintList();
                        if (tint != null) {
                            int color = tint.getDefaultColor();
                            editor2.putInt(FloatingBallService.colorKeys[ci3], color);
                        }
                    }
                }
                int[] bgIds = {R.id.preset_bg_color_1, R.id.preset_bg_color_2, R.id.preset_bg_color_3, R.id.preset_bg_color_4};
                for (int bi3 = 0; bi3 < FloatingBallService.bgColorKeys.length; bi3++) {
                    View swatch4 = rootView.findViewById(bgIds[bi3]);
                    if (swatch4 != null) {
                        ColorStateList tint2 = swatch4.getBackgroundTintList();
                        if (tint2 != null) {
                            int color2 = tint2.getDefaultColor();
                            editor2.putInt(FloatingBallService.bgColorKeys[bi3], color2);
                        }
                    }
                }
                editor2.apply();
                service.refreshOverlay();
                // After saving, the overlay is refreshed and the float view registered as
                // "floatView" is removed.
                FloatWindowUtils.removeFloatView("floatView");
                break;
        }
    }
}
