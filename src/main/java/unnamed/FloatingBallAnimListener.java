/*
 * Drives a floating ball and its menu from value animators; the mode picks which property each
 * frame writes. Modes 0, 1, 3 and 4 copy an integer value into the ball's window x or y and push
 * the layout to the window manager. Modes 2 and 5 copy a float into a target view's alpha when
 * alpha animation is on. Any other mode sets the locked menu's rotation offset. The integer modes
 * need an int-valued animator and the others a float one, or the cast fails.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.welsarex.miu.service.FloatingBallService;

public final class FloatingBallAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final FloatingBallService service;
    public FloatingBallAnimListener(FloatingBallService service, int mode) {
     this.mode = mode;
        this.service =service;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode){
            case 0:{
                service.ballParams.x = (Integer) animation.getAnimatedValue();
            try {
                    service.windowManager.updateViewLayout(service.ballView, service.ballParams);
            } catch (IllegalArgumentException ignored) {}
            break;
            }
            case 1:{
                service.ballParams.y = (Integer) animation.getAnimatedValue();
                try {
                    service.windowManager.updateViewLayout(service.ballView, service.ballParams);
            } catch (IllegalArgumentException ignored) {}
            break;
            }
            case 2:{
                if (service.alphaAnimationEnabled) {
                    float currentAlpha = (Float) animation.getAnimatedValue();
                    if (service.alphaTargetView != null) service.alphaTargetView.setAlpha(currentAlpha);
                }
                break;
            }
            case 3:{
                // A null ball, or one with no parent, has been removed, so the animation is
                // stopped instead of writing positions for a detached view.
                if (service.ballView != null && service.ballView.getParent() != null) {
                    service.ballParams.x = (Integer) animation.getAnimatedValue();
                    try {
                    service.windowManager.updateViewLayout(service.ballView, service.ballParams);
                } catch (IllegalArgumentException ignored) {
                    animation.cancel(); //取消动画
                }
                } else {
                    animation.cancel();
                }
                break;
            }
            case 4:{
                // 检查悬浮球是否仍存在
                if (service.ballView != null && service.ballView.getParent() != null) {
                    int animatedX = (Integer) animation.getAnimatedValue();

                    // 安全更新布局
                    try {
                        // 更新到 WindowManager
                        service.ballParams.x = animatedX;
                        service.windowManager.updateViewLayout(service.ballView, service.ballParams);
                         // 动画过程中同步更新菜单位置
                        if (service.menuShowing && service.menuFollowsBall && service.menuView != null && service.menuLayoutParams != null && !service.isMenuAnimating) {
                            service.updateMenuPosition(false);
                        }
                    } catch (IllegalArgumentException ignored) {
                        // 视图已被移除，取消动画
                        animation.cancel();
                        // The flag is cleared along with the cancel, so a stopped ball animation
                        // does not leave the menu marked as animating.
                        service.isMenuAnimating = false;
                    }
                } else {
                    // 悬浮球不存在，取消动画
                    animation.cancel();
                    service.isMenuAnimating = false;
                }
                break;
            }
            case 5:{
                if (service.alphaAnimationEnabled) {
                    float currentAlpha = (Float) animation.getAnimatedValue();
                    if (service.alphaTargetView != null) service.alphaTargetView.setAlpha(currentAlpha);
                }
                break;
            }
            default:{
                if (service.lockedMenu != null) {
                service.lockedMenu.setRotationOffsetDeg((Float) animation.getAnimatedValue());
            }
            break;
            }
        }
    }
}
