/*
 * Receives the Glide load for the one image page that takes part in the shared-element transition.
 * It releases the activity's postponed enter transition when the load ends, whether it succeeds or
 * fails.
 */
package com.welsarex.miu.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class FullImageLoadTarget extends CustomTarget<Drawable> {
    public final ImagePagerAdapter adapter;
    public final ImagePagerAdapter.ImageViewHolder imageHolder;

    public FullImageLoadTarget(ImagePagerAdapter adapter, ImagePagerAdapter.ImageViewHolder imageHolder) {
        super();
        this.adapter = adapter;
        this.imageHolder = imageHolder;
    }

    /**
     * Nothing is released when the request is cleared; the PhotoView keeps any drawable it was
     * already given.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    // A failed load must start the postponed enter transition too, or the screen stays hidden.
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        adapter.activity.startPostponedEnterTransition();
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, Transition transition) {
        // The drawable is set before the transition starts, so the shared view already holds the
        // image when it animates.
        this.imageHolder.photoView.setImageDrawable(resource);
        adapter.activity.startPostponedEnterTransition();
    }
}
