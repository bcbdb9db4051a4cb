/*
 * Acts only when the holder is not open, not animating and swipeEnabled is false. A different open
 * activeHolder is animated back to 0 and cleared first, then the content slides to -offset.
 */
package com.welsarex.miu.service;

/**
 * 展开列表项的侧滑菜单，并收起其他已展开的项
 */
public final class NoteSwipeOpenTask implements Runnable {

    public final NotesAdapter.NoteViewHolder holder;
    public final float offset;


    public NoteSwipeOpenTask(NotesAdapter.NoteViewHolder holder, float offset) {
        this.holder = holder;
        this.offset = offset;
    }
    @Override
    public final void run() {
        NotesAdapter.NoteViewHolder holder = this.holder;
        if (!holder.isOpen && !holder.swipeEnabled && !holder.isAnimating) {
            NotesAdapter.NoteViewHolder active = NotesAdapter.activeHolder;
            if (active != null && active != holder && active.isOpen) {
                active.animateSwipe(0.0f);
                NotesAdapter.activeHolder = null;
            }
            holder.isSwiping = true;
            holder.animateSwipe(-offset);
        }
    }
}
