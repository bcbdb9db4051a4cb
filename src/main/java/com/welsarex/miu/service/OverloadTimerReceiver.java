/*
 * Drives the floating ball's edge hiding from the ACTION_OVERLOAD_TIMER broadcast, rereading
 * switch_hidden_edge on every broadcast. When the switch is off, pending hide callbacks are
 * dropped and the ball is reset. When it is on, an immediate_hide extra hides the ball at once. A
 * hide_distance extra either fades an untucked ball or slides a tucked ball to the zero-distance
 * position. Otherwise the service's timeout handling runs. It shares the service's handler,
 * animators, layout params and its isTucked and isAnimating flags.
 */
package com.welsarex.miu.service;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;

import unnamed.FloatingBallAnimListener;

class OverloadTimerReceiver extends BroadcastReceiver {

    public final FloatingBallService service;

    public OverloadTimerReceiver(FloatingBallService service) {this.service = service;}

    @Override
    public final void onReceive(Context context, Intent intent) {
        // removeCallbacksAndMessages(null) on this shared handler clears every pending task and
        // message on it, not only the ones this receiver posted.
        final Handler handler = service.hideHandler;
        if ("com.welsarex.miu.ACTION_OVERLOAD_TIMER".equals(intent.getAction())) {
            // 读取贴边隐藏开关
            service.hiddenEdgeEnabled = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                    .getBoolean("switch_hidden_edge", false);

            boolean immediateHide = intent.getBooleanExtra("immediate_hide", false);

            // 开关没开,移除待执行的任务并恢复常规状态
            if (!service.hiddenEdgeEnabled) {
                handler.removeCallbacksAndMessages(null);
                service.resetEdgeHide();
            } else {
                if (immediateHide) {
                    // 触摸触发 - 立即隐藏
                    handler.removeCallbacksAndMessages(null);
                    service.hideToEdge();
                } else {
                    // 检测是否为零距离模式
                    if (intent.hasExtra("hide_distance")) {
                        // 零距离模式
                        if (!service.isTucked) {
                            // 非收纳状态,执行透明度模式的隐藏
                            int alphaValue = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                                    .getInt("hidden_edge_alpha", 40);
                            // 透明度图标模式:直接设置视图透明度,不改变位置
                            service.ballView.setAlpha(alphaValue / 100f);
                            // The alpha setting is a percentage, so the default 40 becomes 0.4 and
                            // is applied before hideToEdge. Pending callbacks are cleared first so
                            // a queued hide does not run on top of this one.
                            handler.removeCallbacksAndMessages(null);
                            service.hideToEdge();
                        } else {
                            // 收纳状态下,播放收纳/恢复动画
                            if (service.ballView != null && service.ballView.getParent() != null) {
                                if (service.isTucked) { // 再次确认处于收纳状态
                                    // 动画中断防护
                                    try {
                                        // Any running edge animation is cancelled so two animators
                                        // never move the ball at once; exceptions thrown while
                                        // cancelling are swallowed.
                                        if (service.edgeAnimator != null && service.edgeAnimator.isRunning()) {
                                            service.edgeAnimator.cancel();
                                        }
                                        if (service.edgeAnimatorSet != null && service.edgeAnimatorSet.isRunning()) {
                                            service.edgeAnimatorSet.cancel();
                                        }
                                    } catch (Exception ignored) {}

                                    DisplayMetrics metrics = new DisplayMetrics();
                                    service.windowManager.getDefaultDisplay().getMetrics(metrics);
                                    int screenWidth = metrics.widthPixels;
                                    int ballWidth = service.ballView.getWidth();

                                    // 根据零距离设置计算目标位置
                                    int hideDistance = service.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
                                            .getInt("hide_distance", -30);
                                    // The stored hide_distance defaults to -30. It goes through
                                    // convertHideDistance and is then multiplied by density to get
                                    // pixels.
                                    int distancePixels = (int)(service.convertHideDistance(hideDistance) * service.density);
                                    // 判断当前在左侧还是右侧
                                    boolean isCurrentlyOnLeft = service.ballParams.x <= (screenWidth / 2 - ballWidth / 2);
                                    // On the left the target is distancePixels from the left edge;
                                    // on the right it is mirrored, for example 1080 - 120 - 30 =
                                    // 930 for a 30 pixel distance.
                                    int targetX = isCurrentlyOnLeft ? distancePixels : (screenWidth - ballWidth - distancePixels);

                                    service.edgeAnimator = ValueAnimator.ofInt(service.ballParams.x, targetX);
                                    // The slide runs 150 ms with an accelerate-decelerate curve,
                                    // and isAnimating is raised just before start.
                                    service.edgeAnimator.setDuration(150L);
                                    service.edgeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                    service.edgeAnimator.addUpdateListener(new FloatingBallAnimListener(service, 3));
                                    service.isAnimating = true;
                                    service.edgeAnimator.addListener(new EdgeHideTimerAnimatorListener(service));
                                    service.edgeAnimator.start();
                                }
                            }
                        }
                    } else {
                        // 正常模式(超时触发)
                        service.onHideTimeout();
                    }
                }
            }
        }
    }
}
