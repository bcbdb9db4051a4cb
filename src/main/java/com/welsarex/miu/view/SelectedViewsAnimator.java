/*
 * Starts the delete animation for the selected tiles in a pattern grid. It first records every
 * unselected tile that sits after at least one selected tile in row-major order, together with its
 * current screen position. Each selected tile with a mapped file then fades and shrinks over 300
 * ms under a SelectedPatternsDeleteListener. That listener shares the counters, the total
 * selected, the selection, the count text, the grid and the recorded tiles and positions. Selected
 * views with no mapped file only increase a counter.
 */
package com.welsarex.miu.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class SelectedViewsAnimator implements Runnable {
    public final ScreenDrawingView view;
    public final HashSet selected;
    public final HashMap viewToFile;
    public final LinearLayout grid;
    public final TextView countText;

    public SelectedViewsAnimator(ScreenDrawingView screenDrawingView, HashSet hashSet, HashMap hashMap, LinearLayout linearLayout, TextView textView) {
        this.view = screenDrawingView;
        this.selected = hashSet;
        this.viewToFile = hashMap;
        this.grid = linearLayout;
        this.countText = textView;
    }

    @Override
    public final void run() {
        if (ScreenDrawingView.staticCounter >= 0) {
        }
        if (!this.selected.isEmpty()) {
            // A copy of the selection, so iterating it does not depend on later changes to the
            // set.
            ArrayList<View> arrayList = new ArrayList<View>(this.selected);
            int size = arrayList.size();
            // One-element arrays serve as mutable counters shared with the listeners; iArr2 is
            // increased here for views that have no file.
            int[] iArr = new int[]{0};
            int[] iArr2 = new int[]{0};
            ArrayList arrayList2 = new ArrayList();
            ArrayList arrayList3 = new ArrayList();
            // Collect the unselected views placed after a selected one, with their screen positions
            for (int i = 0; i < this.grid.getChildCount(); i++) {
                // Each grid child is cast to LinearLayout as a row; any other child type throws
                // ClassCastException.
                ViewGroup viewGroup = (LinearLayout) this.grid.getChildAt(i);
                for (int i2 = 0; i2 < viewGroup.getChildCount(); i2++) {
                    View childAt = viewGroup.getChildAt(i2);
                    if (childAt != null && !arrayList.contains(childAt)) {
                        for (View view : arrayList) {
                            if (view != null) {
                                int i3 = -1;
                                int i4 = -1;
                                int i5 = -1;
                                int i6 = -1;
                                // Scans every row to find the row and column of both the candidate
                                // tile and the selected tile.
                                for (int i7 = 0; i7 < this.grid.getChildCount(); i7++) {
                                    ViewGroup viewGroup2 = (LinearLayout) this.grid.getChildAt(i7);
                                    int indexOfChild = viewGroup2.indexOfChild(childAt);
                                    int indexOfChild2 = viewGroup2.indexOfChild(view);
                                    if (indexOfChild >= 0) {
                                        i3 = i7;
                                        i4 = indexOfChild;
                                    }
                                    if (indexOfChild2 >= 0) {
                                        i6 = i7;
                                        i5 = indexOfChild2;
                                    }
                                }
                                if (i3 >= 0) {
                                    if (i6 >= 0) {
                                        // Row-major order: a tile at row 1, column 0 follows a
                                        // selected tile at row 0, column 2, and within one row
                                        // column 3 follows column 1.
                                        if (i3 > i6 || (i3 == i6 && i4 > i5)) {
                                            arrayList2.add(childAt);
                                            int[] iArr3 = new int[2];
                                            // The screen position is taken before any animation
                                            // starts, so it reflects the layout before deletion.
                                            childAt.getLocationOnScreen(iArr3);
                                            arrayList3.add(iArr3);
                                            // Stops at the first selected tile before this one, so
                                            // each following tile is recorded only once.
                                            break;
                                        }
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                View selectedView = (View) it.next();
                File file = (File) this.viewToFile.get(selectedView);
                if (file == null) {
                    // Counted without animating, because there is no file to delete for this view.
                    iArr2[0] = iArr2[0] + 1;
                } else {
                    selectedView.animate().alpha(0.0f).scaleX(0.8f).scaleY(0.8f).setDuration(300).setListener(new SelectedPatternsDeleteListener(this.view, file, iArr, iArr2, size, this.selected, arrayList, this.countText, this.grid, arrayList2, arrayList3)).start();
                }
            }
        }
    }
}
