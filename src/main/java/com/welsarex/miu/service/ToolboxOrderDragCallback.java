/*
 * Lets toolbox items be dragged in any direction to reorder them. Each move swaps the two items in
 * the shared edit list, tells the adapter, and passes the whole list to the service to store the
 * new order.
 */
package com.welsarex.miu.service;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

class ToolboxOrderDragCallback extends ItemTouchHelper.SimpleCallback {
    public final FloatingBallService service;
    public final ArrayList items;
    public final FloatingBallService.ToolboxEditAdapter adapter;

    public ToolboxOrderDragCallback(FloatingBallService service, ArrayList editItems, FloatingBallService.ToolboxEditAdapter adapter) {
        // 15 is UP | DOWN | LEFT | RIGHT (1 | 2 | 4 | 8), and 0 swipe directions turns swiping
        // off.
        super(15, 0); // 上下左右均可拖动
        this.service = service;
        this.items = editItems;
        this.adapter = adapter;
    }

    // 拖动时交换两项位置
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A long drag calls onMove once for each target crossed, so the item travels by a chain of
        // swaps and updateToolboxOrder runs after each one.
        Collections.swap(items, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        service.updateToolboxOrder(items);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is off (no swipe directions), so this is never called.
    }
}
