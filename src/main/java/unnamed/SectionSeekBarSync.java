/*
 * Reads the section state of whichever 3D section view is active and mirrors it into the UI: a
 * text summary of mode, offset and outline point count, then the offset, X-rotation and Y-rotation
 * SeekBars. The active view is whatever sits in sectionViews[0] at the time run is called, and any
 * view that is not a truncated cone, cone, cylinder or the given prism is handled as the cube.
 * Each SeekBar write is wrapped by raising and lowering its one-element flag array, which the
 * caller also holds, so its listeners can tell a sync from a user drag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.ConeSectionView;
import com.welsarex.miu.view.CubeSectionView;
import com.welsarex.miu.view.CylinderSectionView;
import com.welsarex.miu.view.TriangularPrismSectionView;
import com.welsarex.miu.view.TruncatedConeSectionView;

/**
 * 截面 SeekBar 同步 Runnable
 */
public final class SectionSeekBarSync implements Runnable {
    public final FloatingBallService service;
    /**
     * Holder array shared with the caller; only index 0 is read, on each run, so swapping that
     * slot changes which view is mirrored.
     */
    public final View[] sectionViews;
    public final TriangularPrismSectionView prismView;
    public final TextView infoText;
    public final CubeSectionView cubeView;
    public final SeekBar offsetBar;
    public final SeekBar rotateXBar;
    public final SeekBar rotateYBar;
    /**
     * One-element arrays act as mutable flags shared with whoever owns the SeekBar listeners.
     */
    public final boolean[] offsetUpdating;
    public final boolean[] rotateXUpdating;
    public final boolean[] rotateYUpdating;

    public SectionSeekBarSync(FloatingBallService service, View[] sectionViews, TriangularPrismSectionView prismView,
                       TextView infoText, CubeSectionView cubeView, SeekBar offsetBar, boolean[] offsetUpdating,
                       SeekBar rotateXBar, boolean[] rotateXUpdating, SeekBar rotateYBar, boolean[] rotateYUpdating) {
        this.service = service; this.sectionViews = sectionViews; this.prismView = prismView;
        this.infoText = infoText; this.cubeView = cubeView;
        this.offsetBar = offsetBar; this.offsetUpdating = offsetUpdating;
        this.rotateXBar = rotateXBar; this.rotateXUpdating = rotateXUpdating;
        this.rotateYBar = rotateYBar; this.rotateYUpdating = rotateYUpdating;
    }

