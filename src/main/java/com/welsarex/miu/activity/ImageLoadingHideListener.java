package com.welsarex.miu.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadingHideListener implements RequestListener<Drawable> {
    public ImageLoadingHideListener(View loadingView) {
        this.loadingView = loadingView;
    }

    public final View loadingView;

    // 图片加载完成：隐藏加载提示
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Both callbacks hide the same view and skip a null one, so either path clears the loading
        // row.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // false lets Glide go on to set the image or the error drawable.
        return false;
    }

    // 图片加载失败：同样隐藏加载提示
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // false lets Glide go on to set the image or the error drawable.
        return false;
    }
}
