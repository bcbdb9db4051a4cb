/*
 * Reacts to layout changes on a watched view. Kind 0 schedules a CarouselLayoutManager relayout
 * when the bounds change, and any other kind realigns a FeatureConfigActivity row when the height
 * changes.
 */
package unnamed;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.welsarex.miu.activity.FeatureConfigActivity;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
	public final int kind;
	public final Object host;

	public LayoutChangeListener(final Object host, final int kind) {
		this.kind = kind;
		this.host = host;
	}
	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		switch (this.kind) {
			case 0: // resize render
				if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
					// Posting defers requestLayout until after the current layout callback
					// returns, instead of asking for layout while layout is still in progress.
					view.post(((CarouselLayoutManager) this.host)::requestLayout);
				}
				break;
			default: // feature config
				// Only a change in height counts, so a pass that changes just the width or the
				// position leaves the margin as it is.
				if (bottom - top != oldBottom - oldTop) {
					((FeatureConfigActivity) this.host).alignSecondRowTopMargin();
				}
				break;
		}
	}
}
