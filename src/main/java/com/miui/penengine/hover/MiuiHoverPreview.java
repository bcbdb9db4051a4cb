/*
 * Keeps one process-wide HoverBrushView as the hover brush preview and offers static operations on
 * it. init must run first to create the view. setBrush and sizeBrush then update its bitmap and
 * scale, and getPreviewBrush hands the view out. destroy detaches the view from the parent of its
 * centerView, recycles its bitmap and clears the slot so init can create a new one. Every
 * operation finding no view logs an error and returns without effect, and all methods lock the
 * class so they run one at a time.
 */
package com.miui.penengine.hover;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.miui.penengine.stylus.HoverBrushView;
import com.miui.penengine.util.LevelLogger;

public class MiuiHoverPreview {
    private static final String TAG = "MiuiHoverPreview";
    /**
     * Shared instance: null before init and after destroy, and guarded by the class lock that
     * every static method here holds.
     */
    private static HoverBrushView sBrushPreview;

    public static synchronized void destroy() {
        HoverBrushView hoverBrushView = sBrushPreview;
        if (hoverBrushView != null) {
            // The parent is taken from centerView, not from the preview itself; if that parent is
            // not a ViewGroup, nothing is removed but the bitmap is still released.
            ViewParent parent = hoverBrushView.centerView.getParent();
            if (parent instanceof ViewGroup) {
                hoverBrushView.viewGroup = (ViewGroup) parent;
                hoverBrushView.viewGroup.removeView(hoverBrushView);
            }
            Bitmap bitmap = hoverBrushView.brushBitmap;
            if (bitmap != null) {
                // Recycling frees the pixel memory right away, and the field is then nulled so it
                // no longer points at a recycled bitmap.
                bitmap.recycle();
                hoverBrushView.brushBitmap = null;
            }
            sBrushPreview = null;
        } else {
            Log.e(TAG, "Destroy failed, sBrushPreview is null!");
        }
    }

    public static synchronized HoverBrushView getPreviewBrush() {
        return sBrushPreview;
    }

    public static synchronized void init(Context context, View view) {
        if (sBrushPreview == null) {
            // A second init while a view exists is ignored, so the Context and View from the first
            // call stay in use until destroy.
            sBrushPreview = new HoverBrushView(context, view);
        } else {
            Log.e(TAG, "Repeated initialization");
        }
    }

    public static synchronized void setBrush(Bitmap bitmap) {
        HoverBrushView hoverBrushView = sBrushPreview;
        if (hoverBrushView != null) {
            hoverBrushView.setHoverBrush(bitmap);
        } else {
            Log.e(TAG, "Set brush failed, sBrushPreview is null!");
        }
    }

    public static synchronized void sizeBrush(float f2) {
        HoverBrushView hoverBrushView = sBrushPreview;
        if (hoverBrushView != null) {
            // The factor is stored as given, with no range check; the log reads the field back.
            hoverBrushView.scale = f2;
            LevelLogger.logInfo(HoverBrushView.tag, "Brush coefficient = " + hoverBrushView.scale);
        } else {
            Log.e(TAG, "Size brush failed, sBrushPreview is null!");
        }
    }
}
