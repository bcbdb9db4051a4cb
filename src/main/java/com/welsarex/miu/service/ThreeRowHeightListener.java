/*
 * One-shot layout listener that sets a RecyclerView's height to three times the height of its
 * first laid-out row. adjustListHeight installs it when no row height could be measured.
 */
package com.welsarex.miu.service;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

class ThreeRowHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RecyclerView recyclerView;

    public ThreeRowHeightListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first, so it runs on one layout pass only, even when no row is ready and the
        // height stays as it was.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() <= 0) {
            return;
        }
        View firstItem = layoutManager.getChildAt(0);
        if (firstItem == null || firstItem.getHeight() <= 0) {
            return;
        }
        // Example: a 48 px row gives a 144 px list.
        int threeHeight = firstItem.getHeight() * 3;
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        if (params != null) {
            params.height = threeHeight;
            recyclerView.setLayoutParams(params);
        }
    }
}
