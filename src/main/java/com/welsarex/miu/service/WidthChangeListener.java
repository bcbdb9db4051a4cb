/*
 * Applies a width picked in the pen settings to one drawing tool chosen by mode: it stores the
 * width in a static field of ScreenDrawingView, switches the service to that tool's drawing mode,
 * passes the width to the live drawing view when one exists, and refreshes the width display.
 * Tools 4 to 6 also keep the width on the service and copy it from there to the static field.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.view.ScreenDrawingView;

/**
 * Width change listener for the drawing tools.
 * Each mode corresponds to a different drawing mode.
 */
public final class WidthChangeListener implements FloatingBallService.OnWidthChangeListener {

    public final FloatingBallService service;
    /**
     * Tool index: 0 to 6 map to drawing modes 1, 2, 8, 3, 4, 5 and 7; any other value is handled
     * as the last tool and sets drawing mode 9.
     */
    public final int mode;

    public WidthChangeListener(FloatingBallService service, int mode) {
        this.service = service;
        this.mode = mode;
    }

    @Override
    public final void onChange(int progress) {
        // The static width is written before the null check in every case, so it is kept even when
        // drawingView is null and no live view gets the call.
        switch (mode) {
            case 0: // BP
                ScreenDrawingView.bpWidth = (float) progress;
                service.setDrawingMode(1);
                if (service.drawingView != null) service.drawingView.setBPWidth((float) progress);
                // progress is an int, so the float round trip here returns it unchanged; the mode
                // passed matches the one just set.
                service.updatePenWidthDisplay(service.penSettingsView, (int) ScreenDrawingView.bpWidth, 1);
                break;
            case 1: // FP
                ScreenDrawingView.fpWidth = (float) progress;
                service.setDrawingMode(2);
                if (service.drawingView != null) service.drawingView.setFPWidth((float) progress);
                service.updatePenWidthDisplay(service.penSettingsView, (int) ScreenDrawingView.fpWidth, 2);
                break;
            case 2: // HL
                ScreenDrawingView.hlWidth = (float) progress;
                service.setDrawingMode(8);
                if (service.drawingView != null) service.drawingView.setHLWidth((float) progress);
                service.updatePenWidthDisplay(service.penSettingsView, (int) ScreenDrawingView.hlWidth, 8);
                break;
            case 3: // LS
                ScreenDrawingView.lsWidth = (float) progress;
                service.setDrawingMode(3);
                if (service.drawingView != null) service.drawingView.setLSWidth((float) progress);
                service.updatePenWidthDisplay(service.penSettingsView, (int) ScreenDrawingView.lsWidth, 3);
                break;
            case 4: // Line
                service.lineWidth = (float) progress;
                ScreenDrawingView.lineWidth = service.lineWidth;
                // setDrawingMode runs before the view setter in every case, so the mode is
                // switched before the live view's width changes.
                service.setDrawingMode(4);
                if (service.drawingView != null) service.drawingView.setLineWidth(service.lineWidth);
                service.updatePenWidthDisplay(service.penSettingsView, (int) service.lineWidth, 4);
                break;
            case 5: // Shape
                service.shapeWidth = (float) progress;
                ScreenDrawingView.shapeWidth = service.shapeWidth;
                service.setDrawingMode(5);
                if (service.drawingView != null) service.drawingView.setShapeWidth(service.shapeWidth);
                service.updatePenWidthDisplay(service.penSettingsView, (int) service.shapeWidth, 5);
                break;
            case 6: // Geo
                service.geoWidth = (float) progress;
                ScreenDrawingView.geoWidth = service.geoWidth;
                service.setDrawingMode(7);
                if (service.drawingView != null) service.drawingView.setGeoWidth(service.geoWidth);
                service.updatePenWidthDisplay(service.penSettingsView, (int) service.geoWidth, 7);
                break;
            default: // Seq
                ScreenDrawingView.seqWidth = (float) progress;
                service.setDrawingMode(9);
                // This case passes the width through setPaintWidth, the only case that does not
                // use a tool-named setter.
                if (service.drawingView != null) service.drawingView.setPaintWidth((float) progress);
                service.updatePenWidthDisplay(service.penSettingsView, (int) ScreenDrawingView.seqWidth, 9);
                break;
        }
    }
}
