/*
 * Handles taps on a note row. Kind 0 is the row itself, which either ends a swipe, closes an open
 * row or opens the note. Any other kind opens the editor for the note captured at bind time.
 */
package com.welsarex.miu.service;

import android.view.View;

public final class NoteClickListener implements View.OnClickListener {

    public final int _note_click_kind_;
    public final NotesAdapter.NoteViewHolder holder;
    public final NotesManager.NoteItem item;

    public NoteClickListener(NotesAdapter.NoteViewHolder holder, NotesManager.NoteItem item, int _note_click_kind_) {
        this._note_click_kind_ = _note_click_kind_;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (_note_click_kind_) {
            case 0:
                // 如果正在滑动，忽略点击事件
                if (holder.isSwiping) {
                    // Clearing the flag swallows only the tap that ended the swipe, so the next
                    // tap is handled normally.
                    holder.isSwiping = false;
                    return;
                }
                // 如果当前处于打开状态，点击回到关闭位置
                else if (holder.isOpen && holder.contentLayout != null) {
                    // An open row slides back to 0 instead of opening the note, so a second tap is
                    // needed to open it.
                    holder.animateSwipe((float)0);
                    return;
                }
                // 打开笔记
                holder.adapter.notesManager.openNote(item, false);
                break;
            default:
                // 编辑按钮
                holder.adapter.notesManager.editNote(item);
                break;
        }
    }
}
