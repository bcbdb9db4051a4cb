/*
 * Keeps the SectionSeekBarSync it is given and serves as the section-changed listener type for
 * five section views; it declares no methods of its own.
 */
package unnamed;

import com.welsarex.miu.view.ConeSectionView;
import com.welsarex.miu.view.CubeSectionView;
import com.welsarex.miu.view.CylinderSectionView;
import com.welsarex.miu.view.TriangularPrismSectionView;
import com.welsarex.miu.view.TruncatedConeSectionView;

public final class SectionChangeListener implements CubeSectionView.OnSectionChangedListener, TriangularPrismSectionView.OnSectionChangedListener, CylinderSectionView.OnSectionChangedListener, ConeSectionView.OnSectionChangedListener, TruncatedConeSectionView.OnSectionChangedListener {
    public final SectionSeekBarSync owner;

    public SectionChangeListener(SectionSeekBarSync owner) {
        this.owner = owner;
    }
}
