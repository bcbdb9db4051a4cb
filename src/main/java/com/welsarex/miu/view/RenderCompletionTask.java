/*
 * Applies the results of a render pass tagged with a generation number. If the tag still equals
 * the view's renderGeneration, it clears the render flags and either rebuilds every layer or draws
 * each region bitmap into its layer. It then redraws through the composite, background or layer
 * path, signals idle when no gesture or edit is active, and invalidates. A result from any other
 * generation is discarded and its bitmaps are recycled.
 */
package com.welsarex.miu.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RenderCompletionTask implements Runnable {
    public final ScreenDrawingView view;
    public final int generation;
    /**
     * Keyed by layer index; each value carries a bitmap and the region it belongs in.
     */
    public final HashMap results;
    /**
     * When true, the per-region results are not drawn and all layers are rebuilt instead.
     */
    public final boolean rebuildAll;

    public RenderCompletionTask(ScreenDrawingView screenDrawingView, int i, HashMap hashMap, boolean z) {
        this.view = screenDrawingView;
        this.generation = i;
        this.results = hashMap;
        this.rebuildAll = z;
    }

    @Override
    public final void run() {
        ArrayList arrayList = this.view.layers;
        int i = this.generation;
        ScreenDrawingView screenDrawingView = this.view;
        // A mismatch means a newer pass has started, so these results are out of date.
        if (i == screenDrawingView.renderGeneration) {
            screenDrawingView.isRendering = false;
            screenDrawingView.pendingRenderGeneration = 0;
            screenDrawingView.renderQueued = false;
            if (this.rebuildAll) {
                screenDrawingView.rebuildLayers();
                this.view.refreshComposite();
            } else {
                Iterator it = this.results.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    int intValue = (Integer) entry.getKey();
                    // Layer indexes outside the current list are skipped, since the layers may
                    // have changed while rendering.
                    if (intValue >= 0 && intValue < arrayList.size()) {
                        ScreenDrawingView.DrawingLayer drawingLayer = (ScreenDrawingView.DrawingLayer) arrayList.get(intValue);
                        ScreenDrawingView.PlaceRegionResult placeRegionResult = (ScreenDrawingView.PlaceRegionResult) entry.getValue();
                        if (!(drawingLayer == null || placeRegionResult == null)) {
                            Bitmap bitmap = placeRegionResult.bitmap;
                            if (!bitmap.isRecycled() && drawingLayer.canvas != null) {
                                Bitmap bitmap2 = drawingLayer.bitmap;
                                if (!(bitmap2 == null || bitmap2.isRecycled())) {
                                    // Scales the whole result bitmap into the region rectangle;
                                    // the bitmap is recycled once it has been drawn into the
                                    // layer.
                                    drawingLayer.canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(placeRegionResult.region), this.view.layerPaint);
                                    bitmap.recycle();
                                }
                            }
                        }
                    }
                }
                // Redraw path in order of priority: composite mode first, then the background path
                // when it is shown and its bitmap is usable, otherwise the plain layers when there
                // are any.
                if (this.view.compositeMode) {
                    this.view.refreshComposite();
                } else if (!this.view.showBackground || this.view.backgroundBitmap == null || this.view.backgroundBitmap.isRecycled()) {
                    if (!arrayList.isEmpty()) {
                        this.view.drawLayers();
                    }
                } else {
                    this.view.drawWithBackground();
                }
            }
            screenDrawingView = this.view;
            // The idle callback fires only when none of the touch, pan, scale, select, transform
            // or text-editing flags is set.
            if (!(screenDrawingView.isTouching || screenDrawingView.isPanning || screenDrawingView.isScaling || screenDrawingView.isSelecting || screenDrawingView.isTransforming || screenDrawingView.isEditingText)) {
                screenDrawingView.onRenderIdle();
            }
            this.view.invalidate();
            return;
        }
        // Stale result: release the bitmaps without drawing them
        Iterator it2 = results.values().iterator();
        while (it2.hasNext()) {
            ScreenDrawingView.PlaceRegionResult placeRegionResult2 = (ScreenDrawingView.PlaceRegionResult) it2.next();
            if (placeRegionResult2 != null) {
                Bitmap bitmap3 = placeRegionResult2.bitmap;
                if (!bitmap3.isRecycled()) {
                    bitmap3.recycle();
                }
            }
        }
        int i2 = this.generation;
        // A stale pass clears isRendering only if it is the one recorded as pending; renderQueued
        // is left unchanged.
        if (i2 == screenDrawingView.pendingRenderGeneration) {
            screenDrawingView.isRendering = false;
            screenDrawingView.pendingRenderGeneration = 0;
        }
    }
}
