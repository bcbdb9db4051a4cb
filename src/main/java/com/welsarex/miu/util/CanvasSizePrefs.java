/*
 * Keeps the saved canvas width and height matched to the device orientation. syncOrientation swaps
 * width and height when the orientation has changed since the size was saved, and saveSize stores
 * a size together with the orientation at save time. If no orientation was ever stored,
 * syncOrientation compares the saved aspect with the real display once and swaps only on a clear
 * mismatch.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import unnamed.CommonUtils;

public abstract class CanvasSizePrefs {

    public static final String PREF_NAME = "AppSettings";
    public static final String KEY_WIDTH = "canvas_size_width";
    public static final String KEY_HEIGHT = "canvas_size_height";
    public static final String KEY_SIZE_ORIENTATION = "canvas_size_orientation";
    public static final String KEY_FOLLOW_ORIENTATION = "canvas_follow_orientation";

    public static final float DEFAULT_SIZE_MULTIPLIER = 1.2f;

    public static void syncOrientation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // Following orientation is on unless the preference is explicitly false.
        if (!prefs.getBoolean(KEY_FOLLOW_ORIENTATION, true)) return;

        int currentOrientation = context.getResources().getConfiguration().orientation;
        if (!prefs.contains(KEY_SIZE_ORIENTATION)) {
            float w = prefs.getFloat("canvas_size_width", 0f);
            float h = prefs.getFloat("canvas_size_height", 0f);
            // This runs only for a positive size that is non-square by more than 1 px; near-square
            // sizes have no meaningful orientation.
            if (!(w <= 0f) && !(h <= 0f) && !(Math.abs(w - h) <= 1f)) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                if (Math.abs(metrics.widthPixels - metrics.heightPixels) > 1) {
                    boolean savedIsLandscape = w > h;
                    boolean realIsLandscape = metrics.widthPixels > metrics.heightPixels;
                    // Example: a saved size of 1200×800 on a 1080×2340 portrait display becomes
                    // 800×1200, and the current orientation is recorded with it.
                    if (savedIsLandscape != realIsLandscape) {
                        prefs.edit()
                                .putFloat(KEY_WIDTH, h)
                                .putFloat(KEY_HEIGHT, w)
                                .putInt(KEY_SIZE_ORIENTATION, currentOrientation)
                                .apply();
                        return;
                    }
                }
            }
            // With nothing to swap, the current orientation is passed to CommonUtils.putIntPref
            // under the orientation key.
            CommonUtils.putIntPref(prefs, KEY_SIZE_ORIENTATION, currentOrientation);
            return;
        }

        int storedOrientation = prefs.getInt(KEY_SIZE_ORIENTATION, currentOrientation);
        // Example: stored portrait and now landscape with 800×1200 saved gives 1200×800. The new
        // orientation is stored even when the size is zero or unset.
        if (storedOrientation == currentOrientation) return;

        float w = prefs.getFloat(KEY_WIDTH, 0f);
        float h = prefs.getFloat(KEY_HEIGHT, 0f);

        SharedPreferences.Editor editor = prefs.edit()
                .putInt(KEY_SIZE_ORIENTATION, currentOrientation);
        if (w > 0f && h > 0f) {
            editor.putFloat(KEY_WIDTH, h)
                    .putFloat(KEY_HEIGHT, w);
        }
        editor.apply();
    }

    /**
     * Records the current configuration orientation with the size, so a later syncOrientation
     * swaps only after a real change.
     */
    public static void saveSize(Context context, float width, float height) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putFloat(KEY_WIDTH, width)
                .putFloat(KEY_HEIGHT, height)
                .putInt(KEY_SIZE_ORIENTATION, context.getResources().getConfiguration().orientation)
                .apply();
    }
}
