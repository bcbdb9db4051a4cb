/*
 * A Runnable posted to views to place a floating toolbar at a point. Modes 0 and 1 position a
 * NotesManager's image toolbar, and any other mode snaps a BrowserDrawingToolbar to a drag
 * position. The target is held as Object and cast per mode, so the mode must match the target's
 * type or a ClassCastException follows. Mode 0 checks that the toolbar and its container have
 * sizes and, if not, reposts itself in mode 1.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.view.BrowserDrawingToolbar;

    public final class PostedViewAction implements Runnable {
        public final Object target;public final float x;  public final float y;
        public final int mode;
        public PostedViewAction(Object target, float x, float y,int mode) {
            this.mode=mode;
            this.target=target;this.x= x;this.y= y;}
        @Override public void run() {
            switch (mode){
                case 0: NotesManager manager = (NotesManager) target;
                        try {
                            int wvW = manager.imageToolbarContainer.getWidth();
                            int wvH = manager.imageToolbarContainer.getHeight();
                            int reboundW = manager.imageToolbarView.getWidth();
                            int reboundH = manager.imageToolbarView.getHeight();
                            // Ready only when all four sizes are positive; any zero means layout
                            // has not given that view a size yet.
                            boolean ready = (wvW > 0 && wvH > 0 && reboundW > 0 && reboundH > 0);
                            if (!ready) {
                                // 再次延迟重试一次（非阻塞）
                                manager.imageToolbarView.postDelayed(new PostedViewAction(manager, x, y,1), 50L);
                            } else {
                                           manager.showAtPosition(x, y);
                                  }
                           } catch (Exception e) {
                                  // If measuring or showing throws, the toolbar is at least made
                                  // visible where it already is.
                                  manager.imageToolbarView.setVisibility(View.VISIBLE);
                                    }
                 break;
                case 1:((NotesManager)target).showAtPosition(x, y);break;
                default:BrowserDrawingToolbar toolbar=(BrowserDrawingToolbar)target;
                       toolbar.snapToDragPosition(x,y);
                        break;
            }

        }
    }
