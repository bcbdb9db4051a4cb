/*
 * Seek bar listener that sets the opacity of one drawing tool, selected by mode. It converts the
 * percentage to a 0..1 alpha, shows it in the label, stores it in the static field for that tool
 * on ScreenDrawingView (some modes also on the service), pushes it to the live drawing view, then
 * refreshes the preview and notifies the service.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.view.ScreenDrawingView;

import unnamed.MathStringUtil;

class PenAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Selects the tool: 1 ballpoint, 2 fountain, 3 laser, 4 line, 5 shape, 7 geometry, 8
     * highlighter, 9 the tool set through setPaintAlpha.
     */
    public final int mode;
    public final View anchorView;
    /**
     * Only passed on to the alpha preview, together with the anchor view and the mode.
     */
    public final int slot;
    public final TextView percentLabel;
    public final FloatingBallService service;

    public PenAlphaSeekListener(int mode, int slot, View anchorView, TextView percentLabel, FloatingBallService service) {
        this.service = service;
        this.percentLabel = percentLabel;
        this.mode = mode;
        this.anchorView = anchorView;
        this.slot = slot;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example progress 45 gives alpha 0.45 and the label "45%".
        float alpha = (float) progress / 100.0F;
        MathStringUtil.setIntTextWithSuffix(progress, "%", this.percentLabel);
        // The static fields are set even when there is no drawing view, so the alpha is kept for
        // whichever view reads them later.
        switch (this.mode) {
            case 1:
                ScreenDrawingView.bpAlpha = alpha;
                ScreenDrawingView.bpAlpha = alpha;
                if (this.service.drawingView != null) {
                    this.service.drawingView.setBallpointAlpha(alpha);
                }
                break;
            case 2:
                ScreenDrawingView.fpAlpha = alpha;
                ScreenDrawingView.fpAlpha = alpha;
                if (this.service.drawingView != null) {
                    this.service.drawingView.setFountainAlpha(alpha);
                }
                break;
            case 3:
                ScreenDrawingView.lsAlpha = alpha;
                ScreenDrawingView.lsAlpha = alpha;
                if (this.service.drawingView != null) {
                    this.service.drawingView.setLaserAlpha(alpha);
                }
                break;
            case 4:
                // Line, shape and geometry also keep the alpha on the service itself, next to the
                // static copy.
                this.service.lineAlpha = alpha;
                ScreenDrawingView.lineAlpha = alpha;
                if (this.service.drawingView != null) {
                    this.service.drawingView.setLineAlpha(alpha);
                }
                break;
            case 5:
                this.service.shapeAlpha = alpha;
                ScreenDrawingView.shapeAlpha = alpha;
                if (this.service.drawingView != null) {
                    this.service.drawingView.setShapeAlpha(alpha);
                }
                break;
            // Modes 6, 10, 11 and any unknown mode store no alpha, but the label, preview and
            // callback below still run.
            case 6:
            case 10:
            case 11:
            default:
                break;
            case 7:
                this.service.geoAlpha = alpha;
                ScreenDrawingView.geoAlpha = alpha;
                if (this.service.drawingView != null) {
                    this.service.drawingView.setGeoAlpha(alpha);
                }
                break;
            case 8:
                ScreenDrawingView.hlAlpha = alpha;
                ScreenDrawingView.hlAlpha = alpha;
                if (this.service.drawingView != null) {
                    this.service.drawingView.setHighlighterAlpha(alpha);
                }
                break;
            case 9:
                ScreenDrawingView.seqAlpha = alpha;
                ScreenDrawingView.seqAlpha = alpha;
                if (this.service.drawingView != null) {
                    // Mode 9 goes through setPaintAlpha rather than a method named after its tool.
                    this.service.drawingView.setPaintAlpha(alpha);
                }
        }

        Context appContext = FloatingBallService.context;
        // Runs after the alpha is stored for every mode, so the preview and the service callback
        // see the new value.
        this.service.updateAlphaPreview(this.anchorView, this.slot, this.mode);
        this.service.onPenAlphaChanged(this.mode);
    }
}
