/*
 * Loads a note row's content in two steps. Mode 0 reads the note's content, caches it in the
 * adapter's contentByDir map under the given key, and posts a mode 1 task to the adapter's main
 * handler. Mode 1 passes that content to loadImage if the row still shows the same note. The text
 * field is the cache key in mode 0 and the content in mode 1.
 */
package com.welsarex.miu.service;

/**
 * mode 0：后台读取笔记内容并缓存；其他：在主线程刷新对应的列表项
 */
public final class NoteSaveTask implements Runnable {
    public final int mode;
    public final NotesAdapter.NoteViewHolder holder;
    public final NotesManager.NoteItem item;
    public final String text;
    public NoteSaveTask(NotesAdapter.NoteViewHolder holder, NotesManager.NoteItem item, String text, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.item = item;
        this.text = text;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                NotesAdapter.NoteViewHolder holder = this.holder;
                NotesManager.NoteItem item = this.item;
                String text = this.text;
                String content = NotesManager.readContent(item);
                // The map is locked on itself, so other code using contentByDir must lock the same
                // object.
                synchronized (holder.adapter.contentByDir) {
                    holder.adapter.contentByDir.put(text, content);
                }
                holder.adapter.mainHandler.post(new NoteSaveTask(holder, item, content, 1));
                return;
            }
            default: {
                NotesAdapter.NoteViewHolder holder = this.holder;
                NotesManager.NoteItem item = this.item;
                String text = this.text;
                int defaultValue = NotesAdapter.NoteViewHolder.DEFAULT_VALUE;
                // 只在列表项仍绑定同一条笔记时刷新
                if (holder.getBindingAdapterPosition() != -1 && holder.adapter.items.get(holder.getBindingAdapterPosition()) == item) {
                    holder.loadImage(item, text);
                }
                return;
            }
        }
    }
}
