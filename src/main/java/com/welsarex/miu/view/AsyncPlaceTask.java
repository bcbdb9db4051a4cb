/*
 * Works off the main thread to crop, for each layer index in the region map, the covered rectangle
 * out of that layer's bitmap, and then draws the placed paths onto the crop through
 * drawPlacedRegion. The finished crops, each with the layer rectangle it came from, are posted to
 * the main thread in a RenderCompletionTask together with the generation and a full-redraw flag. A
 * key that does not name a layer with a live bitmap, or a failed crop allocation, stops the loop
 * and sets the flag. An exception also sets the flag, and in that case every crop made so far is
 * recycled and dropped.
 */
package com.welsarex.miu.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;

import com.welsarex.miu.util.TaskPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.UiStringHelper;

public final class AsyncPlaceTask implements Runnable {

    public final ScreenDrawingView drawingView;

    public final HashMap regions;

    public final ArrayList pathList;

    /**
     * Not used in the work itself; it is logged and passed unchanged to the completion task.
     */
    public final int generation;

    /**
     * Subtracted from SystemClock.uptimeMillis() for the logged cost, so it must be taken on the
     * same uptime clock.
     */
    public final long startTime;

    public AsyncPlaceTask(ScreenDrawingView drawingView, HashMap regions, ArrayList pathList, int generation, long startTime) {
        this.drawingView = drawingView;
        this.regions = regions;
        this.pathList = pathList;
        this.generation = generation;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        HashMap regions = this.regions;
        ArrayList pathList = this.pathList;
        boolean needFullRedraw = false;
        ScreenDrawingView view = drawingView;
        ArrayList layers = view.layers;
        HashMap cropResults = new HashMap();
        try {
            Iterator iterator = regions.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Integer keyObj = (Integer) entry.getKey();
                int layerKey = keyObj.intValue();
                boolean valid;
                // A key is usable only if it indexes the layer list and that layer holds a bitmap
                // that has not been recycled.
                if (layerKey >= 0 && layerKey < layers.size()) {
                    ScreenDrawingView.DrawingLayer layer = (ScreenDrawingView.DrawingLayer) layers.get(layerKey);
                    if (layer != null) {
                        valid = true;
                        if (layer.bitmap != null && !layer.bitmap.isRecycled()) {
                            valid = true;
                        } else {
                            valid = false;
                        }
                    } else {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
                if (!valid) {
                    // Crops already stored for earlier keys are kept and still posted, alongside
                    // needFullRedraw set to true.
                    needFullRedraw = true;
                    break;
                }
                ScreenDrawingView.DrawingLayer sourceLayer = (ScreenDrawingView.DrawingLayer) layers.get(layerKey);
                RectF region = (RectF) entry.getValue();
                int bw = sourceLayer.bitmap.getWidth();
                int bh = sourceLayer.bitmap.getHeight();
                // Rounds outward (floor for left and top, ceil for right and bottom) and then
                // clamps to the bitmap, e.g. region (10.4, 5.6, 20.2, 30.0) on a 100x100 bitmap
                // gives 10, 5, 21, 30, which is an 11x25 crop.
                int left = Math.max(0, (int) Math.floor(region.left));
                int top = Math.max(0, (int) Math.floor(region.top));
                int right = Math.min(bw, (int) Math.ceil(region.right));
                int bottom = Math.min(bh, (int) Math.ceil(region.bottom));
                // A region that is empty or lies wholly outside the bitmap is skipped, so that key
                // gets no entry in the results.
                if (right <= left || bottom <= top) {
                    continue;
                }
                int cw = right - left;
                int ch = bottom - top;
                Bitmap cropped = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
                if (cropped == null) {
                    needFullRedraw = true;
                    break;
                }
                Canvas canvas = new Canvas(cropped);
                Rect srcRect = new Rect(left, top, right, bottom);
                RectF dstRect = new RectF(0f, 0f, cw, ch);
                canvas.drawBitmap(sourceLayer.bitmap, srcRect, dstRect, null);
                // The translation comes after drawBitmap, which works in crop coordinates. It lets
                // drawPlacedRegion draw in layer coordinates that land inside the crop.
                canvas.translate(-left, -top);
                view.drawPlacedRegion(canvas, layerKey, region, pathList, new HashMap());
                // The stored Rect records where the crop sits in the layer bitmap.
                cropResults.put(keyObj, new ScreenDrawingView.PlaceRegionResult(cropped, new Rect(left, top, right, bottom)));
            }
        } catch (Exception e) {
            // Discard partial crops and fall back to a full redraw
            for (ScreenDrawingView.PlaceRegionResult result : (Collection<ScreenDrawingView.PlaceRegionResult>) cropResults.values()) {
                if (result != null && !result.bitmap.isRecycled()) {
                    result.bitmap.recycle();
                }
            }
            cropResults.clear();
            needFullRedraw = true;
        }
        int gen = generation;
        Log.d("ScreenDrawingView", UiStringHelper.buildIntThree(gen, "beginAsyncPlace: bg done gen=", " layers=").append(cropResults.size()).append(" needFull=").append(needFullRedraw).append(" cost=").append(SystemClock.uptimeMillis() - startTime).append("ms").toString());
        // Results and the flag always go to the main thread, whether the loop finished, broke off
        // or failed.
        TaskPool.MAIN.post(new RenderCompletionTask(view, gen, cropResults, needFullRedraw));
    }
}
