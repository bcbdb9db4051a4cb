package com.welsarex.miu.util;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import unnamed.MathStringUtil;

/** The touch listener of DragTouchUtil.makeDraggable: drags draggableView by touchView. */
public final class DraggableWindowTouchListener implements View.OnTouchListener {
    public final int topPainting;
    public final View touchView;
    public final View draggableView;
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    public final DragTouchUtil.DragEndCallback onDragEnd;
    public final DragTouchUtil.DragMoveCallback onDragMove;

    public DraggableWindowTouchListener(int topPainting, View touchView, View draggableView, WindowManager.LayoutParams layoutParams,
                           WindowManager windowManager, DragTouchUtil.DragEndCallback onDragEnd, DragTouchUtil.DragMoveCallback onDragMove) {
        this.topPainting = topPainting;
        this.touchView = touchView;
        this.draggableView = draggableView;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.onDragEnd = onDragEnd;
        this.onDragMove = onDragMove;
    }

    private float touchDownRawX;        // 触摸按下时的原始屏幕X坐标
    private float touchDownRawY;        // 触摸按下时的原始屏幕Y坐标
    private float startWindowX;         // 触摸按下时窗口X坐标
    private float startWindowY;         // 触摸按下时窗口Y坐标
    private boolean dragging;          // 是否正在拖动
    public boolean ignoreSettings;    // 是否为页面跳转忽略拖动判断
    private boolean moveBlocked;            // 移动是否阻断
    private ToolbarLongPressTask pendingLongPressTask; // 用于管理长按任务
    // A no-argument Handler binds to the calling thread's Looper, so makeDraggable must
    // run on a Looper thread, normally the main thread.
    private final Handler handler = new Handler();

    @Override
    public boolean onTouch(View buttonView, MotionEvent event) {
        switch (event.getAction()) {
            // Every later position is computed from this DOWN snapshot rather than the
            // previous MOVE, so rounding does not build up over a long drag.
            case MotionEvent.ACTION_DOWN:
                // 记录触摸按下时窗口位置和触摸位置
                startWindowX = layoutParams.x;
                startWindowY = layoutParams.y;
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                dragging = false;
                ignoreSettings = false;
                moveBlocked = false;

                // 发布长按检查任务
                pendingLongPressTask = new ToolbarLongPressTask(this, touchView);
                // The task gets this listener and fires 1000 ms after DOWN unless drag
                // start, UP or CANCEL removes it first.
                handler.postDelayed(pendingLongPressTask, 1000);

                return true; // 消费 DOWN，保证后续拖动事件能被收到

            case MotionEvent.ACTION_MOVE:
                // 计算触摸移动的偏移量
                float dx = event.getRawX() - touchDownRawX;
                float dy = event.getRawY() - touchDownRawY;

                //检测是否跳转页面方式为拖动式,若是则判断是否为小幅度作为超时判断的依据
                boolean isJumpMethodDrag =
                touchView.getContext().
                        getSharedPreferences("AppSettings",
                                Context.MODE_PRIVATE).
                        getBoolean("toolbar_move_method",false) ||
                touchView.getContext().
                        getSharedPreferences("AppSettings",
                                Context.MODE_PRIVATE).
                        getBoolean("ball_move_method",false);

                if(isJumpMethodDrag&&!ignoreSettings){
                    if ((Math.abs(dx) > 50) || (Math.abs(dy) > 50)) {moveBlocked = true;}
                    return true;
                } else if (!dragging && (Math.abs(dx) > 50 || Math.abs(dy) > 50)) {
                        dragging = true;
                        // 取消长按任务，避免冲突
                        if (pendingLongPressTask != null) {
                            handler.removeCallbacks(pendingLongPressTask);
                        }
                }

                if (dragging) {
                    // 根据重力方向计算新位置
                    int gravity = layoutParams.gravity & Gravity.END;
                    int newX = (int) (gravity == Gravity.END ? startWindowX - dx : startWindowX + dx);
                    int newY = (int) (startWindowY + dy);

                    // 获取屏幕尺寸
                    DisplayMetrics metrics = new DisplayMetrics();
                    // Real metrics include the system bars, so the bounds are the full
                    // physical screen.
                    windowManager.getDefaultDisplay().getRealMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;
                    int viewWidth = draggableView.getWidth();
                    int viewHeight = draggableView.getHeight();

                    // Before the first layout the view reports 0×0, and the position is
                    // then applied unclamped. The horizontal bound uses offset 0 and the
                    // vertical one uses topPainting.
                    if (viewWidth != 0 && viewHeight != 0) {
                        newX = MathStringUtil.clampOffset(screenWidth, viewWidth, newX, 0);
                        newY = MathStringUtil.clampOffset(screenHeight, viewHeight, newY, topPainting);
                    } else {
                        Log.w(DragTouchUtil.TAG, "视图宽高尚未测量完成，无法限制屏幕边界");
                    }

                    // 更新窗口参数并刷新视图
                    layoutParams.x = newX;
                    layoutParams.y = newY;
                    // layoutParams already holds the new position. If updateViewLayout
                    // throws, that is only logged and onDragMove is skipped for this
                    // event.
                    try {
                        windowManager.updateViewLayout(draggableView, layoutParams);
                        if (onDragMove != null) {
                            onDragMove.onDragMove(newX, newY);
                        }
                    } catch (Exception e) {
                        Log.e(DragTouchUtil.TAG, "更新窗口位置失败：" + e.getMessage());
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (pendingLongPressTask != null) {
                    handler.removeCallbacks(pendingLongPressTask);
                }

                if (!dragging) {
                    // 忽略设置或移动被阻断时不触发点击
                    if (ignoreSettings||(moveBlocked)) return true;

                    buttonView.performClick();
                    break;
                } else {
                    // 拖动结束，触发静止回调
                    int finalX = layoutParams.x;
                    int finalY = layoutParams.y;

                    onDragEnd.onDragEnd(finalX, finalY);
                }

                dragging = false;
                break;

            // CANCEL ends a drag without onDragEnd and without a click.
            case MotionEvent.ACTION_CANCEL:
                // 取消长按任务
                if (pendingLongPressTask != null) {
                    handler.removeCallbacks(pendingLongPressTask);
                }

                dragging = false;
                break;

            default:
                // Other actions, such as extra pointers, are not consumed.
                return false;
        }
        return true;
    }
}
