/*
 * Returns DisplayMetrics for the full physical size of the default display, read through
 * App.instance's WindowManager, so App.instance must already be set.
 */
package com.welsarex.miu.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.welsarex.miu.App;

public abstract class WindowHelper {

    public static DisplayMetrics getRealMetrics2() {
        WindowManager wm = (WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics;
    }
}