    @Override
    public void run() {
        Context ctx = FloatingBallService.context;
        View activeView = sectionViews[0];
        boolean isTruncatedCone = activeView instanceof TruncatedConeSectionView;
        boolean isCone = activeView instanceof ConeSectionView;
        boolean isCylinder = activeView instanceof CylinderSectionView;
        // The prism is matched by identity with prismView, not by type, so another prism instance
        // falls through to the cube branch.
        boolean isPrism = activeView == prismView;

        // 更新信息文字
        if (infoText != null) {
            int mode; float off; int ptCnt;
            if (isTruncatedCone) {
                TruncatedConeSectionView v = (TruncatedConeSectionView) activeView;
                mode = v.getSectionMode(); off = v.getSectionOffset();
                v.getSectionRotateX(); v.getSectionRotateY(); ptCnt = v.getOutlinePointCount();
            } else if (isCone) {
                ConeSectionView v = (ConeSectionView) activeView;
                mode = v.getSectionMode(); off = v.getSectionOffset();
                v.getSectionRotateX(); v.getSectionRotateY(); ptCnt = v.getOutlinePointCount();
            } else if (isCylinder) {
                CylinderSectionView v = (CylinderSectionView) activeView;
                mode = v.getSectionMode(); off = v.getSectionOffset();
                v.getSectionRotateX(); v.getSectionRotateY(); ptCnt = v.getOutlinePointCount();
            } else if (isPrism) {
                mode = prismView.getSectionMode(); off = prismView.getSectionOffset();
                prismView.getSectionRotateX(); prismView.getSectionRotateY(); ptCnt = prismView.getOutlinePointCount();
            } else {
                mode = cubeView.getSectionMode(); off = cubeView.getSectionOffset();
                cubeView.getSectionRotateX(); cubeView.getSectionRotateY(); ptCnt = cubeView.getOutlinePointCount();
            }
            String modeName;
            // Mode 1 is vertical, 2 is diagonal, and every other value, including 0, is shown as
            // horizontal.
            switch (mode) {
                case 1: modeName = service.getString(R.string.section_mode_vertical); break;
                case 2: modeName = service.getString(R.string.section_mode_diagonal); break;
                default: modeName = service.getString(R.string.section_mode_horizontal); break;
            }
            // The offset is shown as a rounded percentage, e.g. off 0.254 gives 25.
            infoText.setText(service.getString(R.string.section_info_composite, modeName, Math.round(off * 100), ptCnt));
        }

        // 同步 SeekBar
        float off; int rx; int ry;
        if (isTruncatedCone) {
            TruncatedConeSectionView v = (TruncatedConeSectionView) sectionViews[0];
            off = v.getSectionOffset();
            // Rotation is rounded and shifted by 90 so a rotation in [-90, 90] lands in the bar's
            // [0, 180] range, e.g. rotateX -30.4 gives 60.
            rx = 90 + Math.round(v.getSectionRotateX());
            ry = Math.round(v.getSectionRotateY());
        } else if (isCone) {
            ConeSectionView v = (ConeSectionView) sectionViews[0];
            off = v.getSectionOffset();
            rx = 90 + Math.round(v.getSectionRotateX());
            ry = Math.round(v.getSectionRotateY());
        } else if (isCylinder) {
            CylinderSectionView v = (CylinderSectionView) sectionViews[0];
            off = v.getSectionOffset();
            rx = 90 + Math.round(v.getSectionRotateX());
            ry = Math.round(v.getSectionRotateY());
        } else if (isPrism) {
            off = prismView.getSectionOffset();
            rx = 90 + Math.round(prismView.getSectionRotateX());
            ry = Math.round(prismView.getSectionRotateY());
        } else {
            off = cubeView.getSectionOffset();
            rx = 90 + Math.round(cubeView.getSectionRotateX());
            ry = Math.round(cubeView.getSectionRotateY());
        }
        // 旋转角 +90 后映射到 SeekBar 的 [0, 180]
        ry = 90 + ry;

        if (offsetBar != null) {
            // Maps offset from [-1, 1] onto [0, 200], e.g. off -0.5 gives (0.5 × 100) = 50; values
            // beyond either end are pinned to 0 or 200.
            int bv = Math.max(0, Math.min(200, Math.round((off + 1f)*100)));
            // setProgress runs only when the value differs, and the flag is true for the duration
            // because SeekBar invokes its change listener synchronously inside setProgress; the
            // flag is cleared right after.
            if (offsetBar.getProgress() != bv) { offsetUpdating[0] = true; offsetBar.setProgress(bv); offsetUpdating[0] = false; }
        }
        if (rotateXBar != null) {
            // Angles outside [-90, 90] are clamped, e.g. rotateX 120 gives 210, pinned to 180.
            int bv = Math.max(0, Math.min(180, rx));
            if (rotateXBar.getProgress() != bv) { rotateXUpdating[0] = true; rotateXBar.setProgress(bv); rotateXUpdating[0] = false; }
        }
        if (rotateYBar != null) {
            // Same pattern for the Y bar: ry already includes the +90 shift, so rotateY 45 reaches
            // the bar as 135.
            int bv = Math.max(0, Math.min(180, ry));
            if (rotateYBar.getProgress() != bv) { rotateYUpdating[0] = true; rotateYBar.setProgress(bv); rotateYUpdating[0] = false; }
        }
    }
}
