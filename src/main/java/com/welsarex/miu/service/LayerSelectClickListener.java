/*
 * Handles a tap on an item in a layer popup. Mode 0 merges the target layer in the drawing view,
 * and any other mode makes it the active layer. Both paths first remove the popup from the
 * WindowManager. If the service has a drawing view, they then update the service's layer UI and
 * rebind the whole layer panel list when that panel is shown.
 */
package com.welsarex.miu.service;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.ScreenDrawingView;

/**
 * 图层选择菜单项点击监听器。
 */
public final class LayerSelectClickListener implements View.OnClickListener {
    
    /**
     * 0 means merge; any other value means switch.
     */
    public final int mode;
    public final FloatingBallService service;
    public final WindowManager windowManager;
    public final FrameLayout layout;
    public final FloatingBallService.LayerItem item;

    public LayerSelectClickListener(FloatingBallService floatingService, WindowManager wm, FrameLayout menuLayout, FloatingBallService.LayerItem targetLayer,int mode) {
        this.mode = mode;
        this.service = floatingService;
        this.windowManager = wm;
        this.layout = menuLayout;
        this.item = targetLayer;
    }

    @Override
        public void onClick(View v) {
            switch (mode) {
                case 0:
                    onMergeToTarget();
                    break;
                default:
                    onSwitchToTarget();
                    break;
            }
        }
       
         /**
         * Mode 0: 合并目标图层
         */
        private void onMergeToTarget() {
            // The popup closes even when there is no drawing view and nothing else happens.
            windowManager.removeView(layout);

            ScreenDrawingView paint = service.drawingView;
            if (paint == null) {
                return;
            }

            // The merge gets the target's id. updateLayerUi then brings the service's layer
            // widgets in line with the drawing view.
            paint.mergeLayer(item.id);
            service.updateLayerUi();

            if (service.layerPanelView != null) {
                // The panel may not contain the list or an adapter yet; in that case only the
                // service UI is updated.
                RecyclerView recyclerView = service.layerPanelView.findViewById(R.id.rv_layers);
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }

        /**
         * 其余模式: 切换到目标图层
         */
        private void onSwitchToTarget() {
            windowManager.removeView(layout);

            ScreenDrawingView paint = service.drawingView;
            if (paint == null) {
                return;
            }

            paint.setActiveLayer(item.id);
            // Only the switch path calls invalidateLayers after changing the layer; the merge path
            // does not.
            paint.invalidateLayers();
            service.updateLayerUi();

            if (service.layerPanelView != null) {
                RecyclerView recyclerView = service.layerPanelView.findViewById(R.id.rv_layers);
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }
