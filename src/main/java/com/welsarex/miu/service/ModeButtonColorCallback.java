/*
 * Applies a color chosen on the color board to one drawing mode. It first updates the shared color
 * when the service reports that this mode uses it, then writes the mode's static color on
 * ScreenDrawingView and on the live drawing view, tints the mode button, redraws the color panel
 * and notifies the service. The mode is an int code fixed at construction. Codes 1–5 and 7–9 have
 * a case; any other code skips the switch but still gets the button, panel and notification
 * updates.
 */
package com.welsarex.miu.service;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.util.SquareButton;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.color.VirgoColorBoard;

class ModeButtonColorCallback implements VirgoColorBoard.ColorCallback {
    public final SquareButton currentBtn;

    /**
     * Display density; it is cast to int when passed to updateColorPanel, so 2.75 becomes 2.
     */
    public final float density;

    public final int mode;

    public final FloatingBallService service;

    public ModeButtonColorCallback(FloatingBallService service, int mode, SquareButton currentBtn, float density) {
        this.service = service;
        this.mode = mode;
        this.currentBtn = currentBtn;
        this.density = density;
    }

    @Override
    public final void onColorChanged(int i) {
        // Runs before the per-mode switch, so the shared color is already set when the
        // mode-specific setters run.
        if (this.service.isSharedColorMode(this.mode)) {
            this.service.setSharedColor(i);
        }
        switch (this.mode) {
            // Mode 1 also sets the current paint color, reading it back from the static field that
            // was just written.
            case 1:
                // The static field is written whether or not a drawing view exists.
                ScreenDrawingView.bpColor = i;
                ScreenDrawingView.bpColor = i;
                ScreenDrawingView screenDrawingView = this.service.drawingView;
                if (screenDrawingView != null) {
                    screenDrawingView.setBPColor(i);
                    this.service.drawingView.setPaintColor(ScreenDrawingView.bpColor);
                    break;
                }
                break;
            // Unlike modes 1 and 3, mode 2 updates only its own color and leaves the paint color
            // unchanged.
            case 2:
                ScreenDrawingView.fpColor = i;
                ScreenDrawingView.fpColor = i;
                ScreenDrawingView screenDrawingView2 = this.service.drawingView;
                if (screenDrawingView2 != null) {
                    screenDrawingView2.setFPColor(i);
                    break;
                }
                break;
            case 3:
                ScreenDrawingView.lsColor = i;
                ScreenDrawingView.lsColor = i;
                ScreenDrawingView screenDrawingView3 = this.service.drawingView;
                if (screenDrawingView3 != null) {
                    screenDrawingView3.setLSColor(i);
                    this.service.drawingView.setPaintColor(ScreenDrawingView.lsColor);
                    break;
                }
                break;
            // Modes 4, 5 and 7 keep the color both on the service and on ScreenDrawingView's
            // static field.
            case 4:
                this.service.lineColor = i;
                ScreenDrawingView.lineColor = i;
                ScreenDrawingView screenDrawingView4 = this.service.drawingView;
                if (screenDrawingView4 != null) {
                    screenDrawingView4.setLineColor(i);
                    break;
                }
                break;
            case 5:
                this.service.shapeColor = i;
                ScreenDrawingView.shapeColor = i;
                ScreenDrawingView screenDrawingView5 = this.service.drawingView;
                if (screenDrawingView5 != null) {
                    screenDrawingView5.setShapeColor(i);
                    break;
                }
                break;
            case 7:
                this.service.geoColor = i;
                ScreenDrawingView.geoColor = i;
                ScreenDrawingView screenDrawingView6 = this.service.drawingView;
                if (screenDrawingView6 != null) {
                    screenDrawingView6.setGeoColor(i);
                    break;
                }
                break;
            case 8:
                ScreenDrawingView.hlColor = i;
                ScreenDrawingView.hlColor = i;
                ScreenDrawingView screenDrawingView7 = this.service.drawingView;
                if (screenDrawingView7 != null) {
                    screenDrawingView7.setHLColor(i);
                    break;
                }
                break;
            // Mode 9 has no dedicated setter; it stores seqColor and sets the paint color
            // directly.
            case 9:
                ScreenDrawingView.seqColor = i;
                ScreenDrawingView.seqColor = i;
                ScreenDrawingView screenDrawingView8 = this.service.drawingView;
                if (screenDrawingView8 != null) {
                    screenDrawingView8.setPaintColor(i);
                    break;
                }
                break;
        }
        // Tints the button with SRC_IN and adds the selection ring; a null button skips only this
        // step.
        View view = this.currentBtn;
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                background.setColorFilter(i, PorterDuff.Mode.SRC_IN);
            }
            this.currentBtn.setForeground(FloatingBallService.context.getDrawable(R.drawable.circle_shape_select));
        }
        // The panel is refreshed only when the service currently holds one.
        View view2 = this.service.colorPanel;
        if (view2 != null) {
            this.service.updateColorPanel(view2, (int) this.density, this.mode);
        }
        // Called last, after all the color state above has been updated.
        this.service.onModeColorChanged(this.mode);
    }

    @Override
    public final void onColorText(String value) {
    }
}
