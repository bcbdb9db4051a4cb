/*
 * Hides a note row's image view later, but only if the recycled holder still shows the note object
 * it was created with. Every kind value runs the same check, and an unknown kind takes the default
 * label, which falls into case 0. The check needs three things: an image view, a bound adapter
 * position, and the adapter's item at that position being the very same object as the stored item.
 */
package com.welsarex.miu.service;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class HideNoteImageTask implements Runnable {

    /**
     * Chooses the switch branch. All branches run the same test, so this value does not change the
     * outcome.
     */
    public final int _hide_note_image_kind_;
    public final NotesAdapter.NoteViewHolder holder;
    public final NotesManager.NoteItem item;

    /**
     * The holder and the item are captured when the task is built, so run can later compare the
     * note the holder shows at that time against this item.
     */
    public HideNoteImageTask(final NotesAdapter.NoteViewHolder final_holder, final NotesManager.NoteItem finla_item, final int _hide_note_image_kind_) {
        this._hide_note_image_kind_ = _hide_note_image_kind_;
        this.holder = final_holder;
        this.item = finla_item;
    }

    @Override
    public final void run() {
        switch (_hide_note_image_kind_) {
            // The default label sits directly above case 0 with nothing between them, so any kind
            // outside 0 to 2 behaves exactly like kind 0.
            default:
            case 0:
                // 仍绑定同一条笔记时隐藏图片容器
                NotesAdapter.NoteViewHolder holder301 = holder;
                ImageView imageViewRef = holder301.imageView;
                // Holders are reused as the list scrolls. The item is compared by identity so
                // another note's image is never hidden, and nothing runs when holder.getBindingAdapterPosition() is
                // NO_POSITION.
                if (imageViewRef != null && holder301.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Uses ==, not equals, so a distinct note object with the same content keeps
                    // its image.
                    if (holder301.adapter.items.get(holder301.getBindingAdapterPosition()) == item) {
                        imageViewRef.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                // 仍绑定同一条笔记时隐藏图片容器
                NotesAdapter.NoteViewHolder holder123 = holder;
                ImageView imageView = holder123.imageView;
                // The same guard as kind 0: with no image view or no binding position, the adapter
                // list is never indexed.
                if (imageView != null && holder123.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    NotesManager.NoteItem newItem = holder123.adapter.items.get(holder123.getBindingAdapterPosition());
                    if (newItem == item) {
                        imageView.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                // 仍绑定同一条笔记时隐藏图片容器
                NotesAdapter.NoteViewHolder holder = this.holder;
                ImageView imageView1 = holder.imageView;
                if (imageView1 != null && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    NotesManager.NoteItem newItem2 = holder.adapter.items.get(holder.getBindingAdapterPosition());
                    if (newItem2 == item) {
                        imageView1.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
