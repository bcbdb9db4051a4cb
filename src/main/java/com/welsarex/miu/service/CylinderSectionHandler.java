/*
 * Adapts a CylinderSectionView to the floating ball's get, set and 3D-rotate callbacks, with the
 * int mode choosing which of the view's three section values get and setValue reach. The getter
 * and setter read mode with different numberings, so one instance is built for each role; rotateBy
 * ignores mode and always forwards to the view.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.view.CylinderSectionView;

/**
 * Handler for cylinder section view.
 * Handles offset/rotateX/rotateY get/set operations.
 */
public final class CylinderSectionHandler implements FloatingBallService.FloatGetter, FloatingBallService.FloatSetter,
        FloatingBallService.Floating3DRotateHandler {
    public final CylinderSectionView view;
    public final int mode; // get: 0=offset, 2=rotateX; set: 1=offset, 3=rotateX; other modes rotateY

    public CylinderSectionHandler(CylinderSectionView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public float get() {
        switch (mode) {
            case 0: return view.getSectionOffset();
            case 2: return view.getSectionRotateX();
            default: return view.getSectionRotateY();
        }
    }

    @Override
    public void setValue(float value) {
        switch (mode) {
            case 1: view.setSectionOffset(value); break;
            case 3: view.setSectionRotateX(value); break;
            default: view.setSectionRotateY(value); break;
        }
    }

    @Override
    public void rotateBy(float dx, float dy) {
        view.rotateBy(dx, dy);
    }
}
