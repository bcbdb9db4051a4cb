/*
 * Forwards each page ViewPager2 selects, as a zero-based position, to the viewer's
 * updatePageIndicator so the counter follows swipes.
 */
package com.welsarex.miu.activity;

import androidx.viewpager2.widget.ViewPager2;

class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final PdfViewerActivity activity;

    public PageChangeCallback(PdfViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        String extraPath = PdfViewerActivity.EXTRA_PATH;
        activity.updatePageIndicator(position);
    }
}
