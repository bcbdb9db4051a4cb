/*
 * Makes one view mirror another's size and horizontal position: the target takes the source's
 * current width and height and is shifted by the source's left edge. Mode 0 only resizes and moves
 * the target; any other mode also makes it visible afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welsarex.miu.service.FloatingBallService;

public final class LayoutSyncRunnable implements Runnable {
    public final int mode;
    public final View target;
    public final View source;

    public LayoutSyncRunnable(View target, View source, int mode) {
        this.mode = mode;
        this.target = target;
        this.source = source;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        View source = this.source;
        View target = this.target;
        switch (mode) {
            case 0:
                Context context = FloatingBallService.context;
                ViewGroup.LayoutParams targetParams = target.getLayoutParams();
                // Width and height read 0 until the source has been laid out, so running this
                // earlier sizes the target to 0 by 0.
                int width = source.getWidth();
                int height = source.getHeight();
                // setLayoutParams requests a new layout, so it is called only when the size really
                // changed; repeated runs with a stable source add no layout requests.
                if (targetParams.width != width || targetParams.height != height) {
                    targetParams.width = width;
                    targetParams.height = height;
                    target.setLayoutParams(targetParams);
                }
                target.setTranslationX(source.getLeft());
                return;
            default:
                Context context2 = FloatingBallService.context;
                ViewGroup.LayoutParams targetParams2 = target.getLayoutParams();
                int width2 = source.getWidth();
                int height2 = source.getHeight();
                if (targetParams2.width != width2 || targetParams2.height != height2) {
                    targetParams2.width = width2;
                    targetParams2.height = height2;
                    target.setLayoutParams(targetParams2);
                }
                target.setTranslationX(source.getLeft());
                // 0 is View.VISIBLE; the target is shown only after it has its size and position.
                target.setVisibility(0);
                return;
        }
    }
}
