package com.welsarex.miu.activity;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Keeps currentPosition in step with the page the user swipes to.
 */
class FullScreenImageActivity$1 extends ViewPager2.OnPageChangeCallback {
    public final FullScreenImageActivity activity;

    public FullScreenImageActivity$1(FullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        activity.currentPosition = position;
    }
}
