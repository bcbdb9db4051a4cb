package com.welsarex.miu.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.RequestListener;

class MainActivity$25 implements RequestListener<Drawable> {
    public MainActivity$25(View loadingView) {
        this.loadingView = loadingView;
    }

    public final View loadingView;

    // 图片加载完成：隐藏加载提示
    @Override
    public void a(Object resource) {
        // Both callbacks hide the same view and skip a null one, so either path clears the loading
        // row.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    // 图片加载失败：同样隐藏加载提示
    @Override
    public void b() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
