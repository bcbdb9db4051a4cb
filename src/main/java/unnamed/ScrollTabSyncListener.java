/*
 * Keeps a tab row in step with a vertically scrolled page of sections. On every scroll change it
 * finds the section at a reading line one third down the viewport and, unless that section's tab
 * is already the one held in selectedTab, asks the service to select it. Section views are looked
 * up by id under contentRoot and matched to tabs by the same index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.welsarex.miu.service.FloatingBallService;

/**
 * Selects the tab of the section that is currently scrolled into view.
 */
public final class ScrollTabSyncListener implements ViewTreeObserver.OnScrollChangedListener {
    public final FloatingBallService service;
    /**
     * One-element flag shared with whoever created this listener. While its first element is true,
     * scroll events are ignored and no tab changes.
     */
    public final boolean[] scrollLock;
    public final ScrollView scrollView;
    public final int[] sectionIds;
    public final View contentRoot;
    public final View[] tabs;
    public final View[] selectedTab;
    public final View indicator;
    public final HorizontalScrollView tabScrollView;

    public ScrollTabSyncListener(FloatingBallService floatingBallService, boolean[] scrollLock, ScrollView scrollView, int[] sectionIds, View contentRoot, View[] tabs, View[] selectedTab, View indicator, HorizontalScrollView tabScrollView) {
        this.service = floatingBallService;
        this.scrollLock = scrollLock;
        this.scrollView = scrollView;
        this.sectionIds = sectionIds;
        this.contentRoot = contentRoot;
        this.tabs = tabs;
        this.selectedTab = selectedTab;
        this.indicator = indicator;
        this.tabScrollView = tabScrollView;
    }

    @Override
    public final void onScrollChanged() {
        Context context = FloatingBallService.context;
        FloatingBallService floatingBallService = this.service;
        boolean[] scrollLock = this.scrollLock;
        ScrollView scrollView = this.scrollView;
        int[] sectionIds = this.sectionIds;
        View contentRoot = this.contentRoot;
        View[] tabs = this.tabs;
        View[] selectedTab = this.selectedTab;
        View indicator = this.indicator;
        HorizontalScrollView tabScrollView = this.tabScrollView;
        if (scrollLock[0] || scrollView == null) {
            return;
        }
        int scrollY = scrollView.getScrollY();
        // The reading line is in content coordinates: a 900 px tall viewport scrolled to 1200 puts
        // it at 300 + 1200 = 1500.
        int threshold = (scrollView.getHeight() / 3) + scrollY;
        int current = -1;
        int index = 0;
        while (true) {
            // Only the first seven ids are examined, so sectionIds and tabs must each hold at
            // least seven entries.
            if (index >= 7) {
                break;
            }
            View section = contentRoot.findViewById(sectionIds[index]);
            // Missing or non-visible sections are skipped and can never become current.
            if (section == null || section.getVisibility() != 0) {
                index++;
            } else {
                // The section's top is measured in the coordinates of the scroll view's single
                // child, the same space as scrollY, so nested sections compare correctly. A
                // non-ViewGroup child falls back to getTop, which is relative to the section's own
                // parent.
                View childAt = scrollView.getChildAt(0);
                int top;
                if (childAt instanceof ViewGroup) {
                    Rect rect = new Rect();
                    section.getDrawingRect(rect);
                    ((ViewGroup) childAt).offsetDescendantRectToMyCoords(section, rect);
                    top = rect.top;
                } else {
                    top = section.getTop();
                }
                // Sections are taken to be in top-to-bottom order. The first visible one starting
                // below the line ends the scan, leaving current at the last one at or above it;
                // for example, tops 0, 1400 and 1800 against a line at 1500 give index 1.
                if (top > threshold) {
                    break;
                } else {
                    current = index;
                    index++;
                }
            }
        }
        // When even the first visible section starts below the line, that first visible section is
        // chosen instead. If none is visible, current stays -1.
        if (current < 0) {
            int fallback = 0;
            while (true) {
                if (fallback >= 7) {
                    break;
                }
                View section = contentRoot.findViewById(sectionIds[fallback]);
                if (section == null || section.getVisibility() != 0) {
                    fallback++;
                } else {
                    current = fallback;
                    break;
                }
            }
        }
        // No tab changes when no section qualified. Reselecting the tab already held in
        // selectedTab is skipped, so repeated scroll events within one section do not call
        // selectTab again.
        if (current < 0 || current >= 7 || tabs[current] == selectedTab[0]) {
            return;
        }
        floatingBallService.selectTab(tabs[current], tabs, indicator, tabScrollView, selectedTab, true);
    }
}
