package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.PathDispatchRunnable;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.ArrayList;

/**
 * Click handler for the floating ball's menu buttons. The action code fixed at construction picks
 * the branch, and any code not listed below closes the floating window.
 */
public final class BallMenuClickListener implements View.OnClickListener {
    public final int action;
    public final FloatingBallService service;

    public BallMenuClickListener(FloatingBallService service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {
            // Clears texts in the service and in the drawing view, if there is one. The two-second
            // toast offers a restore action through listener code 14.
            case 0:
                service.clearAllTexts();
                if (service.drawingView != null) {
                    service.drawingView.clearTextItems();
                }
                FloatingBallService.closeMenus();
                OverlayToastUtil.showActionToast(service.getApplicationContext(),
                        service.getString(R.string.all_texts_cleared), 
                        service.getString(R.string.restore_texts), 
                        new BallPanelCommandClickListener(service, 14), 2000);
                break;
            // Finishes a long screenshot by stacking the captured parts top to bottom into one
            // bitmap and saving it.
            case 1:
                service.longScreenshotActive = false;
                ArrayList<Bitmap> arrayList = service.longScreenshotParts;
                // If nothing was captured, the panel is reset and the screen restored, and nothing
                // is saved.
                if (arrayList.isEmpty()) {
                    service.longScreenshotButton.setText(service.getString(R.string.btn_start));
                    service.resetScrollState();
                    service.hideLongScreenshotPanel();
                    service.restoreAfterLongScreenshot();
                } else {
                    try {
                        // The whole image takes the first part's width, so any wider part is
                        // cropped at the right edge.
                        int width = arrayList.get(0).getWidth();
                        // The height is the sum of the part heights. For example, parts of 2400,
                        // 1800 and 900 px give 5100 px.
                        int height = 0;
                        for (Bitmap bitmap : arrayList) {
                            height += bitmap.getHeight();
                        }
                        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(createBitmap);
                        height = 0;
                        // Each part is drawn at the running offset and recycled right after,
                        // freeing it before the next part is drawn.
                        for (Bitmap bitmap2 : arrayList) {
                            canvas.drawBitmap(bitmap2, 0.0F, (float) height, null);
                            height += bitmap2.getHeight();
                            bitmap2.recycle();
                        }

                        service.saveLongScreenshot(createBitmap);
                    } finally {
                        if (service.longScreenshotMask != null) {
                            service.longScreenshotMask.setVisibility(View.GONE);
                        }
                        for (Bitmap bitmap3 : arrayList) {
                            if (bitmap3 != null && !bitmap3.isRecycled()) {
                                bitmap3.recycle();
                            }
                        }

                        // The list is left empty for the next session, which the empty check above
                        // relies on.
                        arrayList.clear();
                    }


                    // This is reached only when stitching and saving complete. An exception skips
                    // this reset.
                    service.longScreenshotButton.setText(service.getString(R.string.btn_start));
                    service.resetScrollState();
                    service.hideLongScreenshotPanel();
                    service.restoreAfterLongScreenshot();
                }
                break;
            // Cancels a long screenshot. Every captured part is dropped unsaved and the scroll
            // count is zeroed.
            case 2:
                service.longScreenshotActive = false;
                for (Bitmap bitmap : service.longScreenshotParts) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                service.longScreenshotParts.clear();
                service.scrollCount = 0;
                if (service.longScreenshotMask != null) {
                    service.longScreenshotMask.setVisibility(View.GONE);
                }
                service.resetScrollState();
                service.hideLongScreenshotPanel();
                service.restoreAfterLongScreenshot();
                
                // Ball state changes only when the ball is shown and its view exists. An open menu
                // is collapsed before the ball returns to mode 0.
                if (service.ballShown && service.ballView != null) {
                    if (service.menuExpanded) {
                        service.setMenuExpanded(false);

                    }
                    service.setBallMode(0);
                }
                OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.tip_cancel_screenshot), 2000);
                break;
            // Captures the next scroll step, with at most 20 scrolls per long screenshot. At the
            // limit, only a toast is shown.
            case 3:
                if (service.longScreenshotButton.isEnabled()) {
                    if (service.scrollCount >= 20) {
                        OverlayToastUtil.showOverlayToast(service.getApplicationContext(), 
                                String.format(service.getString(R.string.tip_max_scroll), 20), 2000);
                        break;
                    }
                    if (service.scrollCount < 20) {
                        if (service.longScreenshotActive && service.scrollCount < 20 && service.fullScreenOverlay != null) {
                            service.setFloatingViewsVisible(false);
                            if (service.fullScreenOverlay != null) {
                                service.fullScreenOverlay.setVisibility(View.GONE);
                            }
                            if (service.longScreenshotPanel != null) {
                                ((ViewGroup) service.longScreenshotButton.getParent()).getRootView().setVisibility(View.GONE);
                            }
                            if (service.longScreenshotMask != null) {
                                service.longScreenshotMask.setVisibility(View.GONE);
                            }
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            service.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                            int height = displayMetrics.heightPixels;
                            int width = displayMetrics.widthPixels;
                            int statusBarHeight = service.getStatusBarHeight();
                            // The status bar height is added to the overlay height to give the
                            // full screen height.
                            int fullScreenHeight = service.fullScreenOverlay.getHeight() + statusBarHeight;
                            // The swipe runs upward at x = 10 px, from 85% to 15% of that height.
                            // For example, a height of 2400 gives startY 2040 and endY 360.
                            float startY = (float) fullScreenHeight * 0.85F;
                            float endY = (float) fullScreenHeight * 0.15F;
                            Log.d("长截图", "全屏高度 fullScreenHeight ："
                            + fullScreenHeight 
                            +", 状态栏高 statusBarHeight ："
                        + statusBarHeight + ", 底部起始位置 startY = " + startY + ", 顶部结束位置 endY = " + endY);
                            Path path = new Path();
                            path.moveTo(10.0F, startY);
                            path.lineTo(10.0F, endY);
                            (new Handler(Looper.getMainLooper())).postDelayed(new PathDispatchRunnable(service, fullScreenHeight, path, width, height), 0L);

                        } else {
                            service.resetScrollState();
                        }
                        // The label switches to continue whether or not a swipe was dispatched.
                        service.longScreenshotButton.setText(service.getString(R.string.btn_continue));
                        break;
                    }
                    service.longScreenshotActive = false;
                    service.resetScrollState();
                    service.hideLongScreenshotPanel();
                }

