/*
 * Handles long presses on SavedDrawingAdapter rows by looking up the drawing at the holder's
 * current binding position. In selection mode the press toggles that drawing and redraws its row.
 * Otherwise it goes to the adapter's itemActionHandler through handleDrawingSelect with the
 * drawing and its position. The boolean result tells Android whether the long press was consumed.
 */
package com.welsarex.miu.adapter;

import android.view.View;

import com.welsarex.miu.model.SavedDrawing;

import unnamed.MultiCallback;

public final class DrawingLongClickListener implements View.OnLongClickListener {
    public final SavedDrawingAdapter.ViewHolder holder;
    public final SavedDrawingAdapter adapter;
    /**
     * Mode 0 and any other value behave the same, except that mode 0 logs the drawing's view name
     * before calling the handler.
     */
    public final int mode;

    public DrawingLongClickListener(SavedDrawingAdapter adapter, SavedDrawingAdapter.ViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    public final boolean onLongClick(View v) {
        switch (mode) {
            case 0:
                int pos1 = holder.getBindingAdapterPosition();
                // Returns false (not consumed) when b() gives -1, or when there is no
                // itemActionHandler outside selection mode.
                if (pos1 != -1) {
                    SavedDrawing drawing1 = adapter.visibleDrawings.get(pos1);
                    if (adapter.selectionMode) {
                        adapter.toggleSelection(drawing1);
                        adapter.notifyItemChanged(pos1);
                    } else {
                        if (adapter.itemActionHandler == null) {
                            return false;
                        }
                        android.util.Log.d("SavedDrawing", "长按了文件：" + drawing1.getViewName());
                        adapter.itemActionHandler.handleDrawingSelect(drawing1, pos1);
                    }
                    return true;
                }
                return false;
            default:
                // Same rule as mode 0: the result is true when the press toggled a selection or
                // reached the handler, and false for position -1 or for a missing handler outside
                // selection mode.
                int pos2 = holder.getBindingAdapterPosition();
                if (pos2 != -1) {
                    SavedDrawing drawing2 = adapter.visibleDrawings.get(pos2);
                    // 优先处理多选模式
                    if (adapter.selectionMode) {
                        adapter.toggleSelection(drawing2);
                        adapter.notifyItemChanged(pos2);
                    }
                    // 非多选模式下，有回调时调用 handleDrawingSelect
                    else {
                        MultiCallback callback = adapter.itemActionHandler;
                        if (callback == null) {
                            return false;
                        }
                        callback.handleDrawingSelect(drawing2, pos2);
                    }
                    return true;
                } else {
                    return false;
                }
        }
    }

}
