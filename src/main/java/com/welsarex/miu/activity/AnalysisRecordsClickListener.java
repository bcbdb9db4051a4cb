package com.welsarex.miu.activity;

/**
 * Click handler for the records screen. Mode 0 toggles point display, and any other mode toggles
 * the bookmarks-only filter.
 */
public final class AnalysisRecordsClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final AnalysisRecordsActivity activity;

    public AnalysisRecordsClickListener(AnalysisRecordsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View view) {
        int mode = this.mode;
        AnalysisRecordsActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Toggle display of points in the record list
                activity.showPoints = !activity.showPoints;
                android.widget.ImageView pIv = (android.widget.ImageView) activity.findViewById(com.welsarex.miu.R.id.iv_points_checkbox);
                if (activity.showPoints) {
                    pIv.setImageResource(com.welsarex.miu.R.drawable.yigouxuan);
                } else {
                    pIv.setImageResource(com.welsarex.miu.R.drawable.weigouxuan);
                }
                AnalysisRecordsActivity.AnalysisRecordAdapter adapter = activity.adapter;
                // The adapter holds its own copy of the flag. It must be set before
                // notifyDataSetChanged, or rows redraw with the old value.
                adapter.showPoints = activity.showPoints;
                adapter.notifyDataSetChanged();
                break;
            default:
                // Toggle the bookmarks filter and reload from the first page
                int defaultCategoryId = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
                activity.clearTagSelection();
                activity.showBookmarksOnly = !activity.showBookmarksOnly;
                activity.updateBookmarkIcon();
                activity.clearTagSelection();
                if (activity.showBookmarksOnly) {
                    activity.highlightTagViews();
                } else {
                    activity.allRecordsButton.setBackgroundResource(com.welsarex.miu.R.drawable.btn_tag_selector_selected_bg);
                    // Turning the filter off returns to the all-records state, with category 0 and
                    // the all-records button highlighted.
                    activity.selectedCategoryId = 0;
                }
                // Paging state, loaded ids and shown rows are all cleared before loadRecords, so
                // the reload starts at page 1 without rows or ids from the previous filter; a page
                // still in flight is dropped by its callback.
                activity.loadGeneration++;
                activity.isLoading = false;
                activity.currentPage = 1;
                activity.hasNextPage = true;
                activity.loadedRecordIds.clear();
                activity.adapter.setRecords(new java.util.ArrayList());
                activity.loadRecords();
                break;
        }
    }
}
