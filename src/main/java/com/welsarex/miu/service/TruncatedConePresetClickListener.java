/*
 * Switches the geometry section display to a truncated cone preset when a preset entry is tapped.
 * The click copies the captured fields into locals and calls one method. That method hides the
 * solid in views[0] and the cube, prism, cylinder and cone views, then shows the truncated cone
 * and records it in that slot. It applies the preset's offset and rotations, rewrites the label
 * and dismisses the popup found from the tapped view.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.ConeSectionView;
import com.welsarex.miu.view.CubeSectionView;
import com.welsarex.miu.view.CylinderSectionView;
import com.welsarex.miu.view.TriangularPrismSectionView;
import com.welsarex.miu.view.TruncatedConeSectionView;

public final class TruncatedConePresetClickListener implements View.OnClickListener {

    public final FloatingBallService service;
    /**
     * Slot 0 holds the visible solid; this listener hides it and then stores the truncated cone
     * there.
     */
    public final View[] views;
    public final CubeSectionView cubeView;
    public final TriangularPrismSectionView prismView;
    public final CylinderSectionView cylinderView;
    public final ConeSectionView coneView;
    public final TruncatedConeSectionView truncatedConeView;
    public final FloatingBallService.TruncatedConePreset preset;
    public final TextView label;

    public TruncatedConePresetClickListener(
        final FloatingBallService outerCls,
        final View[] views,
        final CubeSectionView cubeView,
        final TriangularPrismSectionView triangularPrismSectionView,
        final CylinderSectionView cylinderView,
        final ConeSectionView coneView,
        final TruncatedConeSectionView truncatedConeView,
        final FloatingBallService.TruncatedConePreset preset,
        final TextView label
    ) {
        this.service = outerCls;
        this.views = views;
        this.cubeView = cubeView;
        this.prismView = triangularPrismSectionView;
        this.cylinderView = cylinderView;
        this.coneView = coneView;
        this.truncatedConeView = truncatedConeView;
        this.preset = preset;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        final View ref = v;
        final FloatingBallService.TruncatedConePreset itme = preset;
        final View[] viewItems = views;
        final CubeSectionView cubeItme = cubeView;
        final TriangularPrismSectionView prismItem = prismView;
        final CylinderSectionView cylinderItem = cylinderView;
        final ConeSectionView coneItem = coneView;
        final TextView textItem = label;
        final FloatingBallService serviceItem = service;
        performTruncatedConePresetClick(ref, itme, viewItems, cubeItme, prismItem, cylinderItem, coneItem, textItem, serviceItem);
    }

    /**
     * Not static because the truncated cone view is read from the field rather than passed in.
     */
    final void performTruncatedConePresetClick(
            View v, FloatingBallService.TruncatedConePreset preset, View[] currentView, final CubeSectionView globalView,
            final TriangularPrismSectionView triangularPrismSectionView, final CylinderSectionView cylinderView,
            final ConeSectionView coneView, final TextView currentSectionText, final FloatingBallService outerCls) {
        final Context ctx5 = FloatingBallService.context;
        View _current_view_ = v;
        _current_view_.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        if (currentView[0] != null) {
            currentView[0].setVisibility(View.GONE);
        }
        // 隐藏其他几何体
        final CubeSectionView cube = globalView;
        final TriangularPrismSectionView triangularPrism = triangularPrismSectionView;
        final CylinderSectionView cylinder = cylinderView;
        final ConeSectionView cone = coneView;
        // The four other solids are hidden by name, so none of them stays visible, whatever slot 0
        // held.
        cube.setVisibility(View.GONE);
        triangularPrism.setVisibility(View.GONE);
        cylinder.setVisibility(View.GONE);
        cone.setVisibility(View.GONE);
        // 显示截锥
        final TruncatedConeSectionView truncatedCone = truncatedConeView;
        truncatedCone.setVisibility(View.VISIBLE);
        currentView[0] = truncatedCone;
        // 设置截面模式
        truncatedCone.setSectionMode(0);
        // 设置截面位置
        truncatedCone.setSectionOffset(preset.offset);
        // 设置X轴旋转
        truncatedCone.setSectionRotateX(preset.rotateX);
        // 设置Y轴旋转
        truncatedCone.setSectionRotateY(preset.rotateY);

        // String lookup goes through the service passed in as outerCls.
        currentSectionText.setText(outerCls.getString(R.string.section_preset_label, outerCls.getString(R.string.section_truncated_cone), preset.name));

        // 关闭弹出窗口
        final View _button_view_ = FloatingBallService.findPopupRoot(_current_view_);
        final Object tag = _button_view_ == null ? null : _button_view_.getTag();
        // Without a PopupWindow array tag on the popup root, or with slot 0 empty, the popup stays
        // open.
        if (tag instanceof PopupWindow[]) {
            final PopupWindow[] popups = (PopupWindow[]) tag;
            if (popups[0] != null) {
                popups[0].dismiss();
            }
        }
    }
}
