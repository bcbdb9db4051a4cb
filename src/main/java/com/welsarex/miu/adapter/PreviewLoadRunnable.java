/*
 * Loads a full-size preview for a saved-drawing row in two stages that share this class. A
 * non-zero mode decodes the File on whatever thread runs it and posts a mode-0 instance carrying
 * the Bitmap to the main looper. Mode 0 then puts the bitmap into the holder's thumbnail, or an
 * error image when decoding gave null, and records the outcome on the drawing.
 */
package com.welsarex.miu.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.welsarex.miu.R;
import com.welsarex.miu.model.SavedDrawing;

import java.io.File;

// 预览图加载任务
public final class PreviewLoadRunnable implements Runnable {
    public final SavedDrawingAdapter.ViewHolder holder;
    public final SavedDrawing drawing;
    public final Object data; // Bitmap 或 File，取决于阶段
    public final int mode; // 0:显示结果, 其他:解码文件后投递到主线程
    public PreviewLoadRunnable(Object data, SavedDrawingAdapter.ViewHolder holder, SavedDrawing drawing, int mode) {
        this.mode = mode;
        this.data = data;
        this.holder = holder;
        this.drawing = drawing;
    }
    @Override
    public final void run() {
        SavedDrawingAdapter.ViewHolder finalHolder;
        switch (mode) {
            case 0:
                Bitmap bitmap = (Bitmap) data;
                ImageView thumbnailView = holder.thumbnail;
                finalHolder = holder;
                SavedDrawing drawing = this.drawing;
                // When the holder no longer shows this drawing, neither branch runs, so the cached
                // preview and the corrupted flag stay unchanged.
                if (bitmap != null && SavedDrawingAdapter.isShowing(finalHolder, drawing)) {
                    drawing.setCachedPreview(bitmap);
                    thumbnailView.setImageBitmap(bitmap);
                    // Padding is reset to 0 because the error branch pads the same reused
                    // ImageView by 200 px on each side.
                    thumbnailView.setPadding(0, 0, 0, 0);
                    drawing.setCorrupted(false);
                } else if (SavedDrawingAdapter.isShowing(finalHolder, drawing)) {
                    thumbnailView.setImageResource(R.drawable.ic_error_image);
                    // The error icon gets 200 px padding on every side, and the holder's error
                    // text is made visible.
                    thumbnailView.setPadding(200, 200, 200, 200);
                    finalHolder.thumbnailErrorText.setVisibility(View.VISIBLE);
                    drawing.setCorrupted(true);
                }
                return;
            default:
                File sourceFile = (File) data;
                finalHolder = holder;
                // decodeFile is called without options, so the image is not downsampled; it
                // returns null for a missing or undecodable file, which mode 0 turns into the
                // error image.
                Bitmap bitmap2 = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
                new Handler(Looper.getMainLooper()).post(new PreviewLoadRunnable(bitmap2, finalHolder, this.drawing, 0));
        }
    }
}
