package unnamed;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import com.welsarex.miu.view.HollowRoundRectView;

/**
 * Shows the current step of the window guide (GuideOverlayUtil.showMultiStepGuideOverlayWindow):
 * the step's view is looked up under the anchor and highlighted once laid out; a view that is
 * gone falls back to its cached bounds, if any. yOffset shifts the highlight vertically.
 */
public final class GuideHighlightRunnable implements Runnable {
    public final int[] currentStep;
    public final int[] viewIds;
    public final View anchorView;
    public final SparseArray<Rect> cachedRects;
    public final int yOffset;
    public final HollowRoundRectView hollowView;
    public final String[] tips;

    public GuideHighlightRunnable(int[] currentStep, int[] viewIds, View anchorView, SparseArray<Rect> cachedRects, int yOffset, HollowRoundRectView hollowView, String[] tips) {
        this.currentStep = currentStep;
        this.viewIds = viewIds;
        this.anchorView = anchorView;
        this.cachedRects = cachedRects;
        this.yOffset = yOffset;
        this.hollowView = hollowView;
        this.tips = tips;
    }

    @Override
    public final void run() {
        int viewId = this.viewIds[this.currentStep[0]];
        View target = this.anchorView.findViewById(viewId);
        if (target != null) {
            target.post(new OverlayUpdateTask(target, this.yOffset, this.hollowView, this.tips, this.currentStep));
            return;
        }
        Rect cached = this.cachedRects != null ? this.cachedRects.get(viewId) : null;
        if (cached != null) {
            this.hollowView.roundRect.set(cached.left - 20, cached.top + this.yOffset - 20, cached.right + 20, cached.bottom + this.yOffset + 20);
            this.hollowView.cornerRadius = (int) (30.0f * this.hollowView.getResources().getDisplayMetrics().density);
        } else {
            this.hollowView.roundRect.setEmpty();
        }
        this.hollowView.setHintText(this.tips[this.currentStep[0]]);
    }
}
