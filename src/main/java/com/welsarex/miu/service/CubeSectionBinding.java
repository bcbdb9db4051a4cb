/*
 * Adapts a cube section view to the service's getter, setter and rotate-handler interfaces, with
 * mode choosing which section property is used.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.view.CubeSectionView;

public final class CubeSectionBinding implements FloatingBallService.FloatGetter, FloatingBallService.FloatSetter, FloatingBallService.Floating3DRotateHandler {
    // Selects which section property is read or written
    public final int mode;
    public final CubeSectionView view;

    public CubeSectionBinding(CubeSectionView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void setValue(float value) {
        // Write modes differ from read modes. Mode 2 writes the offset and mode 4 the X rotation,
        // and every other mode, 1 and 3 included, writes the Y rotation.
        switch (mode) {
            case 2:
                view.setSectionOffset(value);
                return;
            case 4:
                view.setSectionRotateX(value);
                return;
            default:
                view.setSectionRotateY(value);
                return;
        }
    }

    /**
     * Drags rotate the view whatever the mode.
     */
    @Override
    public void rotateBy(float dx, float dy) { view.applyRotationDrag(dx, dy); }

    @Override
    public float get() {
        // Mode 1 reads the offset, mode 3 the X rotation, and any other mode the Y rotation.
        switch (mode) {
            case 1:
                return view.getSectionOffset();
            case 3:
                return view.getSectionRotateX();
            default:
                return view.getSectionRotateY();
        }
    }
}
