package com.welsarex.miu.service;

import com.welsarex.miu.view.ConeSectionView;

/**
 * Implementation of the FloatingBallService callback interfaces
 * (FloatGetter, FloatSetter, Floating3DRotateHandler) backed by a {@link ConeSectionView}.
 *
 * <ul>
 *   <li>setter: mode 1 – section offset, mode 3 – rotate X, otherwise rotate Y
 *   <li>getter: mode 0 – section offset, mode 2 – rotate X, otherwise rotate Y
 * </ul>
 */
public final class ConeSectionAccessor
        implements FloatingBallService.FloatGetter,
                   FloatingBallService.FloatSetter,
                   FloatingBallService.Floating3DRotateHandler {

    public final int mode;
    public final ConeSectionView view;

    public ConeSectionAccessor(ConeSectionView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    /**
     * Setter and getter number their modes differently. One instance therefore writes and reads
     * different properties, for example mode 1 sets the offset but reads rotate Y.
     */
    @Override
    public void setValue(float f) {
        switch (mode) {
            case 1: view.setSectionOffset(f); break;
            case 3: view.setSectionRotateX(f); break;
            default: view.setSectionRotateY(f); break;
        }
    }

    @Override
    public void rotateBy(float f, float f2) {
        // Applies to every mode.
        view.applyDrag(f, f2);
    }

    @Override
    public float get() {
        switch (mode) {
            case 0: return view.getSectionOffset();
            case 2: return view.getSectionRotateX();
            default: return view.getSectionRotateY();
        }
    }
}
