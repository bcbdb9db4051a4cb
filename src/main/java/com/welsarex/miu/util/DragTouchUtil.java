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

/**
 * 悬浮窗拖动类
 */
public abstract class DragTouchUtil {
    static final String TAG = "DragTouchUtil";


    /**
     * 为可拖动视图设置触摸监听
     *
     * @param topPainting    纵向边界限制时使用的顶部偏移
     * @param touchView      接收触摸事件的视图（通常为拖动按钮）
     * @param draggableView  被拖动的视图（通常为整个悬浮窗根布局）
     * @param layoutParams   被拖动视图的默认状态下窗口参数
     * @param windowManager  WindowManager实例
     * @param onDragEnd      拖动结束回调
     * @param onDragMove     拖动移动回调，可为null
     */
    public static void makeDraggable(int topPainting,
                                     View touchView,
                                     View draggableView,
                                     WindowManager.LayoutParams layoutParams,
                                     WindowManager windowManager,
                                     DragEndCallback onDragEnd,
                                     DragMoveCallback onDragMove) {

        // All four are required. On null it logs and returns without installing a listener, so
        // nothing is draggable. onDragMove may be null, but onDragEnd is called at every drag end
        // without a check.
        if (touchView == null || draggableView == null || layoutParams == null || windowManager == null) {
            Log.e(TAG, "makeDraggable 失败：参数不能为空");
            return;
        }

        // Drag state lives in the listener (DraggableWindowTouchListener), so each makeDraggable call gets its own
        // state and replaces any earlier touch listener on touchView.
        touchView.setOnTouchListener(new DraggableWindowTouchListener(topPainting, touchView, draggableView, layoutParams, windowManager, onDragEnd, onDragMove));
    }

    /**
     * 拖动移动回调接口
     */
    public interface DragMoveCallback {
        /**
         * Called after each applied MOVE with the clamped position.
         */
        void onDragMove(int finalX, int finalY);
    }

    /**
     * 拖动结束回调接口
     */
    public interface DragEndCallback {
        /**
         * 拖动结束后触发
         *
         * @param finalX 最终窗口X坐标
         * @param finalY 最终窗口Y坐标
         */
        void onDragEnd(int finalX, int finalY);
    }
}
