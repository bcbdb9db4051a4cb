/*
 * Handles the click on the mark and unmark buttons of the drawing view, with the variant choosing
 * which. Marking, which happens only in edit mode, copies every current path with its paint, every
 * pressure path and every image into the view's selected lists. Each copy is keyed by its item
 * key, and it replaces an earlier copy with that key or is appended if there is none. Unmarking
 * runs only when canApplyBlinkMark allows it, and it removes from the selected lists every entry
 * whose key is a current item key. Both record a BLINK_MARK DrawOperation with the state captured
 * before the change, then update the caches, the two labels and the canvas.
 */
package com.welsarex.miu.view;

import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public final class BlinkMarkClickListener implements View.OnClickListener {

    // 0: mark the current items, otherwise: unmark them
    public final int variant;

    public final ScreenDrawingView drawingView;

    /**
     * Together with secondLabel, passed to updateLabels after every click.
     */
    public final TextView firstLabel;

    public final TextView secondLabel;

    public BlinkMarkClickListener(ScreenDrawingView drawingView, TextView firstLabel, TextView secondLabel, int i) {
        this.variant = i;
        this.drawingView = drawingView;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    public final void onClick(View view) {
        int i = this.variant;
        ScreenDrawingView screenDrawingView = this.drawingView;
        TextView textView = this.firstLabel;
        TextView textView2 = this.secondLabel;
        switch (i) {
            case 0:
                // Outside edit mode the marking click does nothing, not even haptic feedback.
                if (ScreenDrawingView.isEditMode()) {
                    ScreenDrawingView.DrawnImage drawnImage;
                    screenDrawingView.performHapticFeedback(1);
                    ArrayList arrayList = screenDrawingView.imageList;
                    ArrayList arrayList2 = screenDrawingView.selectedImageKeys;
                    ArrayList arrayList3 = screenDrawingView.images;
                    ArrayList arrayList4 = screenDrawingView.imageKeys;
                    ArrayList arrayList5 = screenDrawingView.pressureList;
                    ArrayList arrayList6 = screenDrawingView.selectedPressureKeys;
                    ArrayList arrayList7 = screenDrawingView.pressurePathKeys;
                    ArrayList arrayList8 = screenDrawingView.paintList;
                    ArrayList arrayList9 = screenDrawingView.pathList;
                    ArrayList arrayList10 = screenDrawingView.selectedPathKeys;
                    ArrayList arrayList11 = screenDrawingView.pathKeys;
                    // Captured before any list changes, so the recorded operation holds the prior
                    // state.
                    ScreenDrawingView.BlinkMarkState captureBlinkState = screenDrawingView.captureBlinkState();
                    int i2 = 0;
                    // Walks pathKeys by index and reads paths and paints at the same index, so
                    // those lists must have at least as many entries as pathKeys.
                    for (int i3 = 0; i3 < arrayList11.size(); i3++) {
                        Integer num = (Integer) arrayList11.get(i3);
                        Path path = screenDrawingView.paths.get(i3);
                        Path path2 = new Path(path);
                        Paint paint = screenDrawingView.paints.get(i3);
                        Paint paint2 = new Paint(paint);
                        // selectedPathKeys, pathList and paintList stay parallel by index. For
                        // example, selected keys [7] and current keys [3, 7] give key 3 appended
                        // at index 1 and key 7's path and paint replaced at index 0.
                        int indexOf = arrayList10.indexOf(num);
                        if (indexOf >= 0) {
                            arrayList9.set(indexOf, path2);
                            arrayList8.set(indexOf, paint2);
                        } else {
                            arrayList10.add(num);
                            arrayList9.add(path2);
                            arrayList8.add(paint2);
                        }
                    }
                    for (int i4 = 0; i4 < arrayList7.size(); i4++) {
                        Integer num2 = (Integer) arrayList7.get(i4);
                        ScreenDrawingView.PressurePath pressurePath = screenDrawingView.pressurePaths.get(i4);
                        ScreenDrawingView.PressurePath pressurePath2 = ScreenDrawingView.copyPressurePath(pressurePath);
                        // Same replace-or-append rule, with selectedPressureKeys and pressureList
                        // kept parallel.
                        int indexOf2 = arrayList6.indexOf(num2);
                        if (indexOf2 >= 0) {
                            arrayList5.set(indexOf2, pressurePath2);
                        } else {
                            arrayList6.add(num2);
                            arrayList5.add(pressurePath2);
                        }
                    }
                    // Stops at the shorter of imageKeys and images, so extra entries in either
                    // list are left unmarked.
                    while (i2 < arrayList4.size() && i2 < arrayList3.size()) {
                        Integer num3 = (Integer) arrayList4.get(i2);
                        ScreenDrawingView.DrawnImage drawnImage3 = (ScreenDrawingView.DrawnImage) arrayList3.get(i2);
                        // The marked image gets the same bitmap reference, with position, angle,
                        // scale and opacity copied field by field.
                        drawnImage = new ScreenDrawingView.DrawnImage(drawnImage3.bitmap, drawnImage3.x, drawnImage3.y);
                        drawnImage.angle = drawnImage3.angle;
                        drawnImage.scale = drawnImage3.scale;
                        drawnImage.opacity = drawnImage3.opacity;
                        // Bounds are refreshed only after all the copied fields are set.
                        drawnImage.refreshBounds();
                        int indexOf3 = arrayList2.indexOf(num3);
                        if (indexOf3 >= 0) {
                            arrayList.set(indexOf3, drawnImage);
                        } else {
                            arrayList2.add(num3);
                            arrayList.add(drawnImage);
                        }
                        i2++;
                    }
                    // After marking, the caches are refreshed when content exists but are not
                    // cleared when it does not.
                    screenDrawingView.hasDrawnContent = screenDrawingView.hasAnyItems();
                    if (screenDrawingView.hasDrawnContent) {
                        screenDrawingView.refreshPathCache();
                        screenDrawingView.refreshImageCache();
                    }
                    ArrayList arrayList12 = screenDrawingView.drawOperations;
                    ScreenDrawingView.DrawOperation drawOperation = new ScreenDrawingView.DrawOperation(ScreenDrawingView.DrawOperationType.BLINK_MARK, captureBlinkState);
                    arrayList12.add(drawOperation);
                    screenDrawingView.updateLabels(textView, textView2);
                    screenDrawingView.invalidateCanvas();
                }
                return;
            default:
                screenDrawingView.performHapticFeedback(1);
                ArrayList arrayList13 = screenDrawingView.imageList;
                ArrayList chosenImageKeys = screenDrawingView.selectedImageKeys;
                ArrayList arrayList14 = screenDrawingView.pressureList;
                ArrayList chosenPressureKeys = screenDrawingView.selectedPressureKeys;
                ArrayList arrayList15 = screenDrawingView.paintList;
                ArrayList arrayList16 = screenDrawingView.pathList;
                ArrayList chosenPathKeys = screenDrawingView.selectedPathKeys;
                // When this returns false, nothing is removed and no operation is recorded, but
                // the labels and the canvas are still updated below.
                boolean canApplyBlinkMark = screenDrawingView.canApplyBlinkMark();
                if (canApplyBlinkMark) {
                    ScreenDrawingView.BlinkMarkState captureBlinkState2 = screenDrawingView.captureBlinkState();
                    ArrayList arrayList18 = screenDrawingView.pathKeys;
                    int size = arrayList18.size();
                    for (int i9 = 0; i9 < size; i9++) {
                        // For each current path key, the first matching selected entry is removed
                        // from the keys and, at the same index, from pathList and paintList. For
                        // example, selected [3, 7, 9] with current [7] removes index 1, leaving
                        // [3, 9].
                        int indexOf4 = chosenPathKeys.indexOf((Integer) arrayList18.get(i9));
                        if (indexOf4 >= 0) {
                            chosenPathKeys.remove(indexOf4);
                            // The size checks keep a shorter pathList or paintList from throwing,
                            // though the lists then stop being aligned by index.
                            if (indexOf4 < arrayList16.size()) {
                                arrayList16.remove(indexOf4);
                            }
                            if (indexOf4 < arrayList15.size()) {
                                arrayList15.remove(indexOf4);
                            }
                        }
                    }
                    ArrayList arrayList17 = screenDrawingView.pressurePathKeys;
                    int size2 = arrayList17.size();
                    for (int i10 = 0; i10 < size2; i10++) {
                        // Same removal, with selectedPressureKeys and pressureList.
                        int indexOf5 = chosenPressureKeys.indexOf((Integer) arrayList17.get(i10));
                        if (indexOf5 >= 0) {
                            chosenPressureKeys.remove(indexOf5);
                            if (indexOf5 < arrayList14.size()) {
                                arrayList14.remove(indexOf5);
                            }
                        }
                    }
                    ArrayList arrayList19 = screenDrawingView.imageKeys;
                    int size3 = arrayList19.size();
                    for (int i11 = 0; i11 < size3; i11++) {
                        // Same removal, with selectedImageKeys and imageList.
                        int indexOf6 = chosenImageKeys.indexOf((Integer) arrayList19.get(i11));
                        if (indexOf6 >= 0) {
                            chosenImageKeys.remove(indexOf6);
                            if (indexOf6 < arrayList13.size()) {
                                arrayList13.remove(indexOf6);
                            }
                        }
                    }
                    // If nothing is left after unmarking, both caches are cleared instead of
                    // refreshed.
                    boolean hasAnyItems = screenDrawingView.hasAnyItems();
                    screenDrawingView.hasDrawnContent = hasAnyItems;
                    if (hasAnyItems) {
                        screenDrawingView.refreshPathCache();
                        screenDrawingView.refreshImageCache();
                    } else {
                        screenDrawingView.clearPathCache();
                        screenDrawingView.clearImageCache();
                    }
                    ArrayList arrayList20 = screenDrawingView.drawOperations;
                    ScreenDrawingView.DrawOperation drawOperation2 = new ScreenDrawingView.DrawOperation(ScreenDrawingView.DrawOperationType.BLINK_MARK, captureBlinkState2);
                    arrayList20.add(drawOperation2);
                }
                screenDrawingView.updateLabels(textView, textView2);
                screenDrawingView.invalidateCanvas();
                return;
        }
    }
}
