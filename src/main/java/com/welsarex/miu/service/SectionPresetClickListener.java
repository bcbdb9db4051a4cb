/*
 * Applies a geometry section preset when a preset entry is tapped, then closes the preset popup.
 * Kinds 0 and 1 apply a cube or cuboid preset to the same cube view, and any other kind applies a
 * triangular prism preset. Each path hides whatever is in views[0], shows its own solid and stores
 * it in that slot. It then copies the preset's section values onto the solid, rewrites the label
 * and dismisses the popup found from the tapped view. The one-element views array carries the
 * visible solid from one click to the next, so the next preset can hide it.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.view.CubeSectionView;
import com.welsarex.miu.view.TriangularPrismSectionView;

public final class SectionPresetClickListener implements View.OnClickListener {

    /**
     * Selects both the preset type and the method to call. It must match the runtime type of
     * preset, or the cast in onClick fails.
     */
    public final int _section_preset_click_reference_;
    public final FloatingBallService service;
    /**
     * Slot 0 holds the solid currently shown. Each click reads it, hides it and replaces it.
     */
    public final View[] views;
    public final CubeSectionView cubeView;
    public final TriangularPrismSectionView prismView;
    /**
     * Kept as Object because its type depends on the kind: CubeSectionPreset for kinds 0 and 1,
     * TriangularPrismPreset otherwise.
     */
    public final Object preset;
    public final TextView label;

    public SectionPresetClickListener(
        final FloatingBallService service,
        final View[] views,
        final CubeSectionView cubeView,
        final TriangularPrismSectionView prismView,
        final Object preset,
        final TextView label,
        final int _section_preset_click_reference_) {
        this._section_preset_click_reference_ = _section_preset_click_reference_;
        this.service = service;
        this.views = views;
        this.cubeView = cubeView;
        this.prismView = prismView;
        this.preset = preset;
        this.label = label;
    }

    @Override
    public final void onClick(View ref) {
        switch (_section_preset_click_reference_) {
            case 0:
                final FloatingBallService.CubeSectionPreset itme = (FloatingBallService.CubeSectionPreset) preset;
                final View[] viewItems = views;
                final CubeSectionView cubeItme = cubeView;
                final TriangularPrismSectionView prismItem = prismView;
                final TextView textItem = label;
                final Context serviceItem = service;
                performCubePresetClick(ref, itme, viewItems, cubeItme, prismItem, textItem, serviceItem);
                break;
            case 1:
                final FloatingBallService.CubeSectionPreset itme1 = (FloatingBallService.CubeSectionPreset) preset;
                final View[] viewItems1 = views;
                final CubeSectionView cubeItme1 = cubeView;
                final TriangularPrismSectionView prismItem1 = prismView;
                final TextView textItem1 = label;
                final Context serviceItem1 = service;
                performCuboidPresetClick(ref, itme1, viewItems1, cubeItme1, prismItem1, textItem1, serviceItem1);
                break;
            default:
                final FloatingBallService.TriangularPrismPreset itme2 = (FloatingBallService.TriangularPrismPreset) preset;
                final View[] viewItems2 = views;
                final CubeSectionView cubeItme2 = cubeView;
                final TriangularPrismSectionView prismItem2 = prismView;
                final TextView textItem2 = label;
                final Context serviceItem2 = service;
                performTriangularPrismPresetClick(ref, itme2, viewItems2, cubeItme2, prismItem2, textItem2, serviceItem2);
                break;
        }
    }

    public static final void performCubePresetClick(
        View v,
        FloatingBallService.CubeSectionPreset preset,
        View[] currentView,
        final CubeSectionView globalView,
        final TriangularPrismSectionView triangularPrismSectionView,
        final TextView currentSectionText,
        final Context ctx1
        ) {
        final Context ctx3 = FloatingBallService.context;
        View _current_view_ = v;
        _current_view_.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        // Slot 0 is null until a solid has been stored in it, so the hide is skipped then.
        if (currentView[0] != null) {
            currentView[0].setVisibility(View.GONE);
        }
        // 显示立方体
        final CubeSectionView cube = globalView;
        // The cube and prism visibility is set explicitly, because slot 0 may have held nothing.
        cube.setVisibility(View.VISIBLE);
        triangularPrismSectionView.setVisibility(View.GONE);

        currentView[0] = cube;

        // 设置截面模式
        cube.setSectionMode(0);
        //设置截面位置
        cube.setSectionOffset(preset.offset);
        //设置X轴旋转
        cube.setSectionRotateX(preset.rotateX);
        //设置Y轴旋转
        cube.setSectionRotateY(preset.rotateY);
        //设置缩放
        cube.setCubeScale(preset.scale, (float)1, (float)1);

        // The label is formatted from one string resource, with the solid's name and the preset's
        // name as its two arguments.
        currentSectionText.setText(ctx1.getString(R.string.section_preset_label, ctx1.getString(R.string.section_cube), preset.name));

        // 关闭弹出窗口
        final View _button_view_ = FloatingBallService.findPopupRoot(_current_view_);
        final Object tag = _button_view_ == null ? null : _button_view_.getTag();
        // The popup closes only when the root found for the tapped view carries a PopupWindow
        // array tag with slot 0 set. Otherwise it stays open.
        if (tag instanceof PopupWindow[]) {
            final PopupWindow[] popups = (PopupWindow[]) tag;
            if (popups[0] != null) {
                popups[0].dismiss();
            }
        }
    }

    /**
     * Same steps as the cube path; only the solid name in the label differs, so a cuboid preset
     * also drives the shared cube view.
     */
    public static final void performCuboidPresetClick(View v, FloatingBallService.CubeSectionPreset preset, View[] currentView, final CubeSectionView globalView, final TriangularPrismSectionView triangularPrismSectionView, final TextView currentSectionText, final Context ctx1){
        final Context ctx3 = FloatingBallService.context;
        View _current_view_ = v;
        _current_view_.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        if (currentView[0] != null) {
            currentView[0].setVisibility(View.GONE);
        }
        final CubeSectionView cube = globalView;
        cube.setVisibility(View.VISIBLE);
        triangularPrismSectionView.setVisibility(View.GONE);
        currentView[0] = cube;

        // 设置截面模式
        cube.setSectionMode(0);
        //设置截面位置
        cube.setSectionOffset(preset.offset);
        //设置X轴旋转
        cube.setSectionRotateX(preset.rotateX);
        //设置Y轴旋转
        cube.setSectionRotateY(preset.rotateY);
        //设置缩放
        cube.setCubeScale(preset.scale, (float)1, (float)1);

        currentSectionText.setText(ctx1.getString(R.string.section_preset_label, ctx1.getString(R.string.section_cuboid), preset.name));

        // 关闭弹出窗口
        final View _button_view_ = FloatingBallService.findPopupRoot(_current_view_);
        final Object tag = _button_view_ == null ? null : _button_view_.getTag();
        if (tag instanceof PopupWindow[]) {
            final PopupWindow[] popups = (PopupWindow[]) tag;
            if (popups[0] != null) {
                popups[0].dismiss();
            }
        }
    }

    /**
     * Hides the cube instead of showing it and uses the preset's own mode. No scale is set here,
     * so the prism keeps its current scale.
     */
    public static final void performTriangularPrismPresetClick(View v, FloatingBallService.TriangularPrismPreset preset, View[] currentView, final CubeSectionView globalView, final TriangularPrismSectionView triangularPrismSectionView, final TextView currentSectionText, final Context ctx1){
        final Context ctx3 = FloatingBallService.context;
        View _current_view_ = v;
        _current_view_.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        if (currentView[0] != null) {
            currentView[0].setVisibility(View.GONE);
        }
        // 显示三棱柱
        final TriangularPrismSectionView triangularPrism = triangularPrismSectionView;
        globalView.setVisibility(View.GONE);
        triangularPrism.setVisibility(View.VISIBLE);
        currentView[0] = triangularPrism;

        // 设置截面模式
        triangularPrism.setSectionMode(preset.mode);
        // 设置截面位置
        triangularPrism.setSectionOffset(preset.offset);
        // 设置X轴旋转
        triangularPrism.setSectionRotateX(preset.rotateX);
        // 设置Y轴旋转
        triangularPrism.setSectionRotateY(preset.rotateY);

        currentSectionText.setText(ctx1.getString(R.string.section_preset_label, ctx1.getString(R.string.section_triangular_prism), preset.name));

        // 关闭弹出窗口
        final View _button_view_ = FloatingBallService.findPopupRoot(_current_view_);
        final Object tag = _button_view_ == null ? null : _button_view_.getTag();
        if (tag instanceof PopupWindow[]) {
            final PopupWindow[] popups = (PopupWindow[]) tag;
            if (popups[0] != null) {
                popups[0].dismiss();
            }
        }
    }
}
