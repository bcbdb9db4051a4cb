/*
 * Adapts a TriangularPrismSectionView to the service's float getter, float setter and drag-rotate
 * interfaces, with mode choosing the property. get and setValue use different mode numbers. get
 * reads the offset at 0 and rotate X at 2, while setValue writes the offset at 1 and rotate X at
 * 3. Every other mode reaches rotate Y in both. rotateBy ignores the mode.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.view.TriangularPrismSectionView;

/**
 * 棱柱截面控制实现类
 *
 * mode == 0 -> 偏移
 * mode == 1 -> 偏移设置
 * mode == 2 -> 旋转X
 * mode == 3 -> 旋转X设置
 * 其余 -> 旋转Y
 */
public final class PrismSectionAccessor implements FloatingBallService.FloatGetter, FloatingBallService.FloatSetter,
        FloatingBallService.Floating3DRotateHandler {
    
    public final int mode;
    public final TriangularPrismSectionView section;

    public PrismSectionAccessor(TriangularPrismSectionView section, int mode) {
        this.mode = mode;
        this.section = section;
    }

    @Override
    public void setValue(float t) {
        // Example: an accessor built with mode 0 reads the offset, but its setValue writes rotate
        // Y.
        switch (mode) {
            case 1:
                section.setSectionOffset(t);
                break;
            case 3:
                section.setSectionRotateX(t);
                break;
            default:
                section.setSectionRotateY(t);
                break;
        }
    }

    @Override
    public void rotateBy(float f2, float f3) {
        // The two drag values go straight to applyDrag, whatever the mode.
        section.applyDrag(f2, f3);
    }

    @Override
    public float get() {
        switch (mode) {
            case 0:
                return section.getSectionOffset();
            case 2:
                return section.getSectionRotateX();
            default:
                return section.getSectionRotateY();
        }
    }
}