                break;
            // The preset colour editor opens only if the permission check passes. If the window
            // cannot be shown, a toast is shown instead.
            case 4:
                if (FloatingBallService.checkPermission(FloatingBallService.context,
                        service.getString(R.string.permission_edit_preset_color))) {
                    View menu = FloatWindowUtils.showLayoutFloatWindow(service, R.layout.float_settings, "floatView");
                    if (menu == null) {
                        OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_float_window_failed), 2000);
                        break;
                    }

                    int[] presetIds = {
                        R.id.preset_color_1, R.id.preset_color_2, R.id.preset_color_3, R.id.preset_color_4
                    };
                    SharedPreferences sp = service.getSharedPreferences("preset_color", Context.MODE_PRIVATE);
                    for (int i = 0; i < 4; i++) {
                        // A slot with no stored preset keeps the layout's own tint.
                        int color = sp.getInt(FloatingBallService.presetColorKeys[i], -1);
                        if (sp.contains(FloatingBallService.presetColorKeys[i])) {
                            View colorView = menu.findViewById(presetIds[i]);
                            if (colorView != null) {
                                colorView.setBackgroundTintList(ColorStateList.valueOf(color));
                            }
                        }
                    }
                    // Foreground presets get board mode 0 and background presets mode 1. The loop
                    // index selects the slot.
                    for (int i = 0; i < 4; i++) {
                        menu.findViewById(presetIds[i]).setOnClickListener(
                            new com.welsarex.miu.service.ColorBoardClickListener(
                                service, i, menu, 0));
                    }
                    int[] presetBgIds = {
                        R.id.preset_bg_color_1, R.id.preset_bg_color_2, R.id.preset_bg_color_3, R.id.preset_bg_color_4
                    };
                    for (int i = 0; i < 4; i++) {
                        int color = sp.getInt(FloatingBallService.presetBgColorKeys[i], -1);
                        if (sp.contains(FloatingBallService.presetBgColorKeys[i])) {
                            View bgView = menu.findViewById(presetBgIds[i]);
                            if (bgView != null) {
                                bgView.setBackgroundTintList(ColorStateList.valueOf(color));
                            }
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        menu.findViewById(presetBgIds[i]).setOnClickListener(
                            new com.welsarex.miu.service.ColorBoardClickListener(
                                service, i, menu, 1));
                    }
                    menu.findViewById(R.id.btn_cancel).setOnClickListener(new MenuActionClickListener(12));
                    ((Button)menu.findViewById(R.id.btn_default)).setOnClickListener(new DrawingToolListener(service, menu, 14));
                    menu.findViewById(R.id.btn_confirm).setOnClickListener(new DrawingToolListener(service, menu, 15));
                }
                break;
            case 5:
                service.openToolSettings();
                break;
            case 6:
                FloatWindowUtils.showTextRecognitionSettings(service, (WindowManager)service.getSystemService("window"), "extractText");
                break;
            case 7:
                service.refreshTexts();
                if (service.drawingView != null) {
                    service.drawingView.refreshTextItems();
                }
                break;
            case 8:
                FloatWindowUtils.removeFloatView("toolBoxEdit");
                FloatingBallService.closeMenus();
                service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                service.showToolbox();
                break;
            // Deletes the stored active-tool list, which the toast reports as a toolbox reset.
            case 9:
                service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                            .edit().remove("toolbox_active_tools").apply();
                FloatWindowUtils.removeFloatView("toolBoxEdit");
                OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_toolbox_reset), 1500);
                break;
            case 10:
                // The switch is saved before the old toolbox is shown, so the choice is kept for
                // later sessions.
                SharedPreferences sp = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                sp.edit().putBoolean("switch_new_toolbox", false).apply();
                FloatWindowUtils.removeFloatView("toolBoxEdit");
                FloatingBallService.closeMenus();
                service.showOldToolbox();
                com.welsarex.miu.util.OverlayToastUtil.showOverlayToast(service.getApplicationContext(), service.getString(R.string.toast_switched_to_old_toolbox), 1500);
                break;
            default:
                // The close is marked as requested before the floating window is closed.
                service.closeRequested = true;
                service.closeFloatingWindow();
                break;
        }
    }
}
