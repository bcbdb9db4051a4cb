/*
 * Handles a color picked for one swatch within a mode's swatch group. It updates the shared color
 * when applicable, saves the color for that mode and swatch index, tints the swatch and marks it
 * after clearing its group, pushes the color to the drawing state for the mode, then notifies the
 * service and refreshes the color views. Unlike ModeButtonColorCallback, it dereferences
 * currentBtn without a check. For modes 4, 5 and 7 it sets only the service's field, not
 * ScreenDrawingView's static field.
 */
package com.welsarex.miu.service;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welsarex.miu.R;
import com.welsarex.miu.util.SquareButton;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.util.ArrayList;

class ModeSwatchColorCallback implements VirgoColorBoard.ColorCallback {
    public final SquareButton currentBtn;

    /**
     * Raw list of the swatches that share one selection; clearSelection is called on it before
     * this swatch gets its ring.
     */
    public final ArrayList group;

    public final int index;

    public final int mode;

    public final FloatingBallService service;

    public ModeSwatchColorCallback(FloatingBallService service, int mode, int index, SquareButton currentBtn, ArrayList group) {
        this.service = service;
        this.mode = mode;
        this.index = index;
        this.currentBtn = currentBtn;
        this.group = group;
    }

    @Override
    public final void onColorChanged(int i) {
        if (this.service.isSharedColorMode(this.mode)) {
            this.service.setSharedColor(i);
        }
        // The index identifies the swatch slot within the mode, so each slot keeps its own saved
        // color.
        this.service.saveModeColor(this.mode, this.index, i);
        // currentBtn is used without a null check, so it must be non-null at construction.
        Drawable background = this.currentBtn.getBackground();
        if (background != null) {
            background.setColorFilter(i, PorterDuff.Mode.SRC_IN);
        }
        // The group is cleared first and this swatch is marked afterward, so the ring set on the
        // next line is the last foreground applied to it.
        FloatingBallService.clearSelection(this.group);
        this.currentBtn.setForeground(FloatingBallService.context.getDrawable(R.drawable.circle_shape_select));
        switch (this.mode) {
            // Mode 1 sets the paint color directly here instead of calling setBPColor.
            case 1:
                ScreenDrawingView.bpColor = i;
                ScreenDrawingView screenDrawingView = this.service.drawingView;
                if (screenDrawingView != null) {
                    screenDrawingView.setPaintColor(i);
                    break;
                }
                break;
            case 2:
                ScreenDrawingView.fpColor = i;
                ScreenDrawingView screenDrawingView2 = this.service.drawingView;
                if (screenDrawingView2 != null) {
                    screenDrawingView2.setFPColor(i);
                    break;
                }
                break;
            case 3:
                ScreenDrawingView.lsColor = i;
                ScreenDrawingView screenDrawingView3 = this.service.drawingView;
                if (screenDrawingView3 != null) {
                    screenDrawingView3.setLSColor(i);
                    this.service.drawingView.setPaintColor(i);
                    break;
                }
                break;
            // Modes 4, 5 and 7 update the service field and the live view; ScreenDrawingView's
            // static field is not written here.
            case 4:
                this.service.lineColor = i;
                ScreenDrawingView screenDrawingView4 = this.service.drawingView;
                if (screenDrawingView4 != null) {
                    screenDrawingView4.setLineColor(i);
                    break;
                }
                break;
            case 5:
                this.service.shapeColor = i;
                ScreenDrawingView screenDrawingView5 = this.service.drawingView;
                if (screenDrawingView5 != null) {
                    screenDrawingView5.setShapeColor(i);
                    break;
                }
                break;
            case 7:
                this.service.geoColor = i;
                ScreenDrawingView screenDrawingView6 = this.service.drawingView;
                if (screenDrawingView6 != null) {
                    screenDrawingView6.setGeoColor(i);
                    break;
                }
                break;
            case 8:
                ScreenDrawingView.hlColor = i;
                ScreenDrawingView screenDrawingView7 = this.service.drawingView;
                if (screenDrawingView7 != null) {
                    screenDrawingView7.setHLColor(i);
                    break;
                }
                break;
            case 9:
                ScreenDrawingView.seqColor = i;
                ScreenDrawingView screenDrawingView8 = this.service.drawingView;
                if (screenDrawingView8 != null) {
                    screenDrawingView8.setPaintColor(i);
                    break;
                }
                break;
        }
        // The notification comes before the general refresh of the color views.
        this.service.onModeColorChanged(this.mode);
        this.service.refreshColorViews();
    }

    @Override
    public final void onColorText(String str) {
    }
}
