/*
 * Links one layer row's opacity slider to that layer. Each progress change updates the percentage
 * label, the item's alpha, the drawing view's layer alpha and the matching entry in the service's
 * layer list. It then asks the layer list's RecyclerView to rebind that row. The listener stays
 * bound to the item, layer id and row position it was built with.
 */
package com.welsarex.miu.service;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.ScreenDrawingView;

import java.util.ArrayList;

import unnamed.MathStringUtil;

class LayerAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FloatingBallService service;

    public LayerAlphaSeekListener(FloatingBallService service, TextView tvProgress, FloatingBallService.LayerItem item, int position) {
        this.service = service;
        this.tvProgress = tvProgress;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // SeekBar progress 0–100 maps straight to alpha, e.g. 35 gives 0.35 and the label "35%".
        float alpha = progress / 100f;
        MathStringUtil.setIntTextWithSuffix(progress, "%", tvProgress);
        item.alpha = alpha;
        ScreenDrawingView screenDrawingView = this.service.drawingView;
        if (screenDrawingView != null) {
            screenDrawingView.setLayerAlpha(alpha, item.layerId);
        }
        ArrayList layerItems = this.service.layerItems;
        // An out-of-range position such as -1 skips the list entry and the row refresh, but the
        // drawing view has already been updated above.
        if (position >= 0 && position < layerItems.size()) {
            ((FloatingBallService.LayerItem) layerItems.get(position)).alpha = alpha;
            View layerManagerView = this.service.layerManagerView;
            if (layerManagerView != null) {
                RecyclerView rv = layerManagerView.findViewById(R.id.rv_layers);
                if (rv != null && rv.getAdapter() != null) {
                    rv.getAdapter().notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    public final TextView tvProgress;

    public final FloatingBallService.LayerItem item;

    public final int position;
}
