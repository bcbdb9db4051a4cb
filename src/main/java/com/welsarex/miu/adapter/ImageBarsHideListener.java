/*
 * Hides the top and bottom bars of an image page when a hide animation ends.
 */
package com.welsarex.miu.adapter;

import android.view.View;
import android.view.animation.Animation;

class ImageBarsHideListener implements Animation.AnimationListener {
    public final ImagePagerAdapter.ImageViewHolder imageViewHolder;

    public ImageBarsHideListener(ImagePagerAdapter.ImageViewHolder imageViewHolder) {
        this.imageViewHolder = imageViewHolder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Waiting for the end keeps the bars on screen while they animate out; GONE then also
        // frees their layout space.
        imageViewHolder.topBar.setVisibility(View.GONE);
        imageViewHolder.bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
