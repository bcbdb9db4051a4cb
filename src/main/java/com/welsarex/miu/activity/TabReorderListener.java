/*
 * Serves the browser's drawing overlay and tab strip using BrowserActivity state.
 * getAnnotateButtonRect reports where the PDF save-annotated button sits relative to the drawing
 * view, for its hit test. reorderPage maps dragged tab positions to page indices and moves one
 * page, or a two-page split group, within the pages list. It keeps currentPageIndex on the same
 * page, then re-syncs the split group and the tab strip.
 */
package com.welsarex.miu.activity;

import android.graphics.RectF;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.view.BrowserDrawingView;
import com.welsarex.miu.view.SqueezeTabLayout;

import java.util.ArrayList;

import unnamed.MathStringUtil;

public final class TabReorderListener implements SqueezeTabLayout.OnTabReorderListener, BrowserDrawingView.PassThroughHitTest {
    public final BrowserActivity activity;

    public TabReorderListener(final BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Padded bounds of the PDF "save annotated" button in drawing view coordinates,
     * or null when the button is not shown.
     */
    @Override
    public final RectF getAnnotateButtonRect() {
        ArrayList arrayList = this.activity.pages;
        // Returns null unless both views exist, paint mode is visible and the drawing view is
        // actually shown.
        if (this.activity.drawingView == null || this.activity.pdfView == null || !this.activity.isPaintViewVisible() || !this.activity.drawingView.isShown()) {
            return null;
        }
        final BrowserActivity.BrowserPage browserPage = (this.activity.currentPageIndex < 0 || this.activity.currentPageIndex >= arrayList.size()) ? null : (BrowserActivity.BrowserPage) arrayList.get(this.activity.currentPageIndex);
        if (!BrowserActivity.isValidPage(browserPage)) {
            return null;
        }
        final View saveButton = this.activity.pdfView.findViewById(R.id.btn_pdf_save_annotated);
        // A visibility of 0 is View.VISIBLE, and a zero-width button has not been laid out yet.
        if (saveButton == null || saveButton.getWidth() <= 0 || saveButton.getVisibility() != 0) {
            return null;
        }
        int[] buttonLocation = new int[2];
        int[] canvasLocation = new int[2];
        saveButton.getLocationOnScreen(buttonLocation);
        this.activity.drawingView.getLocationOnScreen(canvasLocation);
        // Screen positions are converted into drawing view coordinates and each side is padded by
        // 6dp. For example, a button at screen (900, 300) and a canvas at (0, 100) with 18px
        // padding give left 882, top 182, and a rect 36px wider and taller than the button.
        final float padding = (float) this.activity.dpToPxRounded(6.0f);
        final float left = (buttonLocation[0] - canvasLocation[0]) - padding;
        final float top = (buttonLocation[1] - canvasLocation[1]) - padding;
        return new RectF(left, top, saveButton.getWidth() + left + (2.0f * padding), saveButton.getHeight() + top + (padding * 2.0f));
    }

    @Override // com.welsarex.miu.view.SqueezeTabLayout.OnTabReorderListener
    public final void reorderPage(final int fromTab, final int toTab) {
        final ArrayList arrayList = this.activity.pages;
        final int pageIndex = this.activity.toPageIndex(fromTab);
        int targetIndex = toTab;
        // Widen the target index by the extra page count of each tab before it
        for (int tab = 0; tab < toTab && tab < this.activity.closedPages2.size(); tab++) {
            if (tab != fromTab) {
                // Skipping fromTab leaves the dragged tab's own count out. Example: toTab 2,
                // fromTab 3, and recentPages values 2 and 1 for tabs 0 and 1 give 2 + 1 + 0 = 3.
                // Tabs at or past closedPages2.size() add nothing.
                targetIndex += ((Integer) this.activity.recentPages.get(tab)).intValue() - 1;
            }
        }
        // An out-of-range source index yields null here and then fails the range check below, so
        // nothing moves, but the tabs are still refreshed.
        if (((pageIndex < 0 || pageIndex >= arrayList.size()) ? null : this.activity.findSplitGroup((BrowserActivity.BrowserPage) arrayList.get(pageIndex))) == null) {
            if (pageIndex != targetIndex) {
                int size = arrayList.size();
                if (pageIndex >= 0 && pageIndex < size) {
                    // newIndex is computed from the size before the page is removed and
                    // reinserted.
                    final int newIndex = MathStringUtil.clampOffset(size, 1, targetIndex, 0);
                    BrowserActivity.BrowserPage movedPage = (BrowserActivity.BrowserPage) arrayList.remove(pageIndex);
                    arrayList.add(newIndex, movedPage);
                    // currentPageIndex follows its page. If the current page lay between the new
                    // slot and the old one, it moves right by one. If it lay after the old slot
                    // and at or before the new one, it moves left. Example: moving page 1 to slot
                    // 4 with current 3 makes current 2.
                    if (this.activity.currentPageIndex != pageIndex) {
                        if (this.activity.currentPageIndex < pageIndex) {
                            if (this.activity.currentPageIndex >= newIndex) {
                                this.activity.currentPageIndex++;
                            }
                        } else if (newIndex >= this.activity.currentPageIndex) {
                            this.activity.currentPageIndex--;
                        }
                    } else {
                        this.activity.currentPageIndex = newIndex;
                    }
                }
            }
        } else if (pageIndex >= 0 && pageIndex + 1 < arrayList.size()) {
            // A split group moves as two adjacent pages
            BrowserActivity.BrowserPage currentPage = null;
            if (this.activity.currentPageIndex >= 0 && this.activity.currentPageIndex < arrayList.size()) {
                currentPage = (BrowserActivity.BrowserPage) arrayList.get(this.activity.currentPageIndex);
            }
            BrowserActivity.BrowserPage firstPage = (BrowserActivity.BrowserPage) arrayList.remove(pageIndex);
            // Removing at pageIndex twice takes the group's two pages, because the second slides
            // into the first's slot.
            BrowserActivity.BrowserPage secondPage = (BrowserActivity.BrowserPage) arrayList.remove(pageIndex);
            // The insert index is clamped to the shrunken list, and the second page goes directly
            // after the first.
            int insertIndex = Math.max(0, Math.min(targetIndex, arrayList.size()));
            arrayList.add(insertIndex, firstPage);
            arrayList.add(Math.min(insertIndex + 1, arrayList.size()), secondPage);
            if (currentPage != null) {
                // The current page is found again by identity rather than by adjusting the index
                // arithmetically.
                int currentIndex = arrayList.indexOf(currentPage);
                if (currentIndex >= 0) {
                    this.activity.currentPageIndex = currentIndex;
                }
            }
        }
        // Runs after either branch, including when nothing moved.
        this.activity.reorderSplitGroup(this.activity.findActiveSplitGroup());
        this.activity.refreshTabs();
    }
}
