/*
 * Adapts a truncated cone section view to the service's getter, setter and rotate-handler
 * interfaces, with mode choosing which section property is used.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.view.TruncatedConeSectionView;

public final class TruncatedConeSectionBinding implements FloatingBallService.FloatGetter, FloatingBallService.FloatSetter, FloatingBallService.Floating3DRotateHandler {
    // Selects which section property is read or written
    public final int mode;
    public final TruncatedConeSectionView view;

    public TruncatedConeSectionBinding(TruncatedConeSectionView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void setValue(float value) {
        // Writes use 1 for the offset and 3 for the X rotation. Every other mode, 0 and 2
        // included, writes the Y rotation.
        switch (mode) {
            case 1:
                view.setSectionOffset(value);
                return;
            case 3:
                view.setSectionRotateX(value);
                return;
            default:
                view.setSectionRotateY(value);
                return;
        }
    }

    /**
     * Drags go to the view's rotate method whatever the mode.
     */
    @Override
    public void rotateBy(float dx, float dy) { view.rotate(dx, dy); }

    @Override
    public float get() {
        // Reads use 0 for the offset and 2 for the X rotation, and any other mode reads the Y
        // rotation.
        switch (mode) {
            case 0:
                return view.getSectionOffset();
            case 2:
                return view.getSectionRotateX();
            default:
                return view.getSectionRotateY();
        }
    }
}
