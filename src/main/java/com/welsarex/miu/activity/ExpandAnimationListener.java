/*
 * Frames an expand or collapse animation of a text view and its container. On start it lifts the
 * line limit so the full text is laid out while the height changes. On end a collapse goes back to
 * one line with an end ellipsis, and the container is pinned to the height passed in for the final
 * state.
 */
package com.welsarex.miu.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 动画监听器（用于处理动画结束时的状态更新）
 */
 class ExpandAnimationListener extends AnimatorListenerAdapter {
    private final TextView textView;
    private final boolean expanded;
    private final ViewGroup contentView;
    private final int expandedHeight;
    private final int collapsedHeight;

    public ExpandAnimationListener(TextView textView, boolean expanded, ViewGroup contentView, int expandedHeight, int collapsedHeight) {
        this.textView = textView;
        this.expanded = expanded;
        this.contentView = contentView;
        this.expandedHeight = expandedHeight;
        this.collapsedHeight = collapsedHeight;
    }


    @Override
    public void onAnimationStart(Animator animation) {
        // 动画开始前移除最大行数限制
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setEllipsize(null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 动画结束后设置最终状态
        if (!expanded) {
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // 固定矩形高度（展开/收起后保持固定）
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The height is fixed in pixels rather than WRAP_CONTENT, so later text changes do not
        // resize the container.
        params.height = expanded ? expandedHeight : collapsedHeight; // 使用传递进来的值
        contentView.setLayoutParams(params);
    }
}
