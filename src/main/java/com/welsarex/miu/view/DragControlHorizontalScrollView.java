package com.welsarex.miu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view of the toolbar preview. While a child is being dragged (a tool icon moved
 * to a new place) the scroll view keeps its hands off the touch, so the drag is not taken over by
 * scrolling.
 */
public class DragControlHorizontalScrollView extends HorizontalScrollView {
    public boolean dragging;

    public DragControlHorizontalScrollView(Context context) {
        super(context);
    }

    public DragControlHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragControlHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !this.dragging && super.onInterceptTouchEvent(ev);
    }
}
