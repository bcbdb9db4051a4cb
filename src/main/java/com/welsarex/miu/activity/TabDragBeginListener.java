/*
 * Prepares the browser when a tab drag starts. It records the current page, gives the tab layout
 * the content area's screen bounds as the split drop zone, and brings the dragged tab's page to
 * the front unless it is already shown.
 */
package com.welsarex.miu.activity;

import android.graphics.Rect;

import com.welsarex.miu.view.SqueezeTabLayout;

import java.util.ArrayList;

public final class TabDragBeginListener implements SqueezeTabLayout.OnTabDragBeginListener {
    public final BrowserActivity activity;
    public final SqueezeTabLayout tabLayout;

    public TabDragBeginListener(final BrowserActivity activity, final SqueezeTabLayout squeezeTabLayout) {
        this.activity = activity;
        this.tabLayout = squeezeTabLayout;
    }

    @Override // com.welsarex.miu.view.SqueezeTabLayout.OnTabDragBeginListener
    public final void beginTabDrag(final int tab) {
        final ArrayList arrayList = this.activity.pages;
        // currentPage becomes null when currentPageIndex is out of range.
        this.activity.currentPage = (this.activity.currentPageIndex < 0 || this.activity.currentPageIndex >= arrayList.size()) ? null : (BrowserActivity.BrowserPage) arrayList.get(this.activity.currentPageIndex);
        if (this.activity.contentContainer != null) {
            final int[] location = new int[2];
            this.activity.contentContainer.getLocationOnScreen(location);
            // The zone is in screen coordinates: a container at (0, 200) sized 1080 by 1600 gives
            // Rect(0, 200, 1080, 1800).
            this.tabLayout.setSplitDropZone(new Rect(location[0], location[1], location[0] + this.activity.contentContainer.getWidth(), location[1] + this.activity.contentContainer.getHeight()));
        }
        final int pageIndex = this.activity.toPageIndex(tab);
        // The tab position is converted with toPageIndex first; an invalid or already-current page
        // only refreshes the selection.
        if (pageIndex < 0 || pageIndex >= arrayList.size() || pageIndex == this.activity.currentPageIndex) {
            this.activity.refreshTabSelection();
        } else {
            this.activity.showPage(pageIndex, true);
        }
    }
}
