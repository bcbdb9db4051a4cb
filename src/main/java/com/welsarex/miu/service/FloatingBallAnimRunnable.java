/*
 * Runs one of three posted jobs for the floating ball service, and the constructor that was used
 * fixes which one. The first job fades and scales the expanded toolbar view in or out. The other
 * two hand an area screenshot callback or a hidden-UI screenshot callback to the service through
 * postAction. The fields target, payload and show hold different types in each job, and run()
 * picks the matching private method, which casts them back.
 */
package com.welsarex.miu.service;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * 浮球动画执行类
 * 用于处理展开/收起动画以及相关的延后任务
 */
public final class FloatingBallAnimRunnable implements Runnable {
    /**
     * 0 comes from the View constructor, 1 from the Rect constructor and 2 from the screenshot
     * constructor.
     */
    public final int mode;
    public final FloatingBallService service;
    /**
     * In mode 0 this is the View, in mode 1 the Rect and in mode 2 the boolean array; payload is
     * the Runnable, the type tag or the ScreenshotCallback.
     */
    public final Object target;
    public final Object payload;
    public final boolean show;

    /**
     * 构造函数
     * @param view 要展开的视图
     * @param anim 是否为展开动画
     * @param implClass 动画监听器使用的 Runnable
     */
    public FloatingBallAnimRunnable(FloatingBallService service, View view, boolean anim, Runnable implClass) {
        this.mode = 0;
        this.service = service;
        this.target = view;
        this.show = anim;
        this.payload = implClass;
    }

    public FloatingBallAnimRunnable(FloatingBallService service, Rect rectangle, String specialCaseName, boolean showAnnotation) {
        this.mode = 1;
        this.service = service;
        this.target = rectangle;
        this.payload = specialCaseName;
        this.show = showAnnotation;
    }

    public FloatingBallAnimRunnable(FloatingBallService service, boolean captureSuccess, boolean[] captureDone, MediaProjectionService.ScreenshotCallback capturedImport) {
        this.mode = 2;
        this.service = service;
        this.show = captureSuccess;
        this.target = captureDone;
        this.payload = capturedImport;
    }

    @Override
public void run() {
    switch (mode) {
        case 0:
            runScaleAnim();
            break;
        case 1:
            postRectTask();
            break;
        default:
            // Mode 2 and any other value other than 0 or 1 end up here.
            postScreenshotTask();
            break;
    }
}
/**
 * 提交带区域参数的任务
 */
private void postRectTask() {
    Rect itemRect = (Rect) target;
    String typeTag = (String) payload;
    Context context = FloatingBallService.context;

    // The rect, tag and show flag are passed unchanged to a new AreaScreenshotCallback, and the
    // service decides when it runs.
    service.postAction(new AreaScreenshotCallback(service, itemRect, typeTag, show));
}
/**
 * 提交截屏回调相关任务
 */
private void postScreenshotTask() {
    boolean[] isMenuClosed = (boolean[]) target;
    MediaProjectionService.ScreenshotCallback callback = (MediaProjectionService.ScreenshotCallback) payload;
    Context context = FloatingBallService.context;

    service.postAction(new UiHiddenScreenshotCallback(service, show, isMenuClosed, callback));
}
/**
 * 展开/收起缩放动画
 */
private void runScaleAnim() {
    View contentContainer = (View) target;
    Runnable refreshIcons = (Runnable) payload;
    // 重置动画状态
    service.animationPending = false;
    // 检查当前展开视图
    if (service.expandedView != contentContainer) {
        // The flag is already cleared above. If another toggle has replaced or removed the
        // expanded view since this was posted, the stale run stops here and animates nothing.
        return;
    }
    // 刷新布局
    service.updateLayout();
    // 设置pivot点，用于缩放动画
    if (contentContainer != null) {
        // The pivot sits on the edge the ball is docked to, so the panel grows out of it. For
        // example, a horizontal panel 300 px wide that is not at the start scales around x = 300
        // (its right edge) and the middle of its height.
        if (service.isHorizontal) {
            // 水平方向：以左/右边缘为缩放中心
            contentContainer.setPivotX(service.isAtStart ? 0 : contentContainer.getWidth());
            contentContainer.setPivotY(contentContainer.getHeight() / 2f);
        } else {
            // 垂直方向：以上/下边缘为缩放中心
            contentContainer.setPivotX(contentContainer.getWidth() / 2f);
            contentContainer.setPivotY(service.isAtStart ? 0 : contentContainer.getHeight());
        }
    }
    // 设置初始状态
    contentContainer.setAlpha(show ? 0.0f : 1.0f);
    // The start values match the first keyframe of the animators below, so the view does not show
    // at full size for a frame before the animation begins.
    contentContainer.setScaleX(show ? 0.0f : 1.0f);
    contentContainer.setScaleY(!show ? 1.0f : 0.0f);
    // 创建组合动画
    AnimatorSet animatorSet = new AnimatorSet();
    if (show) {
        // 从小到大展开动画 (0 -> 1)
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentContainer, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentContainer, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentContainer, "scaleY", 0f, 1f);
        animatorSet.playTogether(alpha, scaleX, scaleY);
        // Showing takes 220 ms and eases out with a decelerate curve; hiding below is shorter at
        // 180 ms and speeds up toward the end.
        animatorSet.setDuration(220);
        animatorSet.setInterpolator(new DecelerateInterpolator(1.4f));
    } else {
        // 从大到小收缩动画 (1 -> 0)
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentContainer, "alpha", 1f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentContainer, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentContainer, "scaleY", 1f, 0f);
        animatorSet.playTogether(alpha, scaleX, scaleY);
        animatorSet.setDuration(180);
        animatorSet.setInterpolator(new AccelerateInterpolator(1.2f));
    }
    // 添加动画监听器
    animatorSet.addListener(new ToolbarExpandAnimatorListener(service, contentContainer, refreshIcons));
    // The running set is kept on the service so it can be reached while it plays; the listener
    // gets the view and the icon refresh Runnable.
    service.expandAnimator = animatorSet;
    animatorSet.start();
}
}
