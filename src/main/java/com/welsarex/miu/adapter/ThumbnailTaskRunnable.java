/*
 * Packs several small jobs into one Runnable, with the job picked by mode. Mode 0 decodes a
 * downsampled thumbnail of a drawing file and posts a mode-1 instance to the main looper, which
 * applies the bitmap to the row only if the holder still expects it. The remaining modes handle
 * OkHttp responses for the style list: mode 2 counts a successful download once per item, and any
 * mode above 2 applies a successful unfavorite. The three general-purpose fields change meaning
 * with the mode, so the constructor used must match the mode it sets.
 */
package com.welsarex.miu.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.StyleSquareActivity;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.util.OverlayToastUtil;

import java.io.File;

import okhttp3.Callback;
import okhttp3.Response;

public final class ThumbnailTaskRunnable implements Runnable {
    public final Object fileOrCallback; // File、Bitmap 或 Callback (取决于mode)
    public final int position;
    public final Object holderOrResponse; // ViewHolder 或 Response (取决于mode)
    public final Object drawingOrItem; // SavedDrawing 或 StyleItem (取决于mode)
    public final int mode; // 0:decode, 1:update UI, 2:download count, other:unfavorite
    /**
     * Builds the decode job; position is the token that the later mode-1 step compares against
     * holder.loadToken.
     */
    public ThumbnailTaskRunnable(File file, int position, SavedDrawingAdapter.ViewHolder holder, SavedDrawing drawing) {
        this.mode = 0;
        this.fileOrCallback = file;
        this.position = position;
        this.holderOrResponse = holder;
        this.drawingOrItem = drawing;
    }
    public ThumbnailTaskRunnable(int position, SavedDrawingAdapter.ViewHolder holder, Bitmap bitmap, SavedDrawing drawing) {
        this.mode = 1;
        this.position = position;
        this.holderOrResponse = holder;
        this.fileOrCallback = bitmap;
        this.drawingOrItem = drawing;
    }
    /**
     * For response jobs the mode is passed in: the callback must be a StyleDownloadCallback for
     * mode 2 and a StyleUnfavoriteCallback for modes above 2, or run throws ClassCastException.
     */
    public ThumbnailTaskRunnable(Callback callback, Response response, StyleSquareActivity.StyleItem item, int positionParam, int mode) {
        this.mode = mode;
        this.fileOrCallback = callback;
        this.holderOrResponse = response;
        this.drawingOrItem = item;
        this.position = positionParam;
    }
    public final void run() {
        switch (mode) {
            case 0:
                File file = (File) fileOrCallback;
                SavedDrawingAdapter.ViewHolder holder0 = (SavedDrawingAdapter.ViewHolder) holderOrResponse;
                SavedDrawing drawing0 = (SavedDrawing) drawingOrItem;
                String filePath = file.getAbsolutePath();
                // The first pass reads only the image size into options, without allocating
                // pixels.
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                int reqWidth = 160;
                int reqHeight = 160;
                // inSampleSize doubles while both half-dimensions divided by it stay at least 160.
                // For a 1000x800 image the halves are 500x400; at 1 and at 2 both stay at or above
                // 160, giving 4, and at 4 the height half is 100, so the loop stops and the bitmap
                // decodes at 250x200. An image no larger than 160 on both sides keeps 1.
                int inSampleSize = 1;
                if (imageHeight > reqHeight || imageWidth > reqWidth) {
                    int halfHeight = imageHeight / 2;
                    int halfWidth = imageWidth / 2;
                    while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                        inSampleSize *= 2;
                    }
                }
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                // A null result from an unreadable file still goes on to mode 1, which shows the
                // error image.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                new Handler(Looper.getMainLooper()).post(new ThumbnailTaskRunnable(position, holder0, bitmap, drawing0));
                return;
            case 1:
                SavedDrawingAdapter.ViewHolder holder1 = (SavedDrawingAdapter.ViewHolder) holderOrResponse;
                Bitmap bitmap1 = (Bitmap) fileOrCallback;
                SavedDrawing drawing1 = (SavedDrawing) drawingOrItem;
                // A result is applied only if position still equals the holder's loadToken and the
                // holder still shows this drawing; any other result is dropped.
                if (position == holder1.loadToken) {
                    ImageView iv = holder1.thumbnail;
                    if (bitmap1 != null && SavedDrawingAdapter.isShowing(holder1, drawing1)) {
                        drawing1.setCachedPreview(bitmap1);
                        iv.setImageBitmap(bitmap1);
                        iv.setPadding(0, 0, 0, 0);
                        drawing1.setCorrupted(false);
                    } else if (SavedDrawingAdapter.isShowing(holder1, drawing1)) {
                        iv.setImageResource(R.drawable.ic_error_image);
                        iv.setPadding(200, 200, 200, 200);
                        holder1.thumbnailErrorText.setVisibility(View.VISIBLE);

                        drawing1.setCorrupted(true);
                    }
                }
                return;
            case 2:
                StyleDownloadCallback adapterCallback2 = (StyleDownloadCallback) fileOrCallback;
                Response resp2 = (Response) holderOrResponse;
                StyleSquareActivity.StyleItem item2 = (StyleSquareActivity.StyleItem) drawingOrItem;
                // hasDownloaded stops the count from rising more than once per item, however many
                // successful responses arrive; a failed response changes nothing.
                if (resp2.isSuccessful() && !item2.hasDownloaded) {
                    item2.downloadCount++;
                    item2.hasDownloaded = true;
                    adapterCallback2.adapter.notifyItemChanged(position);
                }
                return;
            default:
                StyleUnfavoriteCallback adapterCallback3 = (StyleUnfavoriteCallback) fileOrCallback;
                Response resp3 = (Response) holderOrResponse;
                StyleSquareActivity.StyleItem item3 = (StyleSquareActivity.StyleItem) drawingOrItem;
                StyleAdapter adapter3 = adapterCallback3.adapter;
                if (resp3.isSuccessful()) {
                    item3.isFavorited = false;
                    // The favorite count is clamped at zero, so 3 becomes 2 and 0 stays 0.
                    item3.favoriteCount = Math.max(0, item3.favoriteCount - 1);
                    adapter3.notifyItemChanged(position);
                    String hint = adapter3.activity.getString(R.string.unfavorite_success);
                    OverlayToastUtil.showOverlayToast(adapter3.activity, hint, 1500);
                    // When MainActivity.context holds a MainActivity, its style list is reloaded
                    // too; a failed response skips all of this block.
                    if (MainActivity.context instanceof MainActivity) {
                        ((MainActivity) MainActivity.context).loadMyStyles();
                    }
                }
        }
    }
}
