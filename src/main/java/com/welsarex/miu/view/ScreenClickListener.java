/*
 * Handles two buttons of the drawing view, chosen by the variant, and acts only in edit mode. The
 * copy button snapshots every path with its paint, every pressure path and every image with a
 * usable bitmap into the view's copy buffers. It also rewrites the selection and the key aliases
 * as positions in those buffers, then sets pendingPaste and shows a paste prompt. The copy buffers
 * are emptied first, and the bitmaps of the previously copied images are recycled, so only one
 * copy is held at a time. The other button opens a VirgoColorBoard wired to the lasso callbacks
 * when there is at least one path or pressure path.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ScreenClickListener implements View.OnClickListener {

    // 0: copy the current drawing, otherwise: open the color board
    public final int variant;

    public final ScreenDrawingView drawingView;

    public ScreenClickListener(ScreenDrawingView drawingView, int i) {
        this.variant = i;
        this.drawingView = drawingView;
    }

    @Override
    public final void onClick(View view) {
        ScreenDrawingView.DrawnImage drawnImage;
        int i = this.variant;
        ScreenDrawingView screenDrawingView = this.drawingView;
        switch (i) {
            case 0:
                if (ScreenDrawingView.isEditMode()) {
                    screenDrawingView.performHapticFeedback(1);
                    ArrayList arrayList = screenDrawingView.imageKeys;
                    ArrayList arrayList2 = screenDrawingView.pressurePathKeys;
                    ArrayList arrayList3 = screenDrawingView.selectedImageIndices;
                    ArrayList arrayList4 = screenDrawingView.selectedPressureIndices;
                    ArrayList arrayList5 = screenDrawingView.selectedPathIndices;
                    HashMap hashMap = screenDrawingView.copiedKeyMap;
                    ArrayList arrayList6 = screenDrawingView.copiedPaints;
                    ArrayList arrayList7 = screenDrawingView.copiedPressurePaths;
                    ArrayList arrayList8 = screenDrawingView.images;
                    ArrayList arrayList9 = screenDrawingView.copiedPaths;
                    ArrayList arrayList10 = screenDrawingView.pressurePaths;
                    ArrayList arrayList11 = screenDrawingView.copiedImages;
                    ArrayList arrayList12 = screenDrawingView.paths;
                    // With nothing to copy it returns before the buffers are touched, so an
                    // earlier copy is kept.
                    if (arrayList12.isEmpty() && arrayList10.isEmpty() && arrayList8.isEmpty()) {
                        return;
                    }
                    // The progress toast appears only when there are pressure paths or more than
                    // 10 paths; images alone never show it.
                    if (!arrayList10.isEmpty() || arrayList12.size() > 10) {
                        String copyingMessage = screenDrawingView.getContext().getString(
                            R.string.drawing_view_copying
                        );
                        OverlayToastUtil.showOverlayToast(
                            FloatingBallService.context, copyingMessage, 2000);
                    }
                    arrayList9.clear();
                    arrayList6.clear();
                    arrayList7.clear();
                    hashMap.clear();
                    arrayList5.clear();
                    arrayList4.clear();
                    arrayList3.clear();
                    // The previously copied images own bitmaps made by Bitmap.copy below, so those
                    // are recycled before the list is cleared and the references are lost.
                    int size = arrayList11.size();
                    for (int i3 = 0; i3 < size; i3++) {
                        drawnImage = (ScreenDrawingView.DrawnImage) arrayList11.get(i3);
                        Bitmap bitmap = drawnImage.bitmap;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            drawnImage.bitmap.recycle();
                        }
                    }
                    arrayList11.clear();
                    // Maps each path key to that path's index in copiedPaths, and is used only to
                    // translate keyAliases below.
                    HashMap copyKeyIndexMap = new HashMap();
                    // Reads paints and pathKeys at the same index as paths, so both must be at
                    // least as long as paths.
                    for (int i4 = 0; i4 < arrayList12.size(); i4++) {
                        Path originalPath = (Path) arrayList12.get(i4);
                        Paint currentPaint = screenDrawingView.paints.get(i4);
                        Path copiedPath = new Path(originalPath);
                        arrayList9.add(copiedPath);
                        Paint copiedPaint = new Paint(currentPaint);
                        arrayList6.add(copiedPaint);
                        ArrayList pathSourceKeys = screenDrawingView.pathKeys;
                        Integer pathKey = (Integer) pathSourceKeys.get(i4);
                        // copiedPaths was cleared above and gains one entry per iteration, so this
                        // index always equals i4.
                        int copiedIndex = arrayList9.size() - 1;
                        copyKeyIndexMap.put(pathKey, copiedIndex);
                        ArrayList selectedPathKeys = screenDrawingView.selectedPathKeys;
                        boolean isSelected = selectedPathKeys.contains(pathKey);
                        if (isSelected) {
                            arrayList5.add(copiedIndex);
                        }
                    }
                    // Rewrites each key alias as a pair of copy indices, and drops the aliases
                    // whose two keys are not both current path keys. For example, alias 12→15 with
                    // pathKeys [12, 15] becomes 0→1 in copiedKeyMap.
                    Iterator aliasIterator = screenDrawingView.keyAliases.entrySet().iterator();
                    while (aliasIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) aliasIterator.next();
                        int fromKeyVal = ((Integer) entry.getKey()).intValue();
                        int aliasKeyVal = ((Integer) entry.getValue()).intValue();
                        boolean hasFromKey = copyKeyIndexMap.containsKey(fromKeyVal);
                        if (hasFromKey && copyKeyIndexMap.containsKey(aliasKeyVal)) {
                            int fromIndex = ((Integer) copyKeyIndexMap.get(fromKeyVal)).intValue();
                            int aliasIndex = ((Integer) copyKeyIndexMap.get(aliasKeyVal)).intValue();
                            hashMap.put(fromIndex, aliasIndex);
                        }
                    }
                    for (int i5 = 0; i5 < arrayList10.size(); i5++) {
                        ScreenDrawingView.PressurePath originalPressurePath = (ScreenDrawingView.PressurePath) arrayList10.get(i5);
                        // Only startX, alpha and color go through the constructor. The point list
                        // is then replaced with fresh PressurePoint objects, so the copy shares no
                        // point objects with the original.
                        ScreenDrawingView.PressurePath copiedPressurePath = new ScreenDrawingView.PressurePath(
                            originalPressurePath.startX,
                            originalPressurePath.alpha,
                            originalPressurePath.color);
                        List sourcePoints = originalPressurePath.points;
                        int pointCount = sourcePoints.size();
                        copiedPressurePath.points = new ArrayList(pointCount);
                        Iterator pointIterator = sourcePoints.iterator();
                        while (pointIterator.hasNext()) {
                            ScreenDrawingView.PressurePoint point = (ScreenDrawingView.PressurePoint) pointIterator.next();
                            List copiedPoints = copiedPressurePath.points;
                            float pointX = point.x;
                            float pointY = point.y;
                            float pressure = point.pressure;
                            copiedPoints.add(new ScreenDrawingView.PressurePoint(pointX, pointY, pressure));
                        }
                        arrayList7.add(copiedPressurePath);
                        // Every pressure path is copied, so i5 is also its index in
                        // copiedPressurePaths. The size check guards a key list shorter than the
                        // paths.
                        if (i5 < arrayList2.size()) {
                            Integer pressureKey = (Integer) arrayList2.get(i5);
                            ArrayList selectedPressureKeys = screenDrawingView.selectedPressureKeys;
                            boolean isSelectedPressure = selectedPressureKeys.contains(pressureKey);
                            if (isSelectedPressure) {
                                arrayList4.add(i5);
                            }
                        }
                    }
                    for (int i6 = 0; i6 < arrayList8.size(); i6++) {
                        drawnImage = (ScreenDrawingView.DrawnImage) arrayList8.get(i6);
                        Bitmap bitmap = drawnImage.bitmap;
                        // Images with a null or recycled bitmap are skipped, so copy indices can
                        // fall behind i6. That is why the selection below uses the last copy's
                        // position and not i6. For example, images [A (recycled), B] with B
                        // selected give copiedImages [B'] and selection [0].
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ScreenDrawingView.DrawnImage copiedImage = new ScreenDrawingView.DrawnImage(
                                drawnImage.bitmap.copy(drawnImage.bitmap.getConfig(), true),
                                drawnImage.x,
                                drawnImage.y);
                            copiedImage.angle = drawnImage.angle;
                            copiedImage.scale = drawnImage.scale;
                            copiedImage.opacity = drawnImage.opacity;
                            copiedImage.refreshBounds();
                            arrayList11.add(copiedImage);
                            if (i6 < arrayList.size()) {
                                Integer imageKey = (Integer) arrayList.get(i6);
                                ArrayList selectedImageKeys = screenDrawingView.selectedImageKeys;
                                boolean isSelectedImage = selectedImageKeys.contains(imageKey);
                                if (isSelectedImage) {
                                    arrayList3.add(arrayList11.size() - 1);
                                }
                            }
                        }
                    }
                    // pendingPaste is set only if something was copied. When every image was
                    // skipped and there are no paths, the old buffers are still left empty.
                    if (!arrayList9.isEmpty() || !arrayList7.isEmpty() || !arrayList11.isEmpty()) {
                        screenDrawingView.pendingPaste = true;
                        String pastePrompt = screenDrawingView.getContext().getString(
                                R.string.drawing_view_click_blank_to_paste
                        );
                        OverlayToastUtil.showOverlayToast(
                                FloatingBallService.context,
                                pastePrompt, 3500
                        );
                    }
                }
                return;
            default:
                if (ScreenDrawingView.isEditMode()) {
                    screenDrawingView.performHapticFeedback(1);
                    ArrayList arrayList = screenDrawingView.paths;
                    // Images alone do not open the color board.
                    if (arrayList.isEmpty() && screenDrawingView.pressurePaths.isEmpty()) {
                        return;
                    }
                    Context context = screenDrawingView.getContext();
                    VirgoColorBoard colorBoard = new VirgoColorBoard(context);
                    LassoColorBoardCallback colorBoardListener = new LassoColorBoardCallback(screenDrawingView);
                    // Both callbacks are set before show().
                    colorBoard.colorListener = colorBoardListener;
                    LassoColorDismissListener dismissListener = new LassoColorDismissListener(screenDrawingView);
                    colorBoard.dismissListener = dismissListener;
                    colorBoard.show();
                }
                return;
        }
    }
}
