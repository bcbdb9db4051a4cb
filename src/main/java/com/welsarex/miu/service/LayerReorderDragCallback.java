/*
 * Lets the user reorder layers by dragging rows up or down. Each move reorders the adapter's list,
 * repeats the move in the drawing view and shifts the service's selected row index. Adapter rows
 * run in reverse order to the drawing view's layer indices, so positions are converted before
 * moveLayer is called.
 */
package com.welsarex.miu.service;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class LayerReorderDragCallback extends ItemTouchHelper.SimpleCallback {
    public final FloatingBallService service;

    public LayerReorderDragCallback(FloatingBallService service, FloatingBallService.LayerAdapter adapter) {
        // 3 is ItemTouchHelper.UP | DOWN (1 | 2), and 0 swipe directions turns swiping off.
        super(3, 0); // 仅上下拖动
        this.service = service;
        this.adapter = adapter;
    }

    // 拖动时移动图层
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getBindingAdapterPosition();
        int toPosition = target.getBindingAdapterPosition();

        List layers = adapter.items;
        FloatingBallService.LayerItem movedItem = (FloatingBallService.LayerItem) layers.remove(fromPosition);
        layers.add(toPosition, movedItem);
        adapter.notifyItemMoved(fromPosition, toPosition);

        if (this.service.drawingView != null) {
            int count = layers.size();
            // Row 0 is the top layer, which is the last drawing-view index; with 4 layers, moving
            // row 0 to row 2 moves layer 3 to layer 1.
            int oldServiceIdx = count - 1 - fromPosition;
            int newServiceIdx = count - 1 - toPosition;
            this.service.drawingView.moveLayer(oldServiceIdx, newServiceIdx);
            FloatingBallService.LayerItem serviceItem = (FloatingBallService.LayerItem) layers.get(toPosition);
            // The moved row's alpha is read again from the drawing view at its new index, so the
            // list shows that layer's actual opacity.
            serviceItem.alpha = this.service.drawingView.getLayerAlpha(newServiceIdx);
        }

        if (this.service.selectedLayerPosition == fromPosition) {
            this.service.selectedLayerPosition = toPosition;
        } else {
            // Rows between the two positions shift by one. With row 2 selected, dragging row 0 to
            // row 3 makes the selection row 1, and dragging row 3 to row 1 makes it row 3.
            if (fromPosition < this.service.selectedLayerPosition && toPosition >= this.service.selectedLayerPosition) {
                this.service.selectedLayerPosition -= 1;
            } else if (fromPosition > this.service.selectedLayerPosition && toPosition <= this.service.selectedLayerPosition) {
                this.service.selectedLayerPosition += 1;
            }
        }
        return true;
    }

    // Layers are only dragged; with no swipe direction this is never called.
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public final FloatingBallService.LayerAdapter adapter;
}
