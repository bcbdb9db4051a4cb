/*
 * Lets a floating button in BrowserActivity be dragged, then snaps it to the nearer side. Its
 * state is kept in one-element arrays passed in from outside, so the code that creates the
 * listener shares it. downPoint holds the raw touch-down point, startTranslation the translation
 * at touch-down, and dragging whether the slop has been passed. A down event records the start and
 * returns false, so clicks still reach the view. A move past touchSlop starts a drag that follows
 * the finger within limits. Up or cancel ends the drag with an animated snap.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.welsarex.miu.activity.BrowserActivity;

/**
 浏览器浮动按钮的 拖拽触摸监听器。
 */
public final class BrowserDragTouchListener implements View.OnTouchListener {
    public final BrowserActivity activity;
    public final float[] downPoint;
    public final float[] startTranslation;
    public final boolean[] dragging;
    public final int touchSlop;

    /** 初始化*/
    public BrowserDragTouchListener(final BrowserActivity activity, final float[] downPoint, final float[] startTranslation, final boolean[] dragging, final int touchSlop) {
        this.activity = activity;
        this.downPoint = downPoint;
        this.startTranslation = startTranslation;
        this.dragging = dragging;
        this.touchSlop = touchSlop;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        String extraUrl = BrowserActivity.EXTRA_URL;
        int action = event.getActionMasked();
        float[] downPoint = this.downPoint;
        float[] startTranslation = this.startTranslation;
        boolean[] isDragging = this.dragging;

        // The action codes are MotionEvent constants: 0 is DOWN, 1 is UP, 2 is MOVE and 3 is
        // CANCEL.
        if (action != 0) {
            BrowserActivity browserActivity = this.activity;
            if (action != 1) {
                if (action == 2) {
                    float dx = event.getRawX() - downPoint[0];
                    float dy = event.getRawY() - downPoint[1];

                    if (!isDragging[0]) {
                        float touchSlop = this.touchSlop;
                        // The slop is checked on each axis separately. With touchSlop 8, a move of
                        // dx 5 and dy 9 starts a drag.
                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            isDragging[0] = true;
                            if (view.getParent() != null) {
                                // Once a drag starts, the parent is asked not to intercept the
                                // gesture, and the view stops being clickable, so lifting the
                                // finger does not also fire a click.
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            view.setClickable(false);
                        }
                    }

                    if (isDragging[0]) {
                        // The new translation is the start translation plus the total finger
                        // offset since down, not a step added on each event, so errors do not add
                        // up.
                        float newX = startTranslation[0] + dx;
                        view.setTranslationX(browserActivity.clampTranslationX(view, newX));
                        float newY = startTranslation[1] + dy;

                        // 将垂直位移限制在容器内，上下各留 4dp 边距
                        if (browserActivity.contentContainer != null) {
                            float viewHeight = browserActivity.getResources().getDisplayMetrics().density * 4.0f; 
                            // The limits are translations relative to the view's layout top. For
                            // example, at density 2 with a 4 dp margin of 8 px, top 100, container
                            // height 1000 and view height 200, topLimit is -92 and bottomLimit is
                            // 692.
                            float topLimit = viewHeight - view.getTop();
                            float bottomLimit = browserActivity.contentContainer.getHeight() - viewHeight - view.getHeight() - view.getTop();
                            // If the container is too short for the view plus both margins, the
                            // limits cross, and the view is centred between them instead of
                            // clamped.
                            if (topLimit > bottomLimit) {
                                newY = (topLimit + bottomLimit) / 2.0f;
                            } else {
                                newY = Math.max(topLimit, Math.min(bottomLimit, newY));
                            }
                        }
                        view.setTranslationY(newY);
                        return true;
                    }
                    return false;
                }
                // Any other action code returns whether a drag is in progress, so those events are
                // consumed only during a drag.
                if (action != 3) {
                    return isDragging[0];
                }
            }
            
            // UP and CANCEL both reach this point. A press that never passed the slop returns
            // false, so normal click handling goes on.
            if (isDragging[0]) {
                isDragging[0] = false;
                if (browserActivity.contentContainer != null) {
                    float margin = browserActivity.getResources().getDisplayMetrics().density * 8.0f;
                    float barWidth = browserActivity.contentContainer.getWidth();
                    float btnWidth = view.getWidth();
                    float finalLeft = view.getLeft() + view.getTranslationX();

                    float rightTarget = barWidth - margin - btnWidth - view.getLeft();
                    float leftTarget = margin - view.getLeft();

                    // 根据最终位置 就近吸附到左/右 边缘
                    float targetTx = (finalLeft + btnWidth / 2.0f < barWidth / 2.0f) ? leftTarget : rightTarget;
                    targetTx = browserActivity.clampTranslationX(view, targetTx);

                    ViewPropertyAnimator animator = view.animate().translationX(targetTx).setDuration(180);
                    ViewAnimatorHelper.startOvershoot(1.5f, animator);
                }
                
                view.post(new ViewAnimationRunnable(9, view));
                return true;
            }
            return false;
        }

        // Raw screen coordinates are used, so the offset is not affected by the view's own
        // movement during the drag.
        downPoint[0] = event.getRawX();
        downPoint[1] = event.getRawY();
        startTranslation[0] = view.getTranslationX();
        startTranslation[1] = view.getTranslationY();
        isDragging[0] = false;
        return false;
    }
}
