/*
 * Handles clicks on the floating panels, with a mode that picks one of three jobs. Mode 0 records
 * a lap on a running TimerManager and refreshes the record sheet if it is open. Mode 1 opens the
 * timer settings window and binds its size, alpha, offset and hundredths controls to the
 * AppSettings preferences. Any other mode opens the downloads page inside the browser float view
 * and starts a delayed refresh task. target is cast to TimerManager in modes 0 and 1 and to
 * BrowserManager otherwise.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.ArrayList;

import unnamed.BackgroundTaskRunnable;
import unnamed.FloatingBrowserToolbarClickListener;
import unnamed.MenuActionClickListener;
import unnamed.FocusChangeListener;
import unnamed.IntUtils;
import unnamed.TimerListRefresher;

/**
 * 浮窗面板点击监听器
 * mode 0: 记录一次计时
 * mode 1: 打开计时设置面板
 * mode 2: 打开浏览器下载页
 */
public final class FloatingPanelClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    /**
     * Always mode 0; only the TimerManager is kept, and the ImageView argument is not stored.
     */
    public FloatingPanelClickListener(TimerManager timerManager, ImageView timeSteamIconContainer) {
        this.mode = 0;
        this.target = timerManager;
    }

    /**
     * A mode of 0 or 1 needs a TimerManager here; any other value needs a BrowserManager.
     */
    public FloatingPanelClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                TimerManager timerManager = (TimerManager) target;
                // Open confirm dialogs are closed on every tap, even when the timer is stopped and
                // nothing gets recorded.
                TimerManager.dismissConfirmDialogs();
                if (timerManager.isRunning) {
                    ArrayList records = timerManager.recordList;
                    // A lap is only taken when the timer is running and both its float view and
                    // its text view exist.
                    if (timerManager.floatView != null && timerManager.timerText != null) {
                        long elapsedSeconds = timerManager.elapsedSeconds;
                        // recordLastMillis holds the previous record's total in milliseconds; a
                        // value of 0 or less means there is no previous record yet.
                        long lastRecordSeconds = timerManager.recordLastMillis / 1000L;
                        long lapSeconds;
                        // Example: 95 s elapsed with the last record at 60000 ms gives a lap of 95
                        // - 60 = 35 s, so totalMillis is 95000 and lapMillis is 35000. On the
                        // first record the lap equals the elapsed time.
                        if (lastRecordSeconds > 0L) {
                            lapSeconds = elapsedSeconds - lastRecordSeconds;
                        } else {
                            lapSeconds = elapsedSeconds;
                        }
                        long totalMillis = elapsedSeconds * 1000L;
                        long lapMillis = 1000L * lapSeconds;
                        // 毫秒计时模式下按当前时间重新计算
                        if (timerManager.showHundredths && timerManager.countupStartMillis > 0L) {
                            totalMillis = System.currentTimeMillis() - timerManager.countupStartMillis;
                            long lastRecordMillis = timerManager.recordLastMillis;
                            lapMillis = lastRecordMillis > 0L ? totalMillis - lastRecordMillis : totalMillis;
                        }
                        // Record numbers start at 1 and follow the current list size.
                        int recordIndex = records.size() + 1;
                        TimerManager.TimerRecord record = new TimerManager.TimerRecord();
                        record.index = recordIndex;
                        record.elapsedSeconds = elapsedSeconds;
                        record.durationSeconds = lapSeconds;
                        record.elapsedMillis = totalMillis;
                        record.durationMillis = lapMillis;
                        records.add(record);
                        // Always stored in milliseconds, so the next lap subtracts against it in
                        // either display mode.
                        timerManager.recordLastMillis = totalMillis;

                        // If the record sheet window is open, both of its lists are refreshed in
                        // place. Otherwise MultiTaskRunnable is posted on the timer's float view.
                        View sheet = FloatWindowUtils.getFloatView("timerRecordSheet");
                        if (sheet != null) {
                            RecyclerView recordsView = sheet.findViewById(R.id.rv_timer_records);
                            RecyclerView collapsedRecordsView = sheet.findViewById(R.id.rv_timer_records_collapse);
                            TextView emptyView = sheet.findViewById(R.id.tv_empty_records);
                            if (recordsView != null) {
                                RecyclerView.Adapter adapter = recordsView.getAdapter();
                                if (adapter != null && adapter instanceof TimerManager.TimerRecordAdapter) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            if (collapsedRecordsView != null) {
                                RecyclerView.Adapter adapter = collapsedRecordsView.getAdapter();
                                if (adapter != null && adapter instanceof TimerManager.TimerRecordAdapter) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            TimerManager.updateEmptyState(recordsView, collapsedRecordsView, emptyView, records,
                                    timerManager.isFloatingShown);
                            if (timerManager.isFloatingShown && recordsView != null) {
                                // post queues this to run after the current click has been handled
                                // and the adapter change has been sent.
                                recordsView.post(new TimerListRefresher(timerManager, recordsView, 0));
                            }
                            timerManager.updateSheetLayout(sheet);
                            timerManager.onRecordsChanged();
                        } else {
                            timerManager.floatView.post(new MultiTaskRunnable(timerManager, 6));
                        }
                    }
                }
                break;
            }
            case 1: {
                TimerManager timerManager = (TimerManager) target;
                Context context = timerManager.service;

                View view = FloatWindowUtils.showLayoutFloatWindow(
                        context,
                        R.layout.float_window_timer_settings,
                        "timerSettings"
                );
                if (view != null) {
                    // 1. 计时窗口大小
                    SeekBar seekbarSize = view.findViewById(R.id.seekbar_timer_size);
                    TextView tvSize = view.findViewById(R.id.tv_timer_size);
                    if (seekbarSize != null && tvSize != null) {
                        SharedPreferences prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                        // The seek bar holds the percent minus 50. A stored 120 puts the bar at 70
                        // and the label reads 120%.
                        int sizePercent = IntUtils.clampPrefInt(prefs, "timer_size", 100, 150, 50);
                        seekbarSize.setProgress(sizePercent - 50);
                        tvSize.setText(sizePercent + "%");

                        seekbarSize.setOnSeekBarChangeListener(new TimerSizeSeekListener(timerManager, tvSize, prefs));
                    }

                    // 2. 计时窗口透明度
                    SeekBar seekbarAlpha = view.findViewById(R.id.seekbar_timer_alpha);
                    TextView tvAlpha = view.findViewById(R.id.tv_timer_alpha);
                    if (seekbarAlpha != null && tvAlpha != null) {
                        SharedPreferences prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                        int alphaPercent = IntUtils.clampPrefInt(prefs, "timer_alpha", 100, 100, 0);
                        // For alpha, the bar progress is the percent itself.
                        seekbarAlpha.setProgress(alphaPercent);
                        tvAlpha.setText(alphaPercent + "%");

                        seekbarAlpha.setOnSeekBarChangeListener(new TimerAlphaSeekListener(timerManager, tvAlpha, prefs));
                    }

                    // 3. 记录板顶部偏移
                    EditText etOffsetTop = view.findViewById(R.id.et_offset_top);
                    if (etOffsetTop != null) {
                        SharedPreferences prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
                        etOffsetTop.setText(String.valueOf(prefs.getInt("timer_record_sheet_offset", 0)));

                        // A Handler made with no Looper binds to the current thread's looper,
                        // which is the main thread inside onClick. The text watcher and the focus
                        // listener share this handler and saveRunnable.
                        Handler handler = new Handler();
                        BackgroundTaskRunnable saveRunnable = new BackgroundTaskRunnable(8,
                                timerManager, handler, etOffsetTop, prefs);

                        etOffsetTop.addTextChangedListener(new TextChangeTaskWatcher(saveRunnable));
                        etOffsetTop.setOnFocusChangeListener(new FocusChangeListener(handler, saveRunnable, 1));
                    }

                    // 百分秒显示 (members only; SwitchCheckListener reverts it for others)
                    android.widget.Switch switchCentisecond = view.findViewById(R.id.switch_centisecond_display);
                    if (switchCentisecond != null) {
                        switchCentisecond.setChecked(timerManager.showHundredths);
                        switchCentisecond.setOnCheckedChangeListener(new SwitchCheckListener(timerManager, switchCentisecond,
                                context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)));
                    }

                    // 关闭按钮
                    ImageView btnClose = view.findViewById(R.id.btn_close_timer_settings);
                    if (btnClose != null) {
                        // The close button uses MenuActionClickListener with code 26.
                        btnClose.setOnClickListener(new MenuActionClickListener(26));
                    }
                }
                break;
            }
            default: {
                BrowserManager browserManager = (BrowserManager) target;
                // Feedback comes before the guards, so a tap that ends up doing nothing still
                // vibrates.
                v.performHapticFeedback(1);

                // The page is already open, so a second tap adds nothing.
                if (browserManager.downloadsPage != null) {
                    return;
                }
                // The page can only attach when both the float view and its expanded_root child
                // are FrameLayouts; otherwise the tap is ignored.
                if (!(browserManager.floatView instanceof FrameLayout)) {
                    return;
                }
                View expandedRoot = ((FrameLayout) browserManager.floatView).findViewById(R.id.expanded_root);
                if (!(expandedRoot instanceof FrameLayout)) {
                    return;
                }
                FrameLayout expandedRootContainer = (FrameLayout) expandedRoot;
                // The bookmarks, history and download panels are removed first, so the downloads
                // page is the only page in expanded_root.
                browserManager.removeBookmarksPage();
                browserManager.removeHistoryPage();
                browserManager.removeDownloadPanel();

                browserManager.downloadsPage = LayoutInflater.from(browserManager.service)
                        .inflate(R.layout.float_window_browser_downloads_page, expandedRootContainer, false);
                FrameLayout.LayoutParams pageLp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                // The 54 dp top margin leaves that strip of expanded_root above the page
                // uncovered.
                pageLp.topMargin = browserManager.dpToPx(54.0F);
                expandedRootContainer.addView(browserManager.downloadsPage, pageLp);
                // Removing and re-adding the bottom bar moves it to the last child, so it draws on
                // top of the page just added.
                if (browserManager.bottomBar != null && browserManager.bottomBar.getParent() == expandedRootContainer) {
                    expandedRootContainer.removeView(browserManager.bottomBar);
                    expandedRootContainer.addView(browserManager.bottomBar);
                }

                View backButton = browserManager.downloadsPage.findViewById(R.id.btn_downloads_page_close);
                if (backButton != null) {
                    backButton.setOnClickListener(new FloatingBrowserToolbarClickListener(browserManager, 8));
                }

                browserManager.removeDownloadPanel();
                browserManager.downloadsSignature = "";
                // The page is filled right away; the scheduled task then first runs 500 ms later.
                browserManager.refreshDownloadsPage();
                // Only one refresh task exists at a time. If one is already set, nothing new is
                // posted.
                if (browserManager.refreshTask == null) {
                    DownloadPanelRefresher refreshTask = new DownloadPanelRefresher(browserManager);
                    browserManager.refreshTask = refreshTask;
                    browserManager.mainHandler.postDelayed(refreshTask, 500L);
                }
                break;
            }
        }
    }
}
