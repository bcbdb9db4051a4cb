package com.welsarex.miu.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;

import unnamed.TimerListRefresher;
import unnamed.TimerWindowTask;

/**
 * Expand button of the timer's record sheet: switches between the full record list and the
 * collapsed one (TimerManager.isFloatingShown), then places the resized sheet against the timer.
 */
public final class TimerExpandClickListener implements View.OnClickListener {
    public final TimerManager timerManager;
    public final ImageView expandButton;
    public final TimerManager.TimerRecordAdapter adapter;
    public final TimerManager.TimerRecordAdapter collapsedAdapter;
    public final RecyclerView recordsView;
    public final RecyclerView collapsedRecordsView;
    public final TextView emptyView;
    public final View sheetView;

    public TimerExpandClickListener(TimerManager timerManager, ImageView expandButton,
                                    TimerManager.TimerRecordAdapter adapter,
                                    TimerManager.TimerRecordAdapter collapsedAdapter,
                                    RecyclerView recordsView, RecyclerView collapsedRecordsView,
                                    TextView emptyView, View sheetView) {
        this.timerManager = timerManager;
        this.expandButton = expandButton;
        this.adapter = adapter;
        this.collapsedAdapter = collapsedAdapter;
        this.recordsView = recordsView;
        this.collapsedRecordsView = collapsedRecordsView;
        this.emptyView = emptyView;
        this.sheetView = sheetView;
    }

    @Override
    public final void onClick(View view) {
        TimerManager tm = this.timerManager;
        tm.isFloatingShown = !tm.isFloatingShown;
        this.expandButton.setImageResource(tm.isFloatingShown
                ? R.drawable.ic_timer_record_collapse : R.drawable.ic_timer_record_expand);
        // Records added while a list was hidden reach it when it comes into view.
        (tm.isFloatingShown ? this.adapter : this.collapsedAdapter).notifyDataSetChanged();
        TimerManager.updateEmptyState(this.recordsView, this.collapsedRecordsView, this.emptyView,
                tm.recordList, tm.isFloatingShown);
        if (tm.isFloatingShown && this.recordsView != null) {
            this.recordsView.post(new TimerListRefresher(tm, this.recordsView, 1));
        }
        // Posted after the list resize, so the sheet is placed at its new height.
        this.sheetView.post(new TimerWindowTask(tm, 1));
    }
}
