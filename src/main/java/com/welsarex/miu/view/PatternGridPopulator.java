/*
 * Adds pattern tiles to a grid using a column count and tile width chosen by the caller. It hides
 * the loading container and shows the empty text only when there are no items. Each tile is
 * recorded in viewToFile and given a click handler that shares the selection-mode array, the
 * selected set and the count text, plus a long-click listener. Rows are appended without clearing
 * the grid, and at the end the content view fades to full opacity.
 */
package com.welsarex.miu.view;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.ClickActionHandler;
import unnamed.ScreenDrawingLongClickListener;

public final class PatternGridPopulator implements Runnable {
    public final ScreenDrawingView view;
    public final FrameLayout loadingContainer;
    public final TextView emptyText;
    public final ArrayList items;
    /**
     * Must be positive; i2 % columns throws ArithmeticException when it is zero.
     */
    public final int columns;
    public final LinearLayout grid;
    public final int itemWidth;
    public final DisplayMetrics displayMetrics;
    /**
     * Filled here with one entry per tile view, pointing to that tile's file.
     */
    public final HashMap viewToFile;
    /**
     * Passed by reference to every click and long-click listener, so a change one of them makes is
     * seen by the others.
     */
    public final boolean[] selectionMode;
    public final HashSet selected;
    public final TextView selectionCountText;
    public final View contentView;

    public PatternGridPopulator(ScreenDrawingView screenDrawingView, FrameLayout frameLayout, TextView textView, ArrayList arrayList, int i, LinearLayout linearLayout, int i2, DisplayMetrics displayMetrics, HashMap hashMap, boolean[] zArr, HashSet hashSet, TextView textView2, View view) {
        this.view = screenDrawingView;
        this.loadingContainer = frameLayout;
        this.emptyText = textView;
        this.items = arrayList;
        this.columns = i;
        this.grid = linearLayout;
        this.itemWidth = i2;
        this.displayMetrics = displayMetrics;
        this.viewToFile = hashMap;
        this.selectionMode = zArr;
        this.selected = hashSet;
        this.selectionCountText = textView2;
        this.contentView = view;
    }

    @Override
    public final void run() {
        if (ScreenDrawingView.staticCounter >= 0) {
        }
        View frameLayout = this.loadingContainer;
        if (frameLayout != null) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            frameLayout.setVisibility(8);
        }
        TextView textView = this.emptyText;
        ArrayList arrayList = this.items;
        if (textView != null) {
            if (arrayList.isEmpty()) {
                textView.setVisibility(0);
            } else {
                textView.setVisibility(8);
            }
        }
        LinearLayout linearLayout2 = null;
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            ScreenDrawingView.PatternItemData patternItemData = (ScreenDrawingView.PatternItemData) arrayList.get(i2);
            File file = patternItemData.file;
            // Column within the row; with 3 columns, items 0, 3 and 6 each start a new row.
            int i = i2 % this.columns;
            if (i == 0) {
                linearLayout2 = new LinearLayout(FloatingBallService.context);
                linearLayout2.setOrientation(0);
                linearLayout2.setGravity(3);
                linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                this.grid.addView(linearLayout2);
            }
            View inflate = LayoutInflater.from(FloatingBallService.context).inflate(R.layout.item_pattern, null);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(this.itemWidth, -2);
            if (i != 0) {
                // A 4dp left margin separates the tiles after the first in each row.
                layoutParams.setMargins((int) (this.displayMetrics.density * 4.0f), 0, 0, 0);
            }
            inflate.setLayoutParams(layoutParams);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_pattern_thumbnail);
            TextView textView2 = (TextView) inflate.findViewById(R.id.tv_pattern_name);
            // The checkbox container and checkmark are passed to the click handler, so it can show
            // a tile's selection state.
            FrameLayout frameLayout3 = (FrameLayout) inflate.findViewById(R.id.fl_checkbox_container);
            ImageView imageView2 = (ImageView) inflate.findViewById(R.id.iv_checkmark);
            String name = file.getName();
            String label;
            if (!name.equals("sticker.json") && !name.equals("pattern.json")) {
                // Every ".json" occurrence is removed, and the generic names sticker.json and
                // pattern.json take their folder's name instead.
                label = file.getName().replace(".json", "");
            } else {
                // Generic file names are labelled by their folder
                File parentFile = file.getParentFile();
                label = parentFile != null ? parentFile.getName() : "sticker";
            }
            textView2.setText(label);
            Bitmap thumbnail = patternItemData.thumbnail;
            if (thumbnail != null) {
                imageView.setImageBitmap(thumbnail);
            } else {
                // The loading icon stands in when no thumbnail was loaded.
                imageView.setImageResource(R.drawable.ic_loading);
            }
            this.viewToFile.put(inflate, file);
            inflate.setOnClickListener(new ClickActionHandler(this.view, this.selectionMode, this.selected, frameLayout3, imageView2, this.selectionCountText, file, 5));
            inflate.setOnLongClickListener(new ScreenDrawingLongClickListener(this.view, this.selectionMode, file, this.grid));
            if (linearLayout2 != null) {
                linearLayout2.addView(inflate);
            }
        }
        // Fades in over 200 ms, up to full alpha.
        this.contentView.animate().alpha(1.0f).setDuration(200).start();
    }
}
