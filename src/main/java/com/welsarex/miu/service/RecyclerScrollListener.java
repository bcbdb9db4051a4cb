/*
 * Keeps a shared one-element flag true while a RecyclerView with a horizontal LinearLayoutManager
 * is scrolling, and clears it when scrolling stops.
 */
package com.welsarex.miu.service;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final boolean[] isHorizontal;

    public RecyclerScrollListener(boolean[] isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so dragging and settling both count as
        // scrolling. With any other kind of layout manager the flag is left as it was.
        if (newState == 0) {
            // 滚动停止（空闲状态）时清除标志
            isHorizontal[0] = false;
        } else {
            // 正在滚动时，根据布局管理器的方向判断是否为水平模式
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                isHorizontal[0] = ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
            }
        }
    }
}
