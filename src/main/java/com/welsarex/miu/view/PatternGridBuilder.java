/*
 * Rebuilds a grid of pattern tiles from items, laid out in horizontal rows whose column count and
 * tile width come from the screen's display metrics. The column count is also stored as the grid's
 * tag. Each tile shows a label made from its file name or folder, plus the thumbnail or a loading
 * icon. A click on a tile opens a PatternClickListener and a long click a
 * BookmarkSavedFileLongClickListener, each bound to the tile's file.
 */
package com.welsarex.miu.view;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;

import java.io.File;
import java.util.ArrayList;

import unnamed.BookmarkSavedFileLongClickListener;
import unnamed.PatternClickListener;

public final class PatternGridBuilder implements Runnable {
    public final ScreenDrawingView view;
    public final LinearLayout grid;
    public final ArrayList items;

    public PatternGridBuilder(ScreenDrawingView screenDrawingView, LinearLayout linearLayout, ArrayList arrayList) {
        this.view = screenDrawingView;
        this.grid = linearLayout;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        if (ScreenDrawingView.staticCounter >= 0) {
        }
        LinearLayout linearLayout = this.grid;
        // Clearing first makes repeated runs replace the rows rather than append to them.
        linearLayout.removeAllViews();
        DisplayMetrics displayMetrics = FloatingBallService.context.getResources().getDisplayMetrics();
        int i = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int i3 = (int) (density * 4.0f);
        int i2 = (int) (16.0f * density);
        // Usable width is the screen width minus 64dp and 40dp.
        int available = i - (int) (64.0f * density) - (int) (40.0f * density);
        // Counts how many 120dp tiles with 16dp padding and a 4dp gap fit, with a minimum of 2. At
        // 1080px width and density 3: available = 1080 - 192 - 120 = 768, and (768 + 12) / (360 +
        // 48 + 12) = 1, which is raised to 2.
        int i4 = Math.max(2, (available + i3) / ((int) (density * 120.0f) + i2 + i3));
        // Tile width is what remains after the gaps, shared equally, minus the padding share; with
        // the numbers above, (768 - 12) / 2 - 48 = 330px.
        int i6 = (available - (i4 - 1) * i3) / i4 - i2;
        linearLayout.setTag(Integer.valueOf(i4));
        LinearLayout linearLayout2 = null;
        for (int i7 = 0; i7 < this.items.size(); i7++) {
            ScreenDrawingView.PatternItemData patternItemData = (ScreenDrawingView.PatternItemData) this.items.get(i7);
            File file = patternItemData.file;
            // Every i4 items a new row starts, so with 2 columns items 0, 2 and 4 each open a row.
            int column = i7 % i4;
            if (column == 0) {
                linearLayout2 = new LinearLayout(FloatingBallService.context);
                linearLayout2.setOrientation(0);
                linearLayout2.setGravity(3);
                linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                linearLayout.addView(linearLayout2);
            }
            View inflate = LayoutInflater.from(FloatingBallService.context).inflate(R.layout.item_pattern, null);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(i6, -2);
            // Every tile except the first in a row gets a 4dp left margin, which matches the gap
            // subtracted in the width calculation.
            if (column != 0) {
                layoutParams.setMargins((int) (displayMetrics.density * 4.0f), 0, 0, 0);
            }
            inflate.setLayoutParams(layoutParams);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_pattern_thumbnail);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_pattern_name);
            String name = file.getName();
            String label;
            if (!name.equals("sticker.json") && !name.equals("pattern.json")) {
                // String.replace removes every ".json" occurrence, not only the suffix, so
                // "a.json.json" becomes "a".
                label = file.getName().replace(".json", "");
            } else {
                // Generic file names are labelled by their folder
                File parentFile = file.getParentFile();
                // A file with no parent falls back to the label "sticker".
                label = parentFile != null ? parentFile.getName() : "sticker";
            }
            textView.setText(label);
            Bitmap thumbnail = patternItemData.thumbnail;
            if (thumbnail != null) {
                imageView.setImageBitmap(thumbnail);
            } else {
                // Shows the loading icon while the thumbnail is not yet available.
                imageView.setImageResource(R.drawable.ic_loading);
            }
            inflate.setOnClickListener(new PatternClickListener(this.view, file, 1));
            inflate.setOnLongClickListener(new BookmarkSavedFileLongClickListener(1, linearLayout, this.view, file));
            if (linearLayout2 != null) {
                linearLayout2.addView(inflate);
            }
        }
    }
}
