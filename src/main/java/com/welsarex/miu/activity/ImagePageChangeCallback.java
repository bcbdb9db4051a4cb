/*
 * Page-change listener for FullScreenImageActivity that copies each newly selected page index into
 * the activity's currentPosition. That field therefore tracks the page being shown.
 */
package com.welsarex.miu.activity;

import androidx.viewpager2.widget.ViewPager2;

class ImagePageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final FullScreenImageActivity activity;

    public ImagePageChangeCallback(FullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        activity.currentPosition = position;
    }
}
