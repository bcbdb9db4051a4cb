/*
 * Runs the floating timer overlay in count-up, countdown or current-time mode, in either a card or
 * a ball layout. State lives in public fields shared with the tick runnables and listeners: mode
 * flags, second counters, wall-clock start times used with hundredths, and the pause offset.
 * showStartDialog stages a mode in the pending flags. applyMode commits it, shows the window
 * through showFloatWindow and bindViews, and then startCountdown or startCountup posts a tick
 * runnable on a main-looper handler. pauseTiming removes the runnable and keeps the time already
 * run, which the start methods subtract on resume. resetTiming clears records and returns counters
 * to the mode's start value.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DragTouchUtil;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.NetworkTimeUtil;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.List;

import unnamed.DeferredTaskRunner;
import unnamed.DragTouchListener;
import unnamed.BackKeyToolbarRefreshTask;
import unnamed.IntUtils;
import unnamed.PreDrawPositionTask;
import unnamed.RunnableClickListener;
import unnamed.ScrollDebounceListener;
import unnamed.StableScrollRunnable;
import unnamed.TimerButtonListener;
import unnamed.TimerClickListener;
import unnamed.TimerConfirmRunnable;
import unnamed.TimerControlClickListener;
import unnamed.TimerPositionCallback;
import unnamed.TimerStartClickListener;
import unnamed.UiRunnable;
import unnamed.ViewClickHandler;

public class TimerManager {

    public FloatingBallService service;
    public View floatView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams floatParams;
    public TextView timerText;
    public TextView modeText;
    /**
     * Run by dismissFloatWindow after the window and its references are cleared.
     */
    public BackKeyToolbarRefreshTask dismissCallback;
    /**
     * Cleared by pauseTiming and set by applyMode; bindViews picks the start or pause icon from
     * it.
     */
    public boolean isRunning = false;
    public boolean isBallMode = false;
    /**
     * Countdown seconds left. Tick runnables recompute it from the clock in hundredths mode, and
     * resetTiming sets it back to countdownDuration.
     */
    public long remainingSeconds = 0;
    /**
     * Count-up seconds. In hundredths mode each tick derives it from countupStartMillis instead of
     * incrementing it.
     */
    public long elapsedSeconds = 0;
    public boolean isCountdownMode = false;
    public boolean isCurrentTimeMode = false;
    /**
     * Staged mode from the chooser. showStartDialog seeds it from the active flags, and applyMode
     * copies it into isCountdownMode and isCurrentTimeMode.
     */
    public boolean pendingCountdownMode = false;
    public boolean pendingCurrentTimeMode = false;
    /**
     * Both tick handlers use the main looper, so ticks may touch views directly.
     */
    public Handler countdownHandler = new Handler(Looper.getMainLooper());
    public Runnable countdownRunnable;
    public Handler countupHandler = new Handler(Looper.getMainLooper());
    public Runnable countupRunnable;
    /**
     * Created by bindViews for each current-time run and null before that; CurrentTimeTickRunnable
     * stops re-posting when it reads null here.
     */
    public Handler currentTimeHandler;
    public Runnable currentTimeRunnable;
    public android.widget.ProgressBar progressBar;
    /**
     * Configured countdown length in seconds, built from the pickers in applyMode; 0 means none is
     * set.
     */
    public long countdownDuration = 0;
    /**
     * When true, updateSheetLayout also scrolls the record list to its newest entry.
     */
    public boolean isFloatingShown = false;
    /**
     * Read from timer_show_centiseconds when showFloatWindow creates the window. It selects 10 ms
     * ticks and wall-clock timing instead of per-second counting.
     */
    public boolean showHundredths = false;
    /**
     * Drives ModalClockRunnable in the chooser; updateModeSelection nulls both after removing the
     * callback.
     */
    public Handler clockHandler;
    public Runnable clockRunnable;
    /**
     * Wall-clock start of the countdown, set only by startCountdown in hundredths mode; 0 sends
     * ticks to per-second counting.
     */
    public long countdownStartMillis = 0;
    /**
     * countdownDuration in milliseconds; for example, 90 s gives 90000.
     */
    public long countdownTargetMillis = 0;
    /**
     * Milliseconds already run when paused in hundredths mode. The start methods move the start
     * time back by this amount so the count resumes; applyMode and resetTiming zero it.
     */
    public long pauseOffsetMillis = 0;
    public Vibrator vibrator;
    public long countupStartMillis = 0;
    /**
     * Milliseconds added to System.currentTimeMillis for the current-time displays.
     * TimeSyncCallback sets it, and it returns to 0 after a failed request.
     */
    public long networkTimeOffset = 0;
    /**
     * True while a network time request is out, so applyMode and showFloatWindow do not start
     * another.
     */
    public boolean isSyncingTime = false;
    /**
     * TimerRecord entries for the record sheet; applyMode, showFloatWindow and resetTiming clear
     * them together with the sheet.
     */
    public java.util.ArrayList recordList = new java.util.ArrayList<>();
    public long recordStartMillis = 0;
    public long recordLastMillis = 0;
    /**
     * Window manager and params of the record sheet; resetTiming nulls them, which makes
     * updateRecordSheetPosition return early.
     */
    public WindowManager recordSheetManager;
    public WindowManager.LayoutParams recordSheetParams;

    /**
     * Writes the current time into timerText as HH:mm:ss, adding two hundredths digits on the card
     * when showHundredths is on; the ball shows whole seconds. The clock is the device time plus
     * networkTimeOffset, so 12:00:00.456 is shown as 12:00:00.45.
     */
    public final void refreshCurrentTime() {
        if (!isCurrentTimeMode || timerText == null) return;
        long now = System.currentTimeMillis() + networkTimeOffset;
        java.util.Date date = new java.util.Date(now);
        String sdfTime;
        if (isBallMode) {
            sdfTime = new java.text.SimpleDateFormat("HH:mm:ss",
                    java.util.Locale.getDefault()).format(date);
        } else if (showHundredths) {
            long ms = date.getTime() % 1000;
            int hundredths = (int) (ms / 10);
            String base = new java.text.SimpleDateFormat("HH:mm:ss",
                    java.util.Locale.getDefault()).format(date);
            sdfTime = String.format("%s.%02d", base, hundredths);
        } else {
            sdfTime = new java.text.SimpleDateFormat("HH:mm:ss",
                    java.util.Locale.getDefault()).format(date);
        }
        timerText.setText(sdfTime);
    }


    /**
     * Rounds dp times screen density to pixels; for example, 40 dp at density 1.5 gives 60 px.
     */
    public final int dpToPx(int dp) {
        float density = service.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Copies the staged mode into the active flags and saves it as "timer_mode" before anything
     * else runs. The save happens even if a zero countdown later returns early; the active flags
     * and duration are then restored.
     */
    public final void applyMode(View modalView, View containerView) {
        boolean previousCountdownMode = isCountdownMode;
        boolean previousCurrentTimeMode = isCurrentTimeMode;
        long previousDuration = countdownDuration;
        isCountdownMode = pendingCountdownMode;
        isCurrentTimeMode = pendingCurrentTimeMode;

        SharedPreferences prefs = service.getSharedPreferences("AppSettings",
                Context.MODE_PRIVATE);
        String modeValue;
        if (isCurrentTimeMode) {
            modeValue = "current_time";
        } else if (isCountdownMode) {
            modeValue = "countdown";
        } else {
            modeValue = "countup";
        }
        unnamed.CommonUtils.putStringPref("timer_mode", prefs, modeValue);

        ScrollView svHours;
        ScrollView svMinutes;
        ScrollView svSeconds;

        // Current-time mode needs no counter setup here. When the window already exists,
        // showFloatWindow clears the counters and count ticks, and bindViews starts the clock
        // ticker.
        if (isCurrentTimeMode) {
            // Switches back to the card layout first, so the time is shown on the card.
            if (isBallMode && floatView != null) {
                toggleBallMode();
            }

            // Starts a network time request unless one is already out; TimeSyncCallback stores the
            // resulting offset.
            if (!isSyncingTime) {
                isSyncingTime = true;
                NetworkTimeUtil.requestTimeFromServer(0, new TimeSyncCallback(this));
            }

            // Passing true hides the start button while running; in current-time mode bindViews
            // hides it in any case.
            showFloatWindow(true);
            FloatWindowUtils.removeFloatView("timerStart");
            // Returns before the pickers are read, so countdownDuration keeps its last value for
            // the next time the chooser opens.
            return;
        }

        if (isCountdownMode) {
            svHours = modalView.findViewById(R.id.sv_hours);
            svMinutes = modalView.findViewById(R.id.sv_minutes);
            svSeconds = modalView.findViewById(R.id.sv_seconds);

            // Pickers run from 0 to 23 hours and from 0 to 59 minutes and seconds; a missing
            // column counts as 0.
            int hours = svHours != null ? getPickerValue(svHours, 23) : 0;
            int minutes = svMinutes != null ? getPickerValue(svMinutes, 59) : 0;
            int seconds = svSeconds != null ? getPickerValue(svSeconds, 59) : 0;

            // Example: 1 h, 2 min and 5 s give 3600 + 120 + 5 = 3725 seconds.
            countdownDuration = ((long) hours * 3600) + ((long) minutes * 60) + seconds;

            // With all pickers at zero, nothing is started and the chooser stays open, since the
            // return comes before removeFloatView.
            if (countdownDuration <= 0) {
                OverlayToastUtil.showOverlayToast(service, service.getString(R.string.timer_set_countdown_time_first), 2000);
                isCountdownMode = previousCountdownMode;
                isCurrentTimeMode = previousCurrentTimeMode;
                countdownDuration = previousDuration;
                return;
            }
            // A new countdown starts from the full duration; clearing pauseOffsetMillis keeps
            // startCountdown from resuming an old run.
            remainingSeconds = countdownDuration;
            elapsedSeconds = 0;
            countupStartMillis = 0;
            pauseOffsetMillis = 0;
        } else {
            // Count-up starts from zero; the chooser's preview clock is stopped and its label
            // reset.
            elapsedSeconds = 0;
            remainingSeconds = 0;
            countdownStartMillis = 0;
            pauseOffsetMillis = 0;
            if (clockHandler != null && clockRunnable != null) {
                clockHandler.removeCallbacks(clockRunnable);
            }
            TextView tvCountupTime = modalView.findViewById(R.id.tv_countup_time);
            if (tvCountupTime != null) {
                tvCountupTime.setText(service.getString(R.string.timer_default_time));
            }
        }

        // A running timer is paused and its offset dropped, so the new run starts fresh.
        // pauseTiming only cancels the handler of the newly applied mode, but the start methods
        // called below cancel both handlers.
        if (isRunning) {
            pauseTiming();
            pauseOffsetMillis = 0;
        }
        // Records belong to the previous run, so an open sheet is closed and the list emptied.
        if (FloatWindowUtils.getFloatView("timerRecordSheet") != null) {
            FloatWindowUtils.removeFloatView("timerRecordSheet");
            recordList.clear();
            recordStartMillis = 0;
            recordLastMillis = 0;
        }
        if (isBallMode && floatView != null) {
            toggleBallMode();
        }

        // bindViews runs while isRunning is still false, so it shows the start icon; the start
        // method below switches it to the pause icon.
        showFloatWindow(false);
        FloatWindowUtils.removeFloatView("timerStart");

        // Hides the container view the caller passed in.
        containerView.setVisibility(View.GONE);
        isRunning = true;

        if (isCountdownMode) {
            startCountdown();
        } else {
            startCountup();
        }
    }

    /**
     * Places the timerRecordSheet window just below the timer window, or above it when it would
     * pass the bottom of the screen, and keeps it on screen; if either window's manager or params
     * are missing it returns. Example: on a 2000 px screen, with the timer at y 1800 and 120 px
     * tall, a 200 px sheet and offset 0, placing it below would give 1920. Since 1920 + 200 >
     * 2000, y becomes 1800 - 200 = 1600, then 1610 after the gap, which is under 2000 - 200 - 10 =
     * 1790.
     */
    public final void updateRecordSheetPosition() {
        if (floatView == null || windowManager == null || floatParams == null
                || recordSheetManager == null || recordSheetParams == null) return;

        View sheetView = FloatWindowUtils.getFloatView("timerRecordSheet");
        if (sheetView == null) return;

        int floatHeight = floatView.getHeight();
        // A height of 0 means the view has not been laid out yet, so it is measured with no size
        // limit instead.
        if (floatHeight == 0) {
            floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            floatHeight = floatView.getMeasuredHeight();
        }

        int floatWidth = floatView.getWidth();
        // The width falls back to the measured width.
        if (floatWidth == 0) {
            floatWidth = floatView.getMeasuredWidth();
        }
        // Sheet width comes from CommonUtils.measureViewWidth with an unbounded spec, else from
        // its laid-out width.
        int recordSheetWidth = unnamed.CommonUtils.measureViewWidth(0, 0,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), sheetView);
        if (recordSheetWidth == 0) {
            recordSheetWidth = sheetView.getWidth();
        }
        SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // timer_record_sheet_offset moves the sheet toward the timer: up when the sheet is below
        // it, down when it is above it.
        int recordSheetOffset = prefs.getInt("timer_record_sheet_offset", 0);
        int finalRecordSheetX = unnamed.MathStringUtil.divideOffset(floatWidth, recordSheetWidth, 2, floatParams.x);
        int finalRecordSheetY = floatParams.y + floatHeight - recordSheetOffset;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        int recordSheetHeight = sheetView.getMeasuredHeight();
        if (recordSheetHeight == 0) {
            recordSheetHeight = sheetView.getHeight();
        }

        // Show the sheet above the timer when it would run off the bottom of the screen
        if (finalRecordSheetY + recordSheetHeight > screenHeight) {
            finalRecordSheetY = floatParams.y - recordSheetHeight + recordSheetOffset;
        }
        finalRecordSheetX = unnamed.MathStringUtil.clampOffset(screenWidth, recordSheetWidth, finalRecordSheetX, 0);
        // Adds a 10 px gap, keeps 10 px above the bottom edge and never lets the sheet go above the
        // top edge.
        finalRecordSheetY = Math.max(0, Math.min(finalRecordSheetY + 10, screenHeight - recordSheetHeight - 10));
        recordSheetParams.x = finalRecordSheetX;
        recordSheetParams.y = finalRecordSheetY;

        // An exception from updateViewLayout is swallowed; recordSheetParams keep the new values.
        try {
            recordSheetManager.updateViewLayout(sheetView, recordSheetParams);
        } catch (Exception e) {
        }
    }

    /** Sizes the sheet's full list to its records, showing the newest when expanded. */
    public final void updateSheetLayout(View sheet) {
        RecyclerView rv = sheet.findViewById(R.id.rv_timer_records);
        // Sizing follows the record count: up to two records wrap their content, and more are
        // capped at three rows.
        adjustListHeight(recordList.size(), rv);
        if (isFloatingShown && rv != null) {
            scrollToLatest(rv);
        }
    }

    /** The sheet's height changed with its records, so it is placed against the timer again. */
    public final void onRecordsChanged() {
        updateRecordSheetPosition();
    }

    /**
     * Removes the timer window if it is registered and clears floatView, floatParams and
     * windowManager. Methods that check these, such as bindViews, toggleBallMode and savePosition,
     * then do nothing until the window is shown again. dismissCallback runs last.
     */
    public final void dismissFloatWindow() {
        if (FloatWindowUtils.getFloatView("timerFloatWindow") != null) {
            FloatWindowUtils.removeFloatView("timerFloatWindow");
        }
        floatView = null;
        floatParams = null;
        windowManager = null;
        BackKeyToolbarRefreshTask task = dismissCallback;
        if (task != null) {
            task.run();
        }
    }

    /**
     * Reads the platform status_bar_height dimension in pixels, or returns 0 when the resource is
     * not found; bindViews and toggleBallMode pass it to every drag helper.
     */
    public final int getStatusBarHeight() {
        int resourceId = service.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return resourceId > 0 ? service.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * One lap entry. The adapter shows elapsed as the time and duration with a leading plus, using
     * the millisecond fields when showing hundredths and the second fields otherwise.
     */
    public static class TimerRecord {
        public int index;
        public long elapsedSeconds;
        public long durationSeconds;
        public long elapsedMillis;
        public long durationMillis;
    }

    /**
     * Binds the record list in two forms. With showAllRecords, every record gets a row in list
     * order; otherwise there is a single row, bound from CommonUtils.listFromEnd(1, records). The
     * hundredths flag is fixed at construction.
     */
    public static class TimerRecordAdapter extends RecyclerView.Adapter<TimerRecordAdapter.ViewHolder> {

        public final List records;
        public final boolean showAllRecords;
        public final boolean showHundredths;

        public TimerRecordAdapter(List records, boolean showAllRecords, boolean showHundredths) {
            this.records = records;
            this.showAllRecords = showAllRecords;
            this.showHundredths = showHundredths;
        }

        @Override
        public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_timer_record, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.indexText = view.findViewById(R.id.tv_record_index);
            holder.timeText = view.findViewById(R.id.tv_record_time);
            holder.durationText = view.findViewById(R.id.tv_record_duration);
            return holder;
        }

        @Override
        public final void onBindViewHolder(ViewHolder holder, int position) {
            TimerRecord record;
            if (showAllRecords) {
                record = (TimerRecord) records.get(position);
            } else {
                // Guard for an empty list; getItemCount also reports 0 in that case.
                if (records.isEmpty()) return;
                record = (TimerRecord) unnamed.CommonUtils.listFromEnd(1, records);
            }
            holder.indexText.setText(String.valueOf(record.index));
            if (showHundredths) {
                long elapsedMs = record.elapsedMillis;
                // Example: 3723456 ms gives 01:02:03.45; hundredths are truncated, not rounded.
                holder.timeText.setText(String.format("%02d:%02d:%02d.%02d",
                        elapsedMs / 3600000,
                        (elapsedMs % 3600000) / 60000,
                        (elapsedMs % 60000) / 1000,
                        (elapsedMs % 1000) / 10));
            } else {
                long elapsedSec = record.elapsedSeconds;
                // Example: 3725 s gives 01:02:05.
                holder.timeText.setText(String.format("%02d:%02d:%02d",
                        elapsedSec / 3600, (elapsedSec % 3600) / 60, elapsedSec % 60));
            }
            if (showHundredths) {
                long ms = record.durationMillis;
                holder.durationText.setText(String.format("+%02d:%02d:%02d.%02d",
                        ms / 3600000,
                        (ms % 3600000) / 60000,
                        (ms % 60000) / 1000,
                        (ms % 1000) / 10));
            } else {
                long sec = record.durationSeconds;
                holder.durationText.setText(String.format("+%02d:%02d:%02d",
                        sec / 3600, (sec % 3600) / 60, sec % 60));
            }
        }

        @Override
        public final int getItemCount() {
            if (records.isEmpty()) return 0;
            // An empty list gives 0; otherwise the count is all records or the single summary row.
            return showAllRecords ? records.size() : 1;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            public TextView indexText;
            public TextView timeText;
            public TextView durationText;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * With no records, shows emptyText and hides both lists. Otherwise hides emptyText and shows
     * rv when showAllRecords is true, or rvRecordAll when it is false, hiding the other. Null
     * views are skipped.
     */
    public static void updateEmptyState(RecyclerView rv, RecyclerView rvRecordAll, TextView emptyText,
                                        java.util.ArrayList records, boolean showAllRecords) {
        if (records.isEmpty()) {
            if (emptyText != null) emptyText.setVisibility(View.VISIBLE);
            if (rv != null) rv.setVisibility(View.GONE);
            if (rvRecordAll != null) rvRecordAll.setVisibility(View.GONE);
        } else {
            if (emptyText != null) emptyText.setVisibility(View.GONE);
            if (showAllRecords) {
                if (rv != null) rv.setVisibility(View.VISIBLE);
                if (rvRecordAll != null) rvRecordAll.setVisibility(View.GONE);
            } else {
                if (rv != null) rv.setVisibility(View.GONE);
                if (rvRecordAll != null) rvRecordAll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes the reset and close confirmation windows by their keys.
     */
    public static void dismissConfirmDialogs() {
        FloatWindowUtils.removeFloatView("timerResetConfirm");
        FloatWindowUtils.removeFloatView("timerCloseConfirm");
    }

    /**
     * Jumps to the last item, then posts a StableScrollRunnable with the item count after 50 ms.
     * Does nothing without an adapter, with no items, or without a LinearLayoutManager.
     */
    public static void scrollToLatest(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter == null) return;
        int itemCount = adapter.getItemCount();
        if (itemCount <= 0) return;

        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (lm == null || !(lm instanceof LinearLayoutManager)) return;

        LinearLayoutManager llm = (LinearLayoutManager) lm;
        llm.scrollToPositionWithOffset(itemCount - 1, 0);

        rv.postDelayed(new StableScrollRunnable(itemCount, 10, llm), 50);
    }

    /**
     * Up to two items, the list wraps its content; from three on it is fixed at three rows so the
     * rest scroll. The row height comes from the first laid-out child, else from measuring a
     * detached row, else a ThreeRowHeightListener waits for the next layout. Example: five records
     * with 48 px rows give a 144 px list.
     */
    public static void adjustListHeight(int itemCount, RecyclerView rv) {
        if (rv == null) return;
        ViewGroup.LayoutParams params = rv.getLayoutParams();
        if (params == null) return;

        if (itemCount <= 2) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rv.setLayoutParams(params);
            return;
        }

        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (lm != null && lm.getChildCount() > 0) {
            View firstItem = lm.getChildAt(0);
            if (firstItem != null && firstItem.getHeight() > 0) {
                int threeHeight = firstItem.getHeight() * 3;
                params = rv.getLayoutParams();
                if (params != null) {
                    params.height = threeHeight;
                    rv.setLayoutParams(params);
                }
                return;
            }
        }

        // No laid-out row yet: measure a detached row to get the item height
        LayoutInflater inflater = LayoutInflater.from(rv.getContext());
        // Inflated against rv so it gets layout params, but not attached; its width is limited to
        // rv's current width.
        View tempView = inflater.inflate(R.layout.item_timer_record, rv, false);
        int availableWidth = rv.getWidth();
        tempView.measure(
                View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int itemHeight = tempView.getMeasuredHeight();
        if (itemHeight > 0) {
            int threeHeight = itemHeight * 3;

            params = rv.getLayoutParams();
            if (params != null) {
                params.height = threeHeight;
                rv.setLayoutParams(params);
            }
        } else {
            // With no row height yet, the listener tries once more after the next layout pass.
            rv.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ThreeRowHeightListener(rv));
        }
    }

    public static void setLayoutVisible(LinearLayout layout, boolean visible) {
        if (layout != null) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same index rule as PickerSnapRunnable: scrollY is divided by the 40 dp row height, rounded,
     * and kept within 0 to maxValue. For example, 130 px over 60 px rows gives 2.
     */
    public final int getPickerValue(ScrollView sv, int maxValue) {
        if (sv == null) return 0;
        int scrollY = sv.getScrollY();
        int itemH = dpToPx(40);
        int index = Math.round((float) scrollY / itemH);
        return Math.max(0, Math.min(maxValue, index));
    }

    /**
     * Fills llContainer with rows 00 to maxValue, each 40 dp tall, with one blank 40 dp row above
     * and one below. It wires scroll and touch handling to a shared snapHandler and
     * PickerSnapRunnable, then posts a UiRunnable with the clamped initial value.
     */
    public final void setupPicker(LinearLayout llContainer, ScrollView sv, TextView tvCurrent,
                                  int maxValue, int initialValue, DeferredTaskRunner onValueChanged) {
        if (llContainer == null || sv == null) return;

        // Existing rows are removed first, so calling it again does not add a second set.
        llContainer.removeAllViews();

        int itemHeight = dpToPx(40);
        View topSpacer = new View(service);
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        topSpacer.setLayoutParams(spacerParams);
        llContainer.addView(topSpacer);

        for (int i = 0; i <= maxValue; i++) {
            TextView tv = new TextView(service);
            tv.setText(String.format(java.util.Locale.getDefault(), "%02d", i));
            tv.setTextColor(service.getColor(R.color.black_white));
            tv.setTextSize(20f);
            tv.setGravity(android.view.Gravity.CENTER);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            tv.setLayoutParams(itemParams);
            tv.setPadding(0, dpToPx(8), 0, dpToPx(8));
            llContainer.addView(tv);
        }

        View bottomSpacer = new View(service);
        LinearLayout.LayoutParams bottomSpacerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        bottomSpacer.setLayoutParams(bottomSpacerParams);
        llContainer.addView(bottomSpacer);

        // Handler() binds to the calling thread's looper, so this must run on a thread that has
        // one.
        Handler snapHandler = new Handler();
        PickerSnapRunnable snapRunnable = new PickerSnapRunnable(this, sv, maxValue, tvCurrent, onValueChanged);

        // Scroll changes go to ScrollDebounceListener with snapHandler and the snap runnable; the
        // touch listener gets the same handler.
        sv.getViewTreeObserver().addOnScrollChangedListener(
                new ScrollDebounceListener(snapHandler, snapRunnable));
        sv.setOnTouchListener(new DragTouchListener(this, 3, snapHandler, sv));

        // Example: an initialValue of 30 with maxValue 23 becomes 23.
        int clamped = Math.max(0, Math.min(maxValue, initialValue));
        sv.post(new UiRunnable(this, clamped, sv, 14));
    }

    /**
     * Styles the first child only if it is a TextView: pink_nor and fake bold when selected,
     * black_white and normal weight otherwise.
     */
    public final void setModeButtonStyle(LinearLayout btnLayout, boolean selected) {
        if (btnLayout == null) return;
        View childAt = btnLayout.getChildAt(0);
        if (childAt instanceof android.widget.TextView) {
            android.widget.TextView textView = (android.widget.TextView) childAt;
            int colorRes = selected ? R.color.pink_nor : R.color.black_white;
            textView.setTextColor(service.getColor(colorRes));
            textView.getPaint().setFakeBoldText(selected);
        }
    }

    /**
     * The mode chooser ("timerStart") that the toolbox opens: count-up, countdown with its hour,
     * minute and second pickers (set to the last countdown), or the current time. The chooser opens
     * on the active mode; its start button applies the staged one.
     */
    public final void showStartDialog() {
        View modalView = FloatWindowUtils.showLayoutFloatWindow(service, R.layout.float_window_timer_start, "timerStart");
        // Nothing is wired when the chooser window could not be shown.
        if (modalView == null) return;
        // The staged mode starts as the active one; applyMode copies it back when a mode is
        // applied.
        pendingCountdownMode = isCountdownMode;
        pendingCurrentTimeMode = isCurrentTimeMode;
        // Picker start values split countdownDuration; for example, 3725 s gives 1 h, 2 min and 5
        // s.
        TimerStartClickListener countdownListener = new TimerStartClickListener(this, modalView,
                modalView.findViewById(R.id.ll_hours_container), modalView.findViewById(R.id.sv_hours),
                modalView.findViewById(R.id.tv_hours), (int) (countdownDuration / 3600),
                new DeferredTaskRunner(this, null, null, null, null, null, 1),
                modalView.findViewById(R.id.ll_minutes_container), modalView.findViewById(R.id.sv_minutes),
                modalView.findViewById(R.id.tv_minutes), (int) (countdownDuration % 3600 / 60),
                modalView.findViewById(R.id.ll_seconds_container), modalView.findViewById(R.id.sv_seconds),
                modalView.findViewById(R.id.tv_seconds), (int) (countdownDuration % 60));
        modalView.findViewById(R.id.btn_countdown_mode).setOnClickListener(countdownListener);
        modalView.findViewById(R.id.btn_countup_mode).setOnClickListener(new TimerControlClickListener(this, modalView, 1));
        modalView.findViewById(R.id.btn_current_time).setOnClickListener(new TimerControlClickListener(this, modalView, 2));
        modalView.findViewById(R.id.btn_cancel).setOnClickListener(new TimerClickListener(this, 7));
        modalView.findViewById(R.id.btn_start).setOnClickListener(
                new RunnableClickListener(new TimerConfirmRunnable(this, modalView, 4), 0));
        // An active countdown opens by calling the countdown button's listener directly, as a tap
        // would; other modes only update the selection display.
        if (pendingCountdownMode) {
            countdownListener.onClick(modalView);
        } else {
            updateModeSelection(modalView, false, pendingCurrentTimeMode);
        }
    }

    /**
     * Shows the countdown input area or the count-up display and styles the three mode buttons.
     * Any preview clock is stopped before a new one may start, so only one ModalClockRunnable is
     * scheduled through clockHandler. The count-up button is selected only when both flags are
     * false.
     */
    public final void updateModeSelection(View modalView, boolean isCountdown, boolean isCurrentTime) {
        LinearLayout llCountdownInput = modalView.findViewById(R.id.countdown_input_area);
        LinearLayout llCountupDisplay = modalView.findViewById(R.id.countup_display_area);
        TextView tvCountupTime = modalView.findViewById(R.id.tv_countup_time);

        if (clockHandler != null && clockRunnable != null) {
            clockHandler.removeCallbacks(clockRunnable);
            clockHandler = null;
            clockRunnable = null;
        }

        if (isCountdown) {
            setLayoutVisible(llCountdownInput, true);
            setLayoutVisible(llCountupDisplay, false);
        } else {
            setLayoutVisible(llCountdownInput, false);
            setLayoutVisible(llCountupDisplay, true);

            if (isCurrentTime) {
                if (tvCountupTime != null) {
                    clockHandler = new Handler(Looper.getMainLooper());
                    clockRunnable = new ModalClockRunnable(this, tvCountupTime);
                    clockHandler.post(clockRunnable);
                }
            } else {
                if (tvCountupTime != null) {
                    // The count-up preview shows a zero time.
                    tvCountupTime.setText("00:00:00");
                }
            }
        }

        LinearLayout btnCountdown = modalView.findViewById(R.id.btn_countdown_mode);
        LinearLayout btnCountup = modalView.findViewById(R.id.btn_countup_mode);
        LinearLayout btnCurrent = modalView.findViewById(R.id.btn_current_time);

        setModeButtonStyle(btnCountdown, isCountdown);
        setModeButtonStyle(btnCountup, !isCountdown && !isCurrentTime);
        setModeButtonStyle(btnCurrent, isCurrentTime);
    }

    /**
     * With an existing window it only rebinds, after resetting state in current-time mode.
     * Otherwise it creates timerFloatWindow from float_timer, takes its WindowManager and params
     * from FloatWindowUtils, loads showHundredths and binds. showHundredths is therefore read only
     * when the window is created.
     */
    public final void showFloatWindow(boolean hideButtonsForCurrentTime) {
        if (floatView != null) {
            // Current time replaces any count. A sync request starts if none is out, both tick
            // handlers are cleared, and counters and start times are zeroed. The timer is marked
            // stopped, and the record sheet and its records are cleared.
            if (isCurrentTimeMode) {
                if (!isSyncingTime) {
                    isSyncingTime = true;
                    NetworkTimeUtil.requestTimeFromServer(0, new TimeSyncCallback(this));
                }
                countdownHandler.removeCallbacks(countdownRunnable);
                countupHandler.removeCallbacks(countupRunnable);
                remainingSeconds = 0;
                elapsedSeconds = 0;
                countdownStartMillis = 0;
                countupStartMillis = 0;
                pauseOffsetMillis = 0;
                isRunning = false;
                if (FloatWindowUtils.getFloatView("timerRecordSheet") != null) {
                    FloatWindowUtils.removeFloatView("timerRecordSheet");
                    recordList.clear();
                    recordStartMillis = 0;
                    recordLastMillis = 0;
                }
                bindViews(hideButtonsForCurrentTime);
            } else {
                bindViews(hideButtonsForCurrentTime);
            }
            return;
        }

        floatView = FloatWindowUtils.showFloatView(
                service,
                "timerFloatWindow",
                LayoutInflater.from(service).inflate(R.layout.float_timer, null),
                new TimerPositionCallback(this, 1),
                new TimerPositionCallback(this, 2)
        );

        // The manager and params are looked up by the same key as the view, so drag and position
        // code acts on this window.
        windowManager = FloatWindowUtils.windowManagers.get("timerFloatWindow");
        floatParams = FloatWindowUtils.getLayoutParams("timerFloatWindow");
        showHundredths = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean("timer_show_centiseconds", false);

        // showFloatView may return null, in which case no views are bound.
        if (floatView != null) {
            bindViews(hideButtonsForCurrentTime);
        }
    }

    /**
     * Binds the current floatView: updates labels and visibility, resizes the time text, restarts
     * the current-time ticker in that mode, makes eight views draggable and sets the click
     * listeners. Calling it again on the same view replaces the ticker and listeners rather than
     * adding to them.
     */
    public final void bindViews(boolean hideButtonsForCurrentTime) {
        if (floatView == null) return;

        timerText = floatView.findViewById(R.id.recording_timer);
        modeText = floatView.findViewById(R.id.tv_timer_mode);
        ImageView btnStart = floatView.findViewById(R.id.btn_start_timing);
        ImageView btnClose = floatView.findViewById(R.id.btn_timer_close);
        ImageView btnRecord = floatView.findViewById(R.id.btn_timer_record);

        ImageView btnZoom = floatView.findViewById(R.id.btn_timer_zoom);
        View btnReset = floatView.findViewById(R.id.btn_timer_reset);
        View dragHandle = floatView.findViewById(R.id.drag_handle);
        CardView cvRoot = floatView.findViewById(R.id.cv_root);

        updateControls();

        if (timerText != null) {
            resizeTimerText(timerText);
        }

        // Any earlier current-time ticker is removed so repeated binds leave one, the count ticks
        // stop, and the time is drawn at once before the first scheduled tick.
        if (isCurrentTimeMode && timerText != null) {
            if (currentTimeHandler != null && currentTimeRunnable != null) {
                currentTimeHandler.removeCallbacks(currentTimeRunnable);
            }
            countdownHandler.removeCallbacks(countdownRunnable);
            countupHandler.removeCallbacks(countupRunnable);

            refreshCurrentTime();
            currentTimeHandler = new Handler(Looper.getMainLooper());
            currentTimeRunnable = new CurrentTimeTickRunnable(this);
            currentTimeHandler.post(currentTimeRunnable);
        }

        // The same two callbacks are shared by every drag helper of the card.
        TimerPositionCallback handleDrag = new TimerPositionCallback(this, 4);
        TimerPositionCallback handleDrag2 = new TimerPositionCallback(this, 5);

        int statusBarHeight = getStatusBarHeight();
        if (cvRoot != null) {
            DragTouchUtil.makeDraggable(statusBarHeight, cvRoot, floatView, floatParams, windowManager, handleDrag,
                    handleDrag2);
        }
        if (dragHandle != null) {
            DragTouchUtil.makeDraggable(statusBarHeight, dragHandle, floatView, floatParams, windowManager, handleDrag,
                    handleDrag2);
        }
        if (btnZoom != null) {
            DragTouchUtil.makeDraggable(statusBarHeight, btnZoom, floatView, floatParams, windowManager, handleDrag,
                    handleDrag2);
        }
        if (btnReset != null) {
            DragTouchUtil.makeDraggable(statusBarHeight, btnReset, floatView, floatParams, windowManager, handleDrag,
                    handleDrag2);
        }
        if (modeText != null) {
            DragTouchUtil.makeDraggable(statusBarHeight, modeText, floatView, floatParams, windowManager, handleDrag,
                    handleDrag2);
        }
        if (timerText != null) {
            DragTouchUtil.makeDraggable(statusBarHeight, timerText, floatView, floatParams, windowManager, handleDrag,
                    handleDrag2);
        }
        if (btnRecord != null) {
            DragTouchUtil.makeDraggable(statusBarHeight, btnRecord, floatView, floatParams, windowManager, handleDrag,
                    handleDrag2);
        }
        if (btnClose != null) {
            DragTouchUtil.makeDraggable(statusBarHeight, btnClose, floatView, floatParams, windowManager, handleDrag,
                    handleDrag2);
        }

        // The start button is hidden in current-time mode, and hidden while running when
        // hideButtonsForCurrentTime is true. Otherwise it is shown, with the pause icon while
        // running and the start icon when stopped.
        if (btnStart != null) {
            if (isCurrentTimeMode) {
                btnStart.setVisibility(View.GONE);
            } else if (hideButtonsForCurrentTime && isRunning) {
                btnStart.setVisibility(View.GONE);
            } else {
                btnStart.setVisibility(View.VISIBLE);
                if (isRunning) {
                    btnStart.setImageResource(R.drawable.ic_timer_pause_theme);
                } else {
                    btnStart.setImageResource(R.drawable.ic_timer_start_theme);
                }
            }
        }

        // Only a visible start button gets a listener; the old listener is cleared first.
        if (btnStart != null && !isCurrentTimeMode && btnStart.getVisibility() == View.VISIBLE) {
            btnStart.setOnClickListener(null);
            btnStart.setOnClickListener(new TimerButtonListener(this, btnStart, 0));
        }

        if (btnClose != null) {
            btnClose.setOnClickListener(new TimerButtonListener(this, btnClose, 1));
        }

        if (btnReset != null) {
            btnReset.setOnClickListener(new TimerControlClickListener(this, btnReset, 0));
            // Clicks on the mode label, time and reset icon are forwarded to the reset area
            ViewClickHandler forwardListener = new ViewClickHandler(17, btnReset);
            if (modeText != null) {
                modeText.setClickable(true);
                modeText.setOnClickListener(forwardListener);
            }
            if (timerText != null) {
                timerText.setClickable(true);
                timerText.setOnClickListener(forwardListener);
            }
            View iconView = btnReset.findViewById(R.id.iv_timer_reset);
            if (iconView != null) {
                iconView.setClickable(true);
                iconView.setOnClickListener(forwardListener);
            }
            // Direct child ViewGroups of the reset area, except those with the mode or time ids,
            // and their direct children also get forwardListener; deeper views do not.
            if (btnReset instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) btnReset;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (child instanceof android.view.ViewGroup &&
                            child.getId() != R.id.tv_timer_mode &&
                            child.getId() != R.id.recording_timer) {
                        child.setClickable(true);
                        child.setOnClickListener(forwardListener);
                        android.view.ViewGroup layout = (android.view.ViewGroup) child;
                        for (int j = 0; j < layout.getChildCount(); j++) {
                            View grandchild = layout.getChildAt(j);
                            grandchild.setClickable(true);
                            grandchild.setOnClickListener(forwardListener);
                        }
                    }
                }
            }
        }

        if (btnZoom != null) {
            btnZoom.setOnClickListener(new TimerClickListener(this, 4));
        }

        if (btnRecord != null) {
            btnRecord.setOnClickListener(new FloatingPanelClickListener(this, btnRecord));
        }

        View btnSettings = floatView.findViewById(R.id.btn_timer_settings);
        if (btnSettings != null) {
            btnSettings.setOnClickListener(new FloatingPanelClickListener(this, 1));
        }
    }

    /**
     * Switches between the card and ball layouts in place. The new view is inflated and scaled for
     * the flipped mode, filled with the current time, added at the old position with alpha 0 and
     * registered as timerFloatWindow. A TimerSwapPreDrawListener, with a PreDrawPositionTask 500
     * ms later, then fits the position and posts the FadeSwapRunnable built from both views and
     * alphas. Does nothing without a window.
     */
    public final void toggleBallMode() {
        if (floatView == null || windowManager == null || floatParams == null) return;

        // The card's text is kept for a switch back to the card; the ball recomputes its text from
        // the counters.
        String savedTimerText = "";
        if (timerText != null) {
            savedTimerText = timerText.getText().toString();
        }

        int savedX = floatParams.x;
        int savedY = floatParams.y;

        View oldView = floatView;

        // Flipped before inflating, because the scale methods, updateTimeText and bindViews all
        // read isBallMode.
        isBallMode = !isBallMode;

        View newView;
        if (isBallMode) {
            newView = LayoutInflater.from(service).inflate(R.layout.float_timer_ball, null);
            applyBallScale(newView);
            applyAlpha(newView);

            timerText = newView.findViewById(R.id.recording_timer);
            if (timerText != null) {
                // Countdown shows remainingSeconds and any other mode shows elapsedSeconds, in
                // whole seconds, since updateTimeText formats the ball that way.
                if (isCountdownMode) {
                    updateTimeText(remainingSeconds);
                } else {
                    updateTimeText(elapsedSeconds);
                }
            }

            progressBar = newView.findViewById(R.id.progress_timer);
            if (progressBar != null) {
                if (isCountdownMode && countdownDuration > 0) {
                    // The ring shows the share left; for example, 90 of 120 s gives 75.
                    int progress = (int) (remainingSeconds * 100 / countdownDuration);
                    progressBar.setProgress(Math.max(0, Math.min(100, progress)));
                } else {
                    progressBar.setProgress(100);
                }
            }

            CardView cvRoot = newView.findViewById(R.id.cv_root);
            if (cvRoot != null) {
                cvRoot.setOnClickListener(new TimerClickListener(this, 2));
                View recordingTimer = cvRoot.findViewById(R.id.recording_timer);
                if (recordingTimer != null) {
                    recordingTimer.setOnClickListener(new TimerClickListener(this, 3));
                }
            }

            // The ball's drag helpers get a single TimerPositionCallback 3, with null as the
            // second callback.
            TimerPositionCallback handleBallDrag = new TimerPositionCallback(this, 3);
            int statusBarHeight = getStatusBarHeight();
            if (cvRoot != null) {
                DragTouchUtil.makeDraggable(statusBarHeight, cvRoot, newView, floatParams, windowManager,
                        handleBallDrag, null);
            }
            if (timerText != null) {
                DragTouchUtil.makeDraggable(statusBarHeight, timerText, newView, floatParams, windowManager,
                        handleBallDrag, null);
            }
        } else {
            newView = LayoutInflater.from(service).inflate(R.layout.float_timer, null);
            applyCardScale(newView);
            applyAlpha(newView);

            timerText = newView.findViewById(R.id.recording_timer);
            if (timerText != null && !savedTimerText.isEmpty()) {
                timerText.setText(savedTimerText);
            }
            // The card view becomes floatView before binding, since bindViews reads floatView; the
            // ball view is assigned only after it is added.
            floatView = newView;
            bindViews(false);
        }

        // The new view opens where the old one was.
        floatParams.x = savedX;
        floatParams.y = savedY;

        boolean isCardMode = !isBallMode;

        SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // Target opacity comes from timer_alpha (for example, 80 gives 0.8); the new view starts
        // fully transparent for the fade.
        float targetAlpha = IntUtils.clampPrefInt(prefs, "timer_alpha", 100, 100, 0) / 100f;
        float oldAlpha = oldView.getAlpha();
        newView.setAlpha(0f);

        try {
            // If the add fails, the method returns before the swap listener and the fade are set
            // up.
            windowManager.addView(newView, floatParams);
        } catch (Exception e) {
            return;
        }

        floatView = newView;
        // The registry now points at the new view, so FloatWindowUtils lookups by this key find
        // it.
        FloatWindowUtils.floatViews.put("timerFloatWindow", newView);

        FadeSwapRunnable fadeSwap = new FadeSwapRunnable(this, oldView, oldAlpha, newView,
                targetAlpha);

        // Once the new view is measured its position is fixed and the fade runs;
        // the delayed task covers the case where no pre-draw pass happens
        final boolean[] drawDone = { false };
        final View targetView = newView;
        final boolean finalIsCardMode = isCardMode;
        final FadeSwapRunnable finalFadeSwap = fadeSwap;
        final TimerSwapPreDrawListener positionFixer = new TimerSwapPreDrawListener(this, drawDone,
                targetView, finalIsCardMode,
                finalFadeSwap);
        newView.getViewTreeObserver().addOnPreDrawListener(positionFixer);

        Handler safetyHandler = new Handler(Looper.getMainLooper());
        safetyHandler.postDelayed(new PreDrawPositionTask(this, drawDone, targetView, positionFixer,
                finalIsCardMode, finalFadeSwap), 500);
    }

    /**
     * Sets the time text width to 70 dp, or 95 dp on the card with hundredths, times timer_size;
     * for example, 95 dp at 80 percent gives 76 dp. Runs on every card call to updateTimeText.
     * timer_size is read here with getInt, not through IntUtils.clampPrefInt as the scale methods
     * do.
     */
    public final void resizeTimerText(TextView tv) {
        if (tv == null) return;
        boolean expanded = showHundredths && !isBallMode;
        int baseLandscape = 70;
        int baseExpanded = 95;
        int baseWidth = expanded ? baseExpanded : baseLandscape;
        SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        int sizePercent = prefs.getInt("timer_size", 100);
        float scale = sizePercent / 100f;
        int targetWidth = (int) (baseWidth * scale);
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        if (lp != null) {
            lp.width = dpToPx(targetWidth);
            tv.setLayoutParams(lp);
        }
    }

    /**
     * Sets view opacity to timer_alpha divided by 100 (for example, 80 gives 0.8), with the value
     * read through IntUtils.clampPrefInt.
     */
    public final void applyAlpha(View view) {
        if (view == null) return;
        SharedPreferences prefs = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        int alphaValue = IntUtils.clampPrefInt(prefs, "timer_alpha", 100, 100, 0);
        view.setAlpha(alphaValue / 100f);
    }

    /**
     * Resizes the card's parts by timer_size, each value times the scale: radius 20 dp, drag
     * handle 45.5 dp tall, three icons 25 dp, text 16 sp, reset icon 8 dp, mode text 7 sp, record
     * icon 28 dp. Each dp value is cut to an integer before dpToPx, so at 150 percent the handle
     * is 68 dp and the icons are 37 dp. Returns at once in ball mode.
     */
    public final void applyCardScale(View view) {
        if (view == null || isBallMode) return;

        Context context = this.service;
        SharedPreferences prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        int sizePercent = IntUtils.clampPrefInt(prefs, "timer_size", 100, 150, 50);
        float scale = sizePercent / 100f;

        CardView container = view.findViewById(R.id.cv_root);
        if (container != null) {
            container.setRadius(dpToPx((int) (20f * scale)));
        }

        LinearLayout dragHandle = view.findViewById(R.id.drag_handle);
        if (dragHandle != null) {
            ViewGroup.LayoutParams params = dragHandle.getLayoutParams();
            if (params != null) {
                params.height = dpToPx((int) (65f * 0.7f * scale));
                dragHandle.setLayoutParams(params);
            }
            dragHandle.setPadding(
                    dpToPx((int) (10f * scale)),
                    dpToPx((int) (7f * scale)),
                    dpToPx((int) (10f * scale)),
                    dpToPx((int) (7f * scale)));
        }

        int[] iconIds = { R.id.btn_timer_zoom, R.id.btn_start_timing, R.id.btn_timer_close };
        for (int iconId : iconIds) {
            ImageView icon = view.findViewById(iconId);
            if (icon != null) {
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                if (params != null) {
                    params.width = dpToPx((int) (25f * scale));
                    params.height = dpToPx((int) (25f * scale));
                    icon.setLayoutParams(params);
                }
            }
        }

        TextView timerDisplay = view.findViewById(R.id.recording_timer);
        if (timerDisplay != null) {
            timerDisplay.setTextSize(16f * scale);
            ViewGroup.LayoutParams params = timerDisplay.getLayoutParams();
            if (params != null) {
                // Same width rule as resizeTimerText, here with the clampPrefInt scale.
                boolean expanded = showHundredths && !isBallMode;
                int baseLandscape = 70;
                int baseExpanded = 95;
                int baseWidth = expanded ? baseExpanded : baseLandscape;
                params.width = dpToPx((int) (baseWidth * scale));
                timerDisplay.setLayoutParams(params);
            }
        }

        ImageView resetIcon = view.findViewById(R.id.iv_timer_reset);
        if (resetIcon != null) {
            ViewGroup.LayoutParams params = resetIcon.getLayoutParams();
            if (params != null) {
                params.width = dpToPx((int) (8f * scale));
                params.height = dpToPx((int) (8f * scale));
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).leftMargin = dpToPx((int) (3f * scale));
                }
                resetIcon.setLayoutParams(params);
            }
        }

        TextView modeDisplay = view.findViewById(R.id.tv_timer_mode);
        if (modeDisplay != null) {
            modeDisplay.setTextSize(7f * scale);
        }

        ImageView recordIcon = view.findViewById(R.id.btn_timer_record);
        if (recordIcon != null) {
            ViewGroup.LayoutParams params = recordIcon.getLayoutParams();
            if (params != null) {
                params.width = dpToPx((int) (28f * scale));
                params.height = dpToPx((int) (28f * scale));
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).leftMargin = dpToPx((int) (5f * scale));
                }
                recordIcon.setLayoutParams(params);
            }
        }
    }

    /**
     * Resizes the ball by timer_size: the root and ring are about 45.5 dp square times the scale,
     * the corner radius 25 dp and the text 7 sp. Returns at once in card mode.
     */
    public final void applyBallScale(View view) {
        if (view == null || !isBallMode) return;

        Context context = this.service;
        SharedPreferences prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        int sizePercent = IntUtils.clampPrefInt(prefs, "timer_size", 100, 150, 50);
        float scale = sizePercent / 100f;

        CardView container = view.findViewById(R.id.cv_root);
        if (container != null) {
            container.setRadius(dpToPx((int) (25f * scale)));
        }

        View rootLayout = view.findViewById(R.id.fl_root);
        if (rootLayout != null) {
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            if (params != null) {
                params.width = dpToPx((int) (65f * 0.7f * scale));
                params.height = dpToPx((int) (65f * 0.7f * scale));
                rootLayout.setLayoutParams(params);
            }
        }

        android.widget.ProgressBar progressBar = view.findViewById(R.id.progress_timer);
        if (progressBar != null) {
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            if (params != null) {
                params.width = dpToPx((int) (65f * 0.7f * scale));
                params.height = dpToPx((int) (65f * 0.7f * scale));
                progressBar.setLayoutParams(params);
            }
            Drawable progressDrawable = progressBar.getProgressDrawable();
            if (progressDrawable != null) {
                // mutate gives this bar its own drawable state, so the ring changes do not reach
                // other users of the same drawable.
                progressDrawable = progressDrawable.mutate();
                if (progressDrawable instanceof android.graphics.drawable.GradientDrawable) {
                    android.graphics.drawable.GradientDrawable gradientDrawable = (android.graphics.drawable.GradientDrawable) progressDrawable;
                    // Inner radius and thickness of a GradientDrawable ring are only set from
                    // Android Q on; older versions keep the layout's values.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        gradientDrawable.setInnerRadius(dpToPx((int) (18f * scale)));
                        gradientDrawable.setThickness(dpToPx((int) (2f * scale)));
                    }
                }
                progressBar.setProgressDrawable(progressDrawable);
            }
        }

        TextView timerDisplay = view.findViewById(R.id.recording_timer);
        if (timerDisplay != null) {
            timerDisplay.setTextSize(7f * scale);
        }
    }

    /**
     * Draws a seconds value into timerText, and the ball shows whole seconds from the argument. On
     * the card with hundredths, the argument is ignored while a start time exists and the
     * milliseconds are recomputed from the clock: a 60000 ms target with 12345 ms run shows
     * 00:00:47.65. Otherwise the card shows the argument, with .00 in hundredths mode, and its
     * text width is refreshed on each call.
     */
    public final void updateTimeText(long seconds) {
        if (timerText == null) return;
        if (isBallMode) {
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            long secs = seconds % 60;
            String timeStr = String.format("%02d:%02d:%02d", hours, minutes, secs);
            timerText.setText(timeStr);
        } else {
            if (timerText == null) return;
            long totalMillis;
            String timeStr;
            if (showHundredths && !isBallMode) {
                if (isCountdownMode && countdownStartMillis > 0) {
                    long elapsed = System.currentTimeMillis() - countdownStartMillis;
                    totalMillis = Math.max(0, countdownTargetMillis - elapsed);
                } else if (!isCountdownMode && countupStartMillis > 0) {
                    totalMillis = System.currentTimeMillis() - countupStartMillis;
                } else {
                    totalMillis = seconds * 1000;
                }
                long totalSeconds = totalMillis / 1000;
                long hours = totalSeconds / 3600;
                long minutes = (totalSeconds % 3600) / 60;
                long secs = totalSeconds % 60;
                int hundredths = (int) ((totalMillis % 1000) / 10);
                timeStr = String.format("%02d:%02d:%02d.%02d", hours, minutes, secs, hundredths);
            } else {
                long hours = seconds / 3600;
                long minutes = (seconds % 3600) / 60;
                long secs = seconds % 60;
                timeStr = String.format("%02d:%02d:%02d", hours, minutes, secs);
            }
            timerText.setText(timeStr);
            resizeTimerText(timerText);
        }
        // Ball ring: a countdown shows seconds as a share of countdownDuration (30 of 120 gives
        // 25); count-up shows the ring full.
        if (isBallMode && progressBar != null && isCountdownMode && countdownDuration > 0) {
            int progress = (int) (seconds * 100 / countdownDuration);
            progressBar.setProgress(Math.max(0, Math.min(100, progress)));
        } else if (isBallMode && progressBar != null && !isCountdownMode) {
            progressBar.setProgress(100);
        }
    }

    /**
     * Sets the mode label and control visibility for the active mode. Current time hides reset,
     * start and record. Countdown shows reset and start and labels the duration, with 3725 s
     * formatted as 1, 2 and 5. Count-up shows all three.
     */
    public final void updateControls() {
        Context context = this.service;
        if (floatView == null) return;

        View resetLayout = floatView.findViewById(R.id.iv_timer_reset);
        View startLayout = floatView.findViewById(R.id.btn_start_timing);
        View recordLayout = floatView.findViewById(R.id.btn_timer_record);

        if (isCurrentTimeMode) {
            if (modeText != null) {
                modeText.setText(context.getString(R.string.current_time));
            }
            if (resetLayout != null) {
                resetLayout.setVisibility(View.GONE);
            }
            if (startLayout != null) {
                startLayout.setVisibility(View.GONE);
            }
            if (recordLayout != null) {
                recordLayout.setVisibility(View.GONE);
            }
        } else if (isCountdownMode) {
            if (modeText != null) {
                long hours = countdownDuration / 3600;
                long minutes = (countdownDuration % 3600) / 60;
                long secs = countdownDuration % 60;
                String format = String.format(
                        java.util.Locale.getDefault(),
                        context.getString(R.string.timer_mode_countdown_format),
                        hours, minutes, secs);
                modeText.setText(format);
            }
            if (resetLayout != null) {
                resetLayout.setVisibility(View.VISIBLE);
            }
            if (startLayout != null) {
                startLayout.setVisibility(View.VISIBLE);
            }
            if (recordLayout != null) {
                recordLayout.setVisibility(View.GONE);
            }
        } else {
            if (modeText != null) {
                modeText.setText(context.getString(R.string.timer_mode_countup));
            }
            if (resetLayout != null) {
                resetLayout.setVisibility(View.VISIBLE);
            }
            if (startLayout != null) {
                startLayout.setVisibility(View.VISIBLE);
            }
            if (recordLayout != null) {
                recordLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts or resumes the countdown ticker, clearing both tick handlers first so one ticker
     * runs. In hundredths mode the start moves back by pauseOffsetMillis: a 60 s countdown paused
     * after 12345 ms and resumed at time N starts at N - 12345, leaving 47655 ms. Per-second mode
     * resumes from remainingSeconds. The first tick is posted at once, then every 10 ms or 1000
     * ms.
     */
    public final void startCountdown() {
        countupHandler.removeCallbacks(countupRunnable);
        countdownHandler.removeCallbacks(countdownRunnable);

        if (floatView != null) {
            ImageView btnStart = floatView.findViewById(R.id.btn_start_timing);
            if (btnStart != null && !isCurrentTimeMode) {
                btnStart.setImageResource(R.drawable.ic_timer_pause_theme);
            }
        }

        long startTime = System.currentTimeMillis();

        // Resume from a pause by shifting the start back by the time already run
        if (showHundredths) {
            countdownTargetMillis = countdownDuration * 1000L;
            if (pauseOffsetMillis > 0) {
                countdownStartMillis = startTime - pauseOffsetMillis;
            } else {
                countdownStartMillis = startTime;
            }
        } else {
            pauseOffsetMillis = 0;
        }

        long delayMillis = showHundredths ? 10 : 1000;
        countdownRunnable = new CountdownTickRunnable(this, delayMillis);
        countdownHandler.post(countdownRunnable);
    }

    /**
     * Cancels the active mode's ticker. In hundredths mode with a start time, it stores the
     * milliseconds run so far in pauseOffsetMillis; per-second counting needs no offset, since the
     * counters hold the value. Start times are left for the start methods to replace.
     */
    public final void pauseTiming() {
        if (isCountdownMode) {
            countdownHandler.removeCallbacks(countdownRunnable);
            if (showHundredths && countdownStartMillis > 0) {
                long now = System.currentTimeMillis();
                pauseOffsetMillis = now - countdownStartMillis;
            }
        } else {
            countupHandler.removeCallbacks(countupRunnable);
            if (showHundredths && countupStartMillis > 0) {
                long now = System.currentTimeMillis();
                pauseOffsetMillis = now - countupStartMillis;
            }
        }
        isRunning = false;
    }

    /**
     * Starts or resumes the count-up ticker, first cancelling the current-time ticker, the chooser
     * clock and both count tickers. Resuming works as in startCountdown: after a pause at 5250 ms,
     * the start moves back 5250 ms and the first tick shows 5 s.
     */
    public final void startCountup() {
        Handler countupHandler = this.countupHandler;

        if (isCurrentTimeMode && currentTimeHandler != null && currentTimeRunnable != null) {
            currentTimeHandler.removeCallbacks(currentTimeRunnable);
        }
        if (clockHandler != null && clockRunnable != null) {
            clockHandler.removeCallbacks(clockRunnable);
        }

        countdownHandler.removeCallbacks(countdownRunnable);
        countupHandler.removeCallbacks(countupRunnable);

        if (floatView != null) {
            ImageView btnStart = floatView.findViewById(R.id.btn_start_timing);
            if (btnStart != null && !isCurrentTimeMode) {
                btnStart.setImageResource(R.drawable.ic_timer_pause_theme);
            }
        }

        long startTime = System.currentTimeMillis();

        if (showHundredths) {
            if (pauseOffsetMillis > 0) {
                countupStartMillis = startTime - pauseOffsetMillis;
            } else {
                countupStartMillis = startTime;
            }
        } else {
            pauseOffsetMillis = 0;
        }

        long delayMillis = showHundredths ? 10 : 1000;
        countupRunnable = new CountupTickRunnable(this, delayMillis);
        countupHandler.post(countupRunnable);
    }

    /**
     * Stops the ticker and resets the display and records; the countdown runnables call it on
     * reaching zero.
     */
    public final void stopTiming() {
        pauseTiming();
        resetTiming();
        isRunning = false;
    }

    /**
     * Cancels the ticker, clears the records, closes the record sheet, and zeroes the pause offset
     * and start times. It then shows the mode's start value: the full countdownDuration, or
     * timer_default_time when that is 0 and in count-up. The ball ring returns to full in each
     * case; for a set countdown this happens through updateTimeText.
     */
    public final void resetTiming() {
        Context context = this.service;
        pauseTiming();

        recordList.clear();
        recordStartMillis = 0;
        recordLastMillis = 0;
        // The sheet is only removed when recordSheetManager is set; its references are nulled
        // either way.
        if (recordSheetManager != null && FloatWindowUtils.getFloatView("timerRecordSheet") != null) {
            FloatWindowUtils.removeFloatView("timerRecordSheet");
        }
        recordSheetManager = null;
        recordSheetParams = null;

        pauseOffsetMillis = 0;
        countdownStartMillis = 0;
        countupStartMillis = 0;

        if (isCountdownMode) {
            this.remainingSeconds = this.countdownDuration;
            if (timerText != null && this.countdownDuration > 0) {
                updateTimeText(this.countdownDuration);
            } else if (timerText != null) {
                timerText.setText(context.getString(R.string.timer_default_time));
                if (isBallMode && progressBar != null) {
                    progressBar.setProgress(100);
                }
            }
        } else {
            this.elapsedSeconds = 0;
            if (timerText != null) {
                timerText.setText(context.getString(R.string.timer_default_time));
            }
            if (isBallMode && progressBar != null) {
                progressBar.setProgress(100);
            }
        }
    }

    /**
     * Stores x and y as fractions of the free space between the view and the screen edges, clamped
     * to 0 to 1, and sets timer_position_saved. Example: on a 1080 px wide screen with a 280 px
     * view, x 200 gives 200 / 800 = 0.25. Nothing is saved without a window, when the size is
     * unknown, or when the view is not smaller than the screen.
     */
    public final void savePosition(int x, int y) {
        if (floatView == null || windowManager == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int viewWidth = floatView.getWidth();
        int viewHeight = floatView.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            floatView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewWidth = floatView.getMeasuredWidth();
            viewHeight = floatView.getMeasuredHeight();
        }
        if (viewWidth <= 0 || viewHeight <= 0 || screenWidth <= viewWidth || screenHeight <= viewHeight) {
            return;
        }
        // Stored as a ratio of the free space so it survives screen size changes
        float ratioX = Math.max(0f, Math.min(1f, (float) x / (screenWidth - viewWidth)));
        float ratioY = Math.max(0f, Math.min(1f, (float) y / (screenHeight - viewHeight)));
        SharedPreferences prefs = service.getSharedPreferences("AppSettings",
                Context.MODE_PRIVATE);
        prefs.edit()
                .putFloat("timer_position_ratio_x", ratioX)
                .putFloat("timer_position_ratio_y", ratioY)
                .putBoolean("timer_position_saved", true)
                .apply();
    }
}
