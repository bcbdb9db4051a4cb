package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of the toolbar's expand/collapse animation (FloatingBallAnimRunnable): a collapsed row goes,
 * and the icons are refreshed.
 */
class ToolbarExpandAnimatorListener extends AnimatorListenerAdapter {
    public final FloatingBallService service;
    public final View contentContainer;
    public final Runnable refreshIcons;

    public ToolbarExpandAnimatorListener(FloatingBallService service, View contentContainer, Runnable refreshIcons) {
        this.service = service;
        this.contentContainer = contentContainer;
        this.refreshIcons = refreshIcons;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.service.expandAnimator == animation) {
            this.service.expandAnimator = null;
        }
        // A collapse ends at alpha 0: the row leaves the layout.
        if (this.contentContainer != null && this.contentContainer.getAlpha() == 0f) {
            this.contentContainer.setVisibility(View.GONE);
        }
        if (this.refreshIcons != null) {
            this.refreshIcons.run();
        }
    }
}
