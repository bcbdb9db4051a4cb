/*
 * Runs one of several unrelated deferred jobs chosen by the kind value, casting the shared target
 * to the type that job expects. Kind 0 refits a floating browser window to a new screen size and
 * keeps its relative position. Kind 1 posts an error to a drawing result handler, kind 2 hides a
 * view, kind 3 restarts a camera preview, kind 4 asks a WebView to typeset MathJax, and kind 5
 * hands a finished recording to its callback and resets the recording's static state. Any other
 * kind opens the timer record sheet next to the floating ball. The caller must pair each kind with
 * a target of the matching type, or the cast throws ClassCastException.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;

import java.io.File;
import java.util.ArrayList;

import unnamed.CommonUtils;
import unnamed.MathStringUtil;
import unnamed.TimerClickListener;
import unnamed.TimerListRefresher;
import unnamed.TimerPositionCallback;
import unnamed.PopupPositionProvider;

public final class MultiTaskRunnable implements Runnable {

    /**
     * Picks the branch in run, and so also fixes which runtime type target must have.
     */
    public final int _multi_task_kind_;
    /**
     * Cast inside run according to the kind. For kind 5 it may be null, which the null check there
     * allows.
     */
    public final Object target;

    public MultiTaskRunnable(Object target, int _multi_task_kind_) {
        this._multi_task_kind_ = _multi_task_kind_;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (_multi_task_kind_) {
            case 0:
                BrowserManager browser = (BrowserManager) target;
                // Nothing happens unless the window manager, the window params and the floating
                // view all exist.
                if (browser.windowManager != null && browser.windowParams != null && browser.floatView != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    browser.windowManager.getDefaultDisplay().getMetrics(dm);
                    int screenW = dm.widthPixels;
                    int screenH = dm.heightPixels;
                    // Display metrics with no size skip the refit entirely.
                    if (screenW > 0 && screenH > 0) {
                        int lastW = browser.lastScreenWidth;
                        // A stored size of 0 or less is replaced by the current size, so the
                        // comparison below sees no change and nothing moves.
                        if (lastW <= 0) {
                            lastW = screenW;
                        }
                        int lastH = browser.lastScreenHeight;
                        if (lastH <= 0) {
                            lastH = screenH;
                        }
                        // 屏幕尺寸变化后按原有比例重新定位窗口，并限制窗口大小
                        if (screenW != lastW || screenH != lastH) {
                            WindowManager.LayoutParams lp = browser.windowParams;
                            int winW = lp.width;
                            int winH = lp.height;
                            if (winW > 0 && winH > 0) {
                                // The position becomes a fraction of the free travel. On a 1080 px
                                // wide screen, a 480 px window at x=300 gives 300/600 = 0.5. A
                                // window as wide as the old screen has no travel and gets 0.5,
                                // which centres it.
                                float ratioX = lastW > winW ? (float) lp.x / (lastW - winW) : 0.5F;
                                float ratioY = lastH > winH ? (float) lp.y / (lastH - winH) : 0.5F;
                                // Clamped to 0..1 because a window that sat past the edge would
                                // otherwise give a fraction outside that range.
                                float clampedRatioX = Math.max(0.0F, Math.min(1.0F, ratioX));
                                float clampedRatioY = Math.max(0.0F, Math.min(1.0F, ratioY));
                                int topInset = browser.getStatusBarHeight();
                                int minSizePx = browser.dpToPx(200.0F);
                                int availableH = screenH - topInset;
                                // The minimum is 200 dp, capped by the screen width and by the
                                // height below the status bar, so the max/min pairs below keep
                                // newW within the screen width and newH within availableH.
                                int minSize = Math.min(minSizePx, Math.min(screenW, availableH));
                                int newW = Math.max(minSize, Math.min(winW, screenW));
                                int newH = Math.max(minSize, Math.min(winH, availableH));
                                int spaceX = screenW - newW;
                                // Applies the old fraction to the new free space. Continuing the
                                // example, a 2400 px wide screen leaves 1920 px of travel, so the
                                // window goes to round(0.5 × 1920) = 960.
                                int targetX = Math.round(clampedRatioX * Math.max(0, spaceX));
                                // Vertical travel is measured only in the space below the status
                                // bar. The final y is then left to MathStringUtil.clampOffset,
                                // which receives the screen height, window height, target and
                                // inset.
                                int targetY = Math.round(clampedRatioY * Math.max(0, availableH - newH));
                                int newX = Math.max(0, Math.min(targetX, spaceX));
                                int newY = MathStringUtil.clampOffset(screenH, newH, targetY, topInset);
                                WindowManager.LayoutParams params = browser.windowParams;
                                params.width = newW;
                                params.height = newH;
                                params.x = newX;
                                params.y = newY;
                                // A failure of updateViewLayout is ignored. The stored screen
                                // size, position and resize below still run either way.
                                try {
                                    browser.windowManager.updateViewLayout(browser.floatView, params);
                                } catch (Exception e) {
                                    //ignore
                                }
                                // Storing the new size means later calls compare against it, and
                                // only a further size change moves the window again.
                                browser.lastScreenWidth = screenW;
                                browser.lastScreenHeight = screenH;
                                browser.updatePosition(newX, newY);
                                BrowserManager.resizeWindow(browser, newW, newH);
                            }
                        }
                    }
                }
                break;
            default:
                // Reached by every kind outside 0 to 5, so the target must then be a TimerManager.
                TimerManager tm = (TimerManager) target;
                ArrayList records = tm.recordList;
                Context ctx = tm.service;
                final android.content.Context ctx0 = ctx;

                // 获取屏幕尺寸
                android.util.DisplayMetrics dm0 = new android.util.DisplayMetrics();
                tm.windowManager.getDefaultDisplay().getMetrics(dm0);

                // 获取悬浮球尺寸
                int bw0 = tm.floatView.getWidth();
                int bh0 = tm.floatView.getHeight();
                // A view that has not been laid out reports 0×0, so the ball is measured
                // unconstrained to get a size for placing the sheet.
                if (bw0 == 0 || bh0 == 0) {
                    final View view = tm.floatView;
                    final int width_time_record_spec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
                    final int height_time_record_spec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
                    view.measure(width_time_record_spec, height_time_record_spec);
                    bw0 = view.getMeasuredWidth();
                    bh0 = view.getMeasuredHeight();
                }

                final android.view.View sheetView = android.view.LayoutInflater.from(ctx).inflate(com.welsarex.miu.R.layout.float_timer_record_sheet, null, false);

                final int widthSpec_time_record = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);

                // windowH is read from the sheet's measured height right after this call, so this
                // call has to come first.
                int windowW = CommonUtils.measureViewWidth(0, 0, widthSpec_time_record, sheetView);
                int windowH = sheetView.getMeasuredHeight();

                // 从 SharedPreferences 读取位置偏移
                android.content.SharedPreferences prefs0 = ctx0.getSharedPreferences("AppSettings", android.content.Context.MODE_PRIVATE);
                // Falls back to an offset of 0 when no value has been saved under this key.
                int offsetPx0 = prefs0.getInt("timer_record_sheet_offset", 0);

                // 获取悬浮球位置
                int floatX0 = tm.floatParams.x;
                int floatY0 = tm.floatParams.y;

                // The ball's position and size, the sheet's size and the saved offset are handed
                // to PopupPositionProvider. The sheet is registered under the key
                // "timerRecordSheet".
                android.view.View floatView = FloatWindowUtils.showFloatView(
                    ctx, "timerRecordSheet", sheetView,
                    new TimerPositionCallback(tm, 7),
                    new PopupPositionProvider(floatX0, bw0, windowW, floatY0, bh0, offsetPx0, windowH));
                // A null result means the sheet was not shown, and then no lists, adapters or
                // listeners are set up.
                if (floatView != null) {
                    // The window manager and params are looked up by the same key passed to
                    // showFloatView, so the two strings must match.
                    tm.recordSheetManager = FloatWindowUtils.windowManagers.get("timerRecordSheet");
                    tm.recordSheetParams = FloatWindowUtils.getLayoutParams("timerRecordSheet");

                    RecyclerView rvRecords = (RecyclerView) floatView.findViewById(R.id.rv_timer_records);
                    RecyclerView rvRecordsCollapse = (RecyclerView) floatView.findViewById(R.id.rv_timer_records_collapse);
                    TextView tvEmpty = (TextView) floatView.findViewById(R.id.tv_empty_records);
                    ImageView btnClose = (ImageView) floatView.findViewById(R.id.btn_record_sheet_close);
                    ImageView btnExpand = (ImageView) floatView.findViewById(R.id.btn_record_expand);

                    // 记录列表默认展开
                    tm.isFloatingShown = true;

                    // Both adapters wrap the same records list, one built with true and one with
                    // false, so the expanded and collapsed lists show the same entries.
                    TimerManager.TimerRecordAdapter adapter = new TimerManager.TimerRecordAdapter(records, true, tm.showHundredths);
                    TimerManager.TimerRecordAdapter adapterCollapse = new TimerManager.TimerRecordAdapter(records, false, tm.showHundredths);
                    if (rvRecords != null) {
                        rvRecords.setLayoutManager(new LinearLayoutManager(ctx));
                        rvRecords.setAdapter(adapter);

                        // Posted rather than run at once, so it runs after the current work, once
                        // the list has its layout manager and adapter.
                        rvRecords.post(new TimerListRefresher(tm, rvRecords, 1));
                    }
                    if (rvRecordsCollapse != null) {
                        rvRecordsCollapse.setLayoutManager(new LinearLayoutManager(ctx));
                        rvRecordsCollapse.setAdapter(adapterCollapse);
                    }

                    // 更新空状态显示
                    TimerManager.updateEmptyState(rvRecords, rvRecordsCollapse, tvEmpty, records, tm.isFloatingShown);

                    // 设置展开按钮图标和监听器
                    if (btnExpand != null) {
                        // 根据状态设置图标
                        if (tm.isFloatingShown) {
                            btnExpand.setImageResource(com.welsarex.miu.R.drawable.ic_timer_record_collapse);
                        } else {
                            btnExpand.setImageResource(com.welsarex.miu.R.drawable.ic_timer_record_expand);
                        }

                        // The listener gets both adapters, both lists, the empty-state label and
                        // the sheet built above.
                        btnExpand.setOnClickListener(new TimerExpandClickListener(tm, btnExpand, adapter, adapterCollapse, rvRecords, rvRecordsCollapse, tvEmpty, sheetView));
                    }

                    // 关闭按钮
                    if (btnClose != null) {
                        btnClose.setOnClickListener(new TimerClickListener(tm, 6));
                    }
                }
                break;
            case 1:
                final AiDrawingResultHandler outerCls = (AiDrawingResultHandler) target;
                // Kind 1 posts a fixed error message through the handler's result method.
                outerCls.postResult("响应格式错误");
                break;
            case 2:
                final View loadingView = (View) target;
                loadingView.setVisibility(View.GONE);
                break;
            case 3:
                // Kind 3's target is the session state callback, and the manager is reached
                // through it. The preview restarts only while the overlay is showing, a camera is
                // open and the texture surface is available.
                FrontCameraOverlayManager this_time_record = ((SessionStateCallback) target).manager;
                if (this_time_record.overlayShowing && this_time_record.cameraDevice != null) {
                    TextureView currentTextureView = this_time_record.textureView;
                    if (currentTextureView != null && currentTextureView.isAvailable()) {
                        this_time_record.startPreview();
                    }
                }
                break;
            case 4:
                WebView webView = (WebView) target;
                // The script tests typeof first, so a page without MathJax loaded only logs a
                // message. Typesetting errors go to the console, and no result callback is passed.
                final String script = "if (typeof MathJax !== 'undefined') { MathJax.typesetPromise().catch(function(err) { console.error('MathJax error:', err); }); } else { console.log('MathJax not loaded yet'); }";
                webView.evaluateJavascript(script, null);
                break;
            case 5:
                ScreenRecordService.RecordCallback callback = (ScreenRecordService.RecordCallback) target;
                File file = ScreenRecordService.outputFile;
                // The callback is cast to RecordingStopCallback, so it must be of that type
                // whenever both it and the file are present.
                if (callback != null && file != null) {
                    ((RecordingStopCallback) callback).onRecordSaved(file);
                }
                // This reset runs even when the callback or the file was null. outputFile is read
                // above before it is cleared here, and the next recording starts with no segments,
                // base name or output file.
                ScreenRecordService.screenshotServiceFlag = true;
                //清空分段列表
                try {
                    ScreenRecordService.segments.clear();
                } catch (Exception e) {
                    //ignore
                }
                ScreenRecordService.baseName = null;
                ScreenRecordService.outputFile = null;
                break;
        }
    }
}
