/*
 * Drag events are sent straight to dragListener, and not down to the children, when the dragged
 * view's current parent is one of acceptedParents. The dragged view is the drag's local state, and
 * the parent is matched by identity. Every other event, and every event while no listener or
 * parent is set, goes through normal LinearLayout dispatch. Each entry in acceptedParents is cast
 * to ViewGroup, so the list must hold only ViewGroups.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ToolStripDragHostLayout extends LinearLayout {
    public final ArrayList acceptedParents = new ArrayList();
    public View.OnDragListener dragListener;

    public ToolStripDragHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchDragEvent(DragEvent event) {
        if (dragListener != null) {
            ArrayList acceptedParents = this.acceptedParents;
            if (!acceptedParents.isEmpty()) {
                Object obj = event.getLocalState();
                if (obj instanceof View) {
                    ViewParent viewParent = ((View) obj).getParent();
                    int i = 0;
                    for (int count = acceptedParents.size(); i < count; i++) {
                        if (viewParent == ((ViewGroup) acceptedParents.get(i))) {
                            // Returning the listener's result means the children never see this
                            // event.
                            return dragListener.onDrag(this, event);
                        }
                    }
                }
            }
        }

        return super.dispatchDragEvent(event);
    }
}
