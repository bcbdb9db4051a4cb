/*
 * Starts the next page load when the list is scrolled close to its end, with at most one trigger
 * every 500 ms.
 */
package com.welsarex.miu.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// 自定义 OnScrollListener 类
class RecordsScrollListener extends RecyclerView.OnScrollListener {
    private final AnalysisRecordsActivity activity;

    public RecordsScrollListener(AnalysisRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - activity.lastLoadTime < 500) {
            return;
        }

        LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();

        // 提前5条记录触发加载
        if (!activity.isLoading && activity.hasNextPage &&
                (firstVisible + visibleCount) >= (totalCount - 5)) {
            activity.lastLoadTime = System.currentTimeMillis();
            activity.loadRecords();
        }
    }
}
