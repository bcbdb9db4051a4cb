/*
 * Runnable that enlarges a TextView's touch area by installing a TouchDelegate on touchParent,
 * growing the target's hit rectangle by the same padding on all four sides. Both mode branches
 * build and install the same rectangle.
 */
package unnamed;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.util.InAppToastUtil;
import com.welsarex.miu.util.OverlayToastUtil;

public final class TouchAreaRunnable implements Runnable {
    public final TextView target;
    public final int padding;
    public final View touchParent;
    public final int mode;

    public TouchAreaRunnable(TextView target, int padding, View touchParent, int mode) {
        this.mode = mode;
        this.target = target;
        this.padding = padding;
        this.touchParent = touchParent;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int length = InAppToastUtil.LENGTH_SHORT;
                Rect rect = new Rect();
                // getHitRect gives bounds in the target's parent coordinates and reflects current
                // layout, so touchParent has to be the target's direct parent and the target must
                // already be laid out for the area to line up.
                this.target.getHitRect(rect);
                // Example: hit rect (100,50,200,90) with padding 20 becomes (80,30,220,110), a 140
                // by 80 touch area.
                rect.top -= this.padding;
                rect.bottom += this.padding;
                rect.left -= this.padding;
                rect.right += this.padding;
                // A view holds only one TouchDelegate, so this replaces any delegate set earlier
                // on touchParent.
                this.touchParent.setTouchDelegate(new TouchDelegate(rect, this.target));
                return;
            default:
                int length2 = OverlayToastUtil.LENGTH_SHORT;
                Rect rect2 = new Rect();
                this.target.getHitRect(rect2);
                rect2.top -= this.padding;
                rect2.bottom += this.padding;
                rect2.left -= this.padding;
                rect2.right += this.padding;
                this.touchParent.setTouchDelegate(new TouchDelegate(rect2, this.target));
                return;
        }
    }
}
