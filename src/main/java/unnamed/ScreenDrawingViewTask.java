/*
 * Dispatches one action on a ScreenDrawingView for each integer kind. The actions cover animation
 * ticks, long-press and mode-switch handling in the middle of a gesture, an idle timeout, closing
 * panels and menus, clearing a hint, and a capture sequence. Kind 12 captures, sleeps, then posts
 * kind 15 to the view's main handler, or kind 16 if interrupted, and both finish the capture.
 * Kinds 0 and 10 share one pattern. Each ends the current gesture with a synthetic up event and
 * commits any active path. It trims strokes and images back to counts recorded earlier, rebuilds
 * and notifies if anything was removed, switches mode, then starts a new gesture with a synthetic
 * down event at the recorded point.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.ScreenDrawingView;

import java.util.ArrayList;

public final class ScreenDrawingViewTask implements Runnable {
	public final int kind;
	public final ScreenDrawingView view;

	public ScreenDrawingViewTask(final ScreenDrawingView view, final int n) {
		this.kind = n;
		this.view = view;
	}

	@Override
	public final void run() {
		final int kind = this.kind;
		final ScreenDrawingView view = this.view;
		switch (kind) {
			default: {
				// The default kind is an animation tick. It does nothing once animating is false.
				if (view.animating) {
					view.stepAnimation();
					view.invalidate();
				}
				return;
			}
			case 0: {
				// Long press: finish the current stroke, drop what was added during the press and restart in mode 0
				if (view.longPressPending && !view.longPressHandled) {
					// Already in mode 0 there is nothing to switch to, so the press is cancelled
					// instead.
					if (ScreenDrawingView.currentMode == 0) {
						view.cancelLongPress();
						return;
					}
					if (!view.canHandleLongPress()) {
						view.resetLongPress();
						return;
					}
					view.longPressPending = false;
					view.longPressHandled = true;
					// Action 1 is ACTION_UP, which closes the stroke at the press point. The event
					// comes from obtain's pool, so it is recycled straight after use.
					final MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, view.longPressX, view.longPressY, 0);
					if (ScreenDrawingView.currentMode == 2) {
						view.endShapeGesture(upEvent);
					}
					else {
						view.endPenGesture(upEvent);
					}
					upEvent.recycle();
					if (view.activePath != null) {
						view.commitActivePath();
					}
					final ArrayList strokePaths = view.strokePaths;
					final ArrayList imageStates = view.imageStates;
					final ArrayList imagePositions = view.imagePositions;
					final ArrayList strokes = view.strokes;
					final ArrayList images = view.images;
					int changed = 0;
					// Images beyond longPressImageCount were added during the press and are popped
					// from the end. Positions and states at the same index are removed only when
					// those lists are that long. A count of -1 means no snapshot and skips the
					// trim. Example: a count of 2 with 4 images removes index 3, then index 2.
					if (view.longPressImageCount >= 0 && view.longPressImageCount < images.size()) {
						while (images.size() > view.longPressImageCount) {
							final int last = images.size() - 1;
							images.remove(last);
							if (last < imagePositions.size()) {
								imagePositions.remove(last);
							}
							if (last < imageStates.size()) {
								imageStates.remove(last);
							}
							changed = 1;
						}
					}
					// Strokes are trimmed the same way. A path is popped per stroke only while
					// strokePaths is still longer than the recorded count, so the two lists may
					// differ in length.
					if (view.longPressStrokeCount >= 0 && view.longPressStrokeCount < strokes.size()) {
						while (strokes.size() > view.longPressStrokeCount) {
							strokes.remove(strokes.size() - 1);
							if (strokePaths.size() > view.longPressStrokeCount) {
								strokePaths.remove(strokePaths.size() - 1);
							}
							changed = 1;
						}
					}
					if (changed != 0) {
						view.rebuildCache();
						view.notifyHistoryChanged();
					}
					// Resetting to -1 means a later trim needs a fresh count, not this one.
					view.longPressImageCount = -1;
					view.longPressStrokeCount = -1;
					view.setDrawingMode(0);
					if (view.getContext() instanceof FloatingBallService) {
						((FloatingBallService)view.getContext()).refreshToolbar();
					}
					// Action 0 is ACTION_DOWN and restarts the gesture at the same point in mode
					// 0. shapeGestureEnabled picks shape or pen handling.
					final MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, view.longPressX, view.longPressY, 0);
					if (view.shapeGestureEnabled) {
						view.beginShapeGesture(downEvent, view.longPressX, view.longPressY);
					}
					else {
						view.beginPenGesture(downEvent);
					}
					downEvent.recycle();
				}
				return;
			}
			case 1: {
				int defaultValue = ScreenDrawingView.DEFAULT_VALUE;
				view.refreshOverlay();
				return;
			}
			case 12: {
				final Handler mainHandler = view.mainHandler;
				try {
					// The sleep blocks the thread running this task for 350 ms before the
					// follow-up is posted. Kind 15 on success and kind 16 on interrupt both reach
					// finishCapture through mainHandler.
					view.prepareCapture();
					view.captureTo(view.captureTarget);
					Thread.sleep(350L);
					mainHandler.post(new ScreenDrawingViewTask(view, 15));
					return;
				}
				catch (InterruptedException ex) {
					ex.printStackTrace();
					mainHandler.post(new ScreenDrawingViewTask(view, 16));
					return;
				}
			}
			case 2: {
				// Fires only while idle checking is active and more than 1000 ms have passed since
				// lastActivityTime. Example: at exactly lastActivityTime + 1000 it still returns.
				if (!view.idleCheckActive || System.currentTimeMillis() <= view.lastActivityTime + 1000L) {
					return;
				}
				view.onIdleTimeout();
				return;
			}
			case 13: {
				view.hintShowing = false;
				view.hintView = null;
				return;
			}
			case 18: {
				int defaultValue = ScreenDrawingView.DEFAULT_VALUE;
				view.restoreToolbar();
				view.restorePanels();
				return;
			}
			case 17:
			case 8: {
				int defaultValue = ScreenDrawingView.DEFAULT_VALUE;
				view.closeOptionPanel();
				return;
			}
			case 14:
			case 7: {
				int defaultValue = ScreenDrawingView.DEFAULT_VALUE;
				view.closeToolPanel();
				return;
			}
			case 11:
			case 5: {
				final int defaultValue = ScreenDrawingView.DEFAULT_VALUE;
				view.closeMenu();
				return;
			}
			case 19:
			case 6:
			case 4:
			case 3:
			case 9: {
				final int defaultValue = ScreenDrawingView.DEFAULT_VALUE;
				view.closePanels();
				return;
			}
			case 16:
			case 15: {
				final int defaultValue = ScreenDrawingView.DEFAULT_VALUE;
				view.finishCapture();
				return;
			}
			case 10: {
				// Mode switch: finish the current stroke, drop what was added meanwhile and restart in mode 6
				if (!view.modeSwitchPending || view.modeSwitchHandled) {
					return;
				}
				if (ScreenDrawingView.currentMode == 6) {
					view.cancelModeSwitch();
					return;
				}
				view.modeSwitchPending = false;
				view.modeSwitchHandled = true;
				final MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, view.modeSwitchX, view.modeSwitchY, 0);
				if (ScreenDrawingView.currentMode == 2) {
					view.endShapeGesture(upEvent);
				}
				else {
					view.endPenGesture(upEvent);
				}
				upEvent.recycle();
				if (view.activePath != null) {
					view.commitActivePath();
				}
				final ArrayList strokePaths = view.strokePaths;
				final ArrayList imageStates = view.imageStates;
				final ArrayList imagePositions = view.imagePositions;
				final ArrayList strokes = view.strokes;
				final ArrayList images = view.images;
				boolean imagesChanged = false;
				if (view.modeSwitchImageCount >= 0 && view.modeSwitchImageCount < images.size()) {
					// Removal runs from the highest index down, so lower indices stay valid.
					// Boxing i as an Object makes the removal work by value, taking the index i
					// itself out of selectedImageIndices.
					for (int i = images.size() - 1; i >= view.modeSwitchImageCount; --i) {
						view.selectedImageIndices.remove((Object)i);
						images.remove(i);
						if (i < imagePositions.size()) {
							imagePositions.remove(i);
						}
						if (i < imageStates.size()) {
							imageStates.remove(i);
						}
					}
					imagesChanged = true;
				}
				int changed;
				// changed is 1 if either images or strokes were trimmed, so a single rebuild and
				// notify covers both.
				if (view.modeSwitchStrokeCount >= 0 && view.modeSwitchStrokeCount < strokes.size()) {
					for (int j = strokes.size() - 1; j >= view.modeSwitchStrokeCount; --j) {
						strokes.remove(j);
						if (j < strokePaths.size()) {
							strokePaths.remove(j);
						}
					}
					changed = 1;
				}
				else {
					changed = (imagesChanged ? 1 : 0);
				}
				if (changed != 0) {
					view.rebuildCache();
					view.notifyHistoryChanged();
				}
				view.modeSwitchImageCount = -1;
				view.modeSwitchStrokeCount = -1;
				view.setDrawingMode(6);
				if (view.getContext() instanceof FloatingBallService) {
					((FloatingBallService)view.getContext()).refreshToolbar();
				}
				final MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, view.modeSwitchX, view.modeSwitchY, 0);
				// Unlike kind 0, the restart always uses beginShapeGesture, whatever
				// shapeGestureEnabled holds.
				view.beginShapeGesture(downEvent, view.modeSwitchX, view.modeSwitchY);
				downEvent.recycle();
				return;
			}
		}
	}
}
