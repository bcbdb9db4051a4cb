package com.welsarex.miu.activity;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;

/**
 * Remove button of a history row: drops entry index from the visit history and refills the list.
 */
class HistoryRowRemoveClickListener implements View.OnClickListener {

    public final BrowserActivity activity;
    public final ViewGroup list;
    public final int index;

    public HistoryRowRemoveClickListener(BrowserActivity browserActivity, ViewGroup list, int index) {
        this.activity = browserActivity;
        this.list = list;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        JSONArray history = this.activity.loadVisitHistory();
        if (this.index >= 0 && this.index < history.length()) {
            history.remove(this.index);
            this.activity.getSharedPreferences("BrowserFloat", 0).edit().putString("browser_visit_history", history.toString()).apply();
        }
        this.activity.fillHistoryList(this.list);
    }
}
