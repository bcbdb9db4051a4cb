/*
 * A Runnable that performs one of several UI follow-ups on a target object and a payload, chosen
 * by the kind code. The follow-ups are: moving a tab or grid indicator onto a view, pinning a
 * desktop shortcut, or sliding a highlight box under a feature tab. The others are hiding floating
 * overlay panels, updating the saved-drawing list after a favorite attempt, or merging a page of
 * style items. The boolean flag changes meaning with the kind. Target and payload are cast to the
 * types each kind expects, so the constructor arguments must match the kind.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.StyleSquareActivity;
import com.welsarex.miu.model.SavedDrawing;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.DesktopShortcutHelper;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.BrowserShapeBar;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DeferredAction implements Runnable {
    // Selects which deferred action run() performs
    public final int kind;
	/**
	 * Means animate the move in kinds 0, 1 and 3, and allow a fallback shortcut in kind 2. In kind
	 * 4 it means hide the panels, in kind 5 that favoriting succeeded, and in the default kind
	 * that more pages remain.
	 */
	public final boolean animate;
	public final Object payload;
	/**
	 * Cast in run() to the type the kind expects; a mismatch throws ClassCastException.
	 */
	public final Object target;
	
	/**
	 * Constructor for floating-ball actions, where the target is the service; the flag comes
	 * before the payload here.
	 */
	public DeferredAction(FloatingBallService sharedFloatingController, boolean z, Object obj, int i) {
		this.kind = i;
		this.target = sharedFloatingController;
		this.animate = z;
		this.payload = obj;
	}

	/**
	 * General constructor; note that the payload comes before the flag, unlike in the other
	 * constructor.
	 */
	public DeferredAction(KeyEvent.Callback target, Object payload, boolean z, int i) {
		this.kind = i;
		this.target = target;
		this.payload = payload;
		this.animate = z;
	}

	@Override // java.lang.Runnable
	public final void run() {
		switch ((this.kind)) {
			case 0:
				BrowserShapeBar browserShapeBar = (BrowserShapeBar)this.target;
				View tabView = (View)this.payload;
				float[] presets = BrowserShapeBar.PRESET_VALUES;
				// Skips work while either view has zero width, because unmeasured views would give
				// a wrong screen offset.
				if (tabView.getWidth() != 0 && browserShapeBar.tabIndicator.getWidth() != 0) {
					int[] tabLocation = new int[2];
					int[] indicatorLocation = new int[2];
					tabView.getLocationOnScreen(tabLocation);
					browserShapeBar.tabIndicator.getLocationOnScreen(indicatorLocation);
					// Adds the on-screen gap to the current translation. For example, translation
					// 10, tab at x 300 and indicator at x 250 give a target of 60.
					float targetX = browserShapeBar.tabIndicator.getTranslationX() + (tabLocation[0] - indicatorLocation[0]);
					View tabIndicator = browserShapeBar.tabIndicator;
					if (this.animate) {
						// The animated move lasts 160 ms with a slight overshoot past the target.
						tabIndicator.animate().translationX(targetX).setDuration(160L).setInterpolator(new OvershootInterpolator(1.4f)).start();
					} else {
						tabIndicator.setTranslationX(targetX);
					}
				}
				return;
			case 1:
				BrowserShapeBar browserShapeBar2 = (BrowserShapeBar)this.target;
				View iconView = (ImageView)this.payload;
				float[] presets2 = BrowserShapeBar.PRESET_VALUES;
				if (iconView.getWidth() != 0 && browserShapeBar2.gridIndicator.getWidth() != 0) {
					int[] iconLocation = new int[2];
					int[] gridIndicatorLocation = new int[2];
					iconView.getLocationOnScreen(iconLocation);
					browserShapeBar2.gridIndicator.getLocationOnScreen(gridIndicatorLocation);
					float gridTargetX = browserShapeBar2.gridIndicator.getTranslationX() + (iconLocation[0] - gridIndicatorLocation[0]);
					// The same offset math as kind 0 is applied on both axes, so the grid
					// indicator's screen position matches the icon's.
					float gridTargetY = browserShapeBar2.gridIndicator.getTranslationY() + (iconLocation[1] - gridIndicatorLocation[1]);
					View gridIndicator = browserShapeBar2.gridIndicator;
					if (this.animate) {
						gridIndicator.animate().translationX(gridTargetX).translationY(gridTargetY).setDuration(160L).start();
					} else {
						gridIndicator.setTranslationX(gridTargetX);
						browserShapeBar2.gridIndicator.setTranslationY(gridTargetY);
					}
				}
				return;
				
			case 2:
				Activity activity = (Activity)target;
				String Provider = (String)payload;
				// The helper's pending reference is cleared before any early return below.
				DesktopShortcutHelper.pendingRunnable = null;
				if (activity.isFinishing()) {
					return;
				}
				// Does nothing once the app_tip preference desktop_shortcut_ready is true.
				if (activity.getApplicationContext().getSharedPreferences("app_tip", 0).getBoolean("desktop_shortcut_ready", false)) {
					return;
				}
				if (DesktopShortcutHelper.tryPinShortcut(activity, Provider)) {
					DesktopShortcutHelper.onShortcutAdded(activity);
					Toast.makeText(activity, R.string.shortcut_added_to_home, Toast.LENGTH_SHORT).show();
					return;
				} else if (this.animate && DesktopShortcutHelper.tryFallbackShortcut(activity, Provider)) {
					DesktopShortcutHelper.onFallbackShortcutAdded(activity);
					return;
				} else {
					Toast.makeText(activity, R.string.shortcut_pin_failed, Toast.LENGTH_SHORT).show();
					return;
				}

			case 3:
				FeatureConfigActivity featureConfigActivity = (FeatureConfigActivity)target;
				View tab = (View)payload;
				ViewGroup.LayoutParams layoutParams = featureConfigActivity.ballMoveBox.getLayoutParams();
				int width = tab.getWidth();
				int height = tab.getHeight();
				// Resizes the box only when its size differs from the tab's, avoiding a needless
				// layout pass.
				if (layoutParams.width != width || layoutParams.height != height) {
					layoutParams.width = width;
					layoutParams.height = height;
					featureConfigActivity.ballMoveBox.setLayoutParams(layoutParams);
				}
				float left = tab.getLeft();
				featureConfigActivity.ballMoveBox.setVisibility(View.VISIBLE);
				// Jumps without animation when animate is false or the box is fully transparent,
				// then makes it opaque and centers the tab.
				if (!animate || featureConfigActivity.ballMoveBox.getAlpha() == 0.0f) {
					featureConfigActivity.ballMoveBox.setTranslationX(left);
					featureConfigActivity.ballMoveBox.setAlpha(1.0f);
					featureConfigActivity.scrollToCenter(tab);
					return;
				}
				// The translation and the scale pulse below run together for 340 ms.
				ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(featureConfigActivity.ballMoveBox, View.TRANSLATION_X, featureConfigActivity.ballMoveBox.getTranslationX(), left);
				objectAnimatorOfFloat.setDuration(340L);
				objectAnimatorOfFloat.setInterpolator(new OvershootInterpolator(0.75f));
				// Longer moves get a stronger horizontal stretch. A 120 px move peaks at scale
				// 1.18, and a 50 px move peaks at 1.1.
				float f = (Math.abs(left - featureConfigActivity.ballMoveBox.getTranslationX()) > 80.0f ? 1.18f : 1.1f);
				ObjectAnimator objectAnimatorOfFloat2 = ObjectAnimator.ofFloat(featureConfigActivity.ballMoveBox, View.SCALE_X, 1.0f, f, 1.0f);
				objectAnimatorOfFloat2.setDuration(340L);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(objectAnimatorOfFloat, objectAnimatorOfFloat2);
				animatorSet.start();
				featureConfigActivity.scrollToCenter(tab);
				return;
			case 4:
				FloatingBallService view = (FloatingBallService)target;
				boolean[] results = (boolean[])this.payload;
				boolean bl = this.animate;
				// With the flag set, it hides the hint view and the popup panel if they are
				// visible. It sets results[0] only when the popup was closed, so results needs at
				// least one element.
				if (bl) {
					View _w = view.overlayHintView;
					if (_w != null && _w.getVisibility() == View.VISIBLE)
						_w.setVisibility(View.GONE);
					_w = view.popupPanel;
					if (_w != null && _w.getVisibility() == View.VISIBLE) {
						results[0] = true;
						view.setPopupPanelVisibility(View.GONE);
					}
				} else {
					Context context = FloatingBallService.context;
				}
				return;
				
			case 5:
				FloatingBallService _this = (FloatingBallService)target;
				SavedDrawing favoritePic = (SavedDrawing)payload;
				Context context = FloatingBallService.context;
				// The floating view registered as singleMove is removed whether or not favoriting
				// succeeded.
				FloatWindowUtils.removeFloatView("singleMove");
				if (this.animate) {
					OverlayToastUtil.showOverlayToast(FloatingBallService.context, _this.getString(R.string.file_manager_favorited), 2000);
					// In favorites mode the whole list reloads. Otherwise the drawing is removed
					// in place, if the adapter finds it, and the empty state is refreshed.
					if (_this.favoritesMode) {
						_this.reloadSavedDrawings();
					} else if (_this.savedDrawingAdapter != null && _this.savedDrawingList != null) {
						int _pos = _this.savedDrawingAdapter.indexOfDrawing(favoritePic);
						if (_pos >= 0) _this.savedDrawingAdapter.removeDrawingAt(_pos);
						_this.savedDrawingList.post(new FloatingBallTask(_this, 9));
						FloatingBallService.updateEmptyState(_this.savedDrawingAdapter, _this.savedDrawingList, _this.savedDrawingEmptyView);
					}
				} else {
					OverlayToastUtil.showOverlayToast(FloatingBallService.context, _this.getString(R.string.file_manager_favorite_failed), 2000);
				}
				return;
				
			default:
				StyleSquareActivity styleSquareActivity = (StyleSquareActivity)target;
				List list = (List)payload;
				List<StyleSquareActivity.StyleItem> list2 = styleSquareActivity.items;
				// The flag records whether more pages exist and shows or hides the loading footer
				// to match.
				styleSquareActivity.hasMore = animate;
				styleSquareActivity.adapter.hasLoadingFooter = animate;
				// Page 1 replaces the list, and the no-result toast appears only for an empty
				// first page during a search.
				if (styleSquareActivity.page == 1) {
					list2.clear();
					if (styleSquareActivity.searching && list.isEmpty()) {
						Toast.makeText((Context) styleSquareActivity, (CharSequence) styleSquareActivity.getString(R.string.style_search_no_result), Toast.LENGTH_SHORT).show();
					}
				}
				// Skip styles that are already listed
				Set<Integer> setHashSet = new HashSet<>();
				// Collects the ids already listed, including those kept from earlier pages.
				Iterator<StyleSquareActivity.StyleItem> it = list2.iterator();
				while (it.hasNext()) {
					setHashSet.add(it.next().styleId);
				}
				Iterator it2 = list.iterator();
				while (it2.hasNext()) {
					StyleSquareActivity.StyleItem styleItem = (StyleSquareActivity.StyleItem) it2.next();
					// Adds an item only if its styleId is new, which also removes duplicates
					// within the page. For example, existing ids {3,5} and a page [5,7,7] add a
					// single item 7.
					if (!setHashSet.contains(styleItem.styleId)) {
						list2.add(styleItem);
						setHashSet.add(styleItem.styleId);
					}
				}
				styleSquareActivity.adapter.notifyDataSetChanged();
				// The loading flag is cleared only after the adapter has been notified.
				styleSquareActivity.loading = false;
				return;
		}
	}
}
