/*
 * Handles two clicks on a layer row: toggling the layer's visibility and selecting it as the
 * active layer. Each change is reflected in the list and, when one exists, in the drawing view.
 */
package com.welsarex.miu.service;

import android.view.View;

public final class LayerMenuClickListener implements View.OnClickListener {
    public final FloatingBallService.LayerAdapter adapter;
    public final FloatingBallService.LayerItem layerItem;
    public final int position;

    public final int mode;

    // 构造方法（传参）
    public LayerMenuClickListener(FloatingBallService.LayerAdapter adapter, int position, FloatingBallService.LayerItem layerItem) {
        // The two constructors differ only in parameter order. Position before layerItem selects
        // the layer (mode 1), and layerItem before position toggles visibility (mode 0).
        mode = 1;
        this.adapter = adapter;
        this.position = position;
        this.layerItem = layerItem;
    }

    public LayerMenuClickListener(FloatingBallService.LayerAdapter adapter, FloatingBallService.LayerItem layerItem, int position) {
        mode = 0;
        this.adapter = adapter;
        this.layerItem = layerItem;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        switch (mode){
            case 0:
                // 切换图层可见性
                layerItem.visible = !layerItem.visible;
                adapter.notifyItemChanged(position);
                // 设置绘制层可见性
                if (adapter.service.drawingView != null) {
                    adapter.service.drawingView.setLayerVisible(layerItem.id, layerItem.visible);
                }
                break;
            case 1:
                // 更新选中图层并刷新新旧两项
                int previousSelected = adapter.selectedIndex;
                adapter.selectedIndex = position;
                // Both the old and the new row are redrawn so the highlight moves. If they are the
                // same row, it is simply notified twice.
                adapter.notifyItemChanged(previousSelected);
                adapter.notifyItemChanged(position);

                // 切换绘制层（同时更新当前图层索引并通知 DrawingView）
                adapter.service.currentLayerIndex = position;
                if (adapter.service.drawingView != null) {
                    adapter.service.drawingView.setActiveLayer(layerItem.id);
                }
                break;
        }

    }
}
