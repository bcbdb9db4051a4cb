/*
 * Moves a toolbar next to an anchor view by setting its translation, not its layout position. It
 * returns early when either view is detached or the toolbar has no size yet. The dock side picks
 * the placement: beside the anchor, clamped on both axes, or above or below it, clamped only
 * vertically. Clamping converts the content root's screen location into the toolbar parent's
 * coordinates.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

/**
 * Places the drawing toolbar next to its anchor view, keeping it inside the activity's content root.
 */
public final class ToolbarPositionTask implements Runnable {
	public final BrowserActivity activity;
	public final View target;
	public final View anchor;
	public final float gapDp;

	public ToolbarPositionTask(BrowserActivity activity,
	                           View target,
	                           View anchor,
	                           float gapDp) {
		this.activity = activity;
		this.target = target;
		this.anchor = anchor;
		this.gapDp = gapDp;
	}

	@Override
	public void run() {
		String m = BrowserActivity.EXTRA_URL;
		if (target.getParent() == null || anchor.getParent() == null) {
			return;
		}
		Resources res = activity.getResources();
		float density = res.getDisplayMetrics().density;
		int gapPx = Math.round(gapDp * density);

		// Anchor edges include its translation, so the toolbar follows where the anchor is drawn
		// and not just where it was laid out.
		float anchorLeft =
				anchor.getLeft() + anchor.getTranslationX();
		float anchorTop =
				anchor.getTop() + anchor.getTranslationY();
		float anchorRight = anchorLeft + anchor.getWidth();
		float anchorBottom = anchorTop + anchor.getHeight();

		float tbH = target.getHeight();
		float tbW = target.getWidth();
		// A toolbar that has not been measured has no size to place, so nothing moves.
		if (tbH <= 0 || tbW <= 0) {
			return;
		}

		View parent = target.getParent() instanceof View ? (View) target.getParent() : null;
		// 1 places the toolbar above the anchor, 3 and 4 beside it, anything else below it
		int dockSide = activity.drawingToolbar != null ? activity.drawingToolbar.getDockSide() : 0;

		if (dockSide == 3 || dockSide == 4) { // Vertical dock: beside the anchor
			if (parent == null) return;
			// Dock side 3 puts the toolbar right of the anchor and 4 puts it left. For example,
			// anchorRight 300 with a 16px gap (8dp at density 2) gives tbX = 316.
			float tbX = (dockSide == 3) ? (anchorRight + gapPx) : (anchorLeft - gapPx - tbW);
			float tbY = anchorTop;

			if (activity.contentRoot != null) {
				int[] rootLoc = new int[2];
				int[] tbParentLoc = new int[2];
				activity.contentRoot.getLocationOnScreen(rootLoc);
				parent.getLocationOnScreen(tbParentLoc);

				// Subtracting the parent's screen location expresses the root's bounds in the same
				// coordinates as the toolbar's layout position.
				float rootTop = rootLoc[1] - tbParentLoc[1];
				float rootRight = rootLoc[0] - tbParentLoc[0] + activity.contentRoot.getWidth();
				float rootBottom = rootTop + activity.contentRoot.getHeight();
				float rootLeft = rootLoc[0] - tbParentLoc[0];

				// Bottom and right are clamped before top and left, so a toolbar larger than the
				// root ends up aligned to the root's top-left corner.
				if (tbY + tbH > rootBottom) tbY = rootBottom - tbH;
				if (tbY < rootTop) tbY = rootTop;
				if (tbX + tbW > rootRight) tbX = rootRight - tbW;
				if (tbX < rootLeft) tbX = rootLeft;
			}

			// The translation is the difference from the layout position. For example, a wanted
			// tbX of 316 with getLeft 40 gives translationX 276.
			float dx = tbX - target.getLeft();
			float dy = tbY - target.getTop();
			target.setTranslationX(dx);
			target.setTranslationY(dy);
		} else {
			// Horizontal dock
			float tbY = (dockSide == 1) ? (anchorTop - gapPx - tbH) : (anchorBottom + gapPx);
			
			if (activity.contentRoot != null) {
				int[] rootLoc = new int[2];
				int[] tbParentLoc = new int[2];
				activity.contentRoot.getLocationOnScreen(rootLoc);
				Object pObj = target.getParent();
				View tbParent = pObj instanceof View ? (View) pObj : null;
				// When the parent is not a View, tbY stays unclamped and is applied as computed.
				if (tbParent != null) {
					tbParent.getLocationOnScreen(tbParentLoc);
					float rootTop = rootLoc[1] - tbParentLoc[1];
					float rootBottom = rootTop + activity.contentRoot.getHeight();

					if (tbY + tbH > rootBottom) tbY = rootBottom - tbH;
					if (tbY < rootTop) tbY = rootTop;
				}
			}

			float dy = tbY - target.getTop();
			target.setTranslationY(dy);
		}
	}
}
