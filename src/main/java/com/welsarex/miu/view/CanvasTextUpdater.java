/*
 * Replaces the canvas texts described by textInfos with edited strings, but only once at least one
 * edited string differs from its original. On the first mismatch it saves an undo state and
 * deletes the texts at removedIndices from the view's text, paint and bounds lists. It then prunes
 * groups and rebuilds layers, re-adds one text per non-blank edit at the original x, y, size,
 * color and style, and notifies the view once.
 */
package com.welsarex.miu.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.KeyNotInSetPredicate;

public final class CanvasTextUpdater {
    public final ScreenDrawingView view;
    /**
     * Paired by index with the edited strings; only the shorter of the two lengths is compared or
     * re-added.
     */
    public final List textInfos;
    /**
     * Indexes into view.texts to delete; sorted in place here, so the caller's list ends up in
     * descending order.
     */
    public final ArrayList removedIndices;

    public CanvasTextUpdater(ScreenDrawingView screenDrawingView, List list, ArrayList arrayList) {
        this.view = screenDrawingView;
        this.textInfos = list;
        this.removedIndices = arrayList;
    }

    /** Re-creates the canvas texts when any edited text differs from the original one. */
    public final void applyEditedTexts(ArrayList editedTexts) {
        ArrayList arrayList = this.view.textBounds;
        ArrayList arrayList2 = this.view.texts;
        if (!editedTexts.isEmpty()) {
            // If every compared string matches, nothing changes, including the texts at
            // removedIndices.
            for (int i = 0; i < this.textInfos.size() && i < editedTexts.size(); i++) {
                if (!((String) editedTexts.get(i)).equals(((ScreenDrawingView.CanvasTextInfo) this.textInfos.get(i)).text)) {
                    this.view.saveUndoState();
                    // Removing from the highest index down keeps lower indexes valid; removing 2
                    // and then 5 in ascending order would hit the element that was at 6.
                    Collections.sort(removedIndices, Collections.reverseOrder());
                    for (Object index : removedIndices) {
                        int intValue = (Integer) index;
                        if (intValue >= 0 && intValue < arrayList2.size()) {
                            arrayList2.remove(intValue);
                            this.view.textPaints.remove(intValue);
                            // The bounds list may be shorter than the texts, so it gets its own
                            // range check.
                            if (intValue < arrayList.size()) {
                                arrayList.remove(intValue);
                            }
                        }
                    }
                    this.view.reindexAfterRemoval(removedIndices);
                    this.view.textGroups.entrySet().removeIf(new KeyNotInSetPredicate(this.view, 4));
                    this.view.pruneRemovedTexts(removedIndices);
                    this.view.rebuildLayers();
                    for (int i2 = 0; i2 < this.textInfos.size() && i2 < editedTexts.size(); i2++) {
                        ScreenDrawingView.CanvasTextInfo canvasTextInfo = (ScreenDrawingView.CanvasTextInfo) this.textInfos.get(i2);
                        String str = (String) editedTexts.get(i2);
                        // A null or blank edit leaves its text deleted with no replacement.
                        if (str != null && !str.trim().isEmpty()) {
                            this.view.addCanvasText(canvasTextInfo.x, canvasTextInfo.y, canvasTextInfo.size, canvasTextInfo.color, canvasTextInfo.style, str);
                        }
                    }
                    this.view.onTextsChanged();
                    // Returning after the first mismatch makes the rebuild run at most once per
                    // call.
                    return;
                }
            }
        }
    }
}
