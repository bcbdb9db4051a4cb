/*
 * A Runnable that carries one touch sample, a pointer id with raw screen coordinates, into
 * FloatingBallService when it runs. The fields are final, so the coordinates are fixed at
 * construction rather than read at run time. Mode 0 stores the position and calls
 * updateTouchPosition, and the default mode additionally sets touchActivated and calls
 * onTouchActivated. Both apply only if the pointer is still the service's activePointerId. Mode 1
 * passes the point to handleTouchAt without that check.
 */
package unnamed;

import android.content.Context;

import com.welsarex.miu.service.FloatingBallService;

public final class FloatingBallTouchTask implements Runnable {
    public final int mode;
    public final FloatingBallService service;
    public final int pointerId;
    public final float rawX;
    public final float rawY;

    public FloatingBallTouchTask(FloatingBallService service, int pointerId, float rawX, float rawY, int mode) {
        this.mode = mode;
        this.service = service;
        this.pointerId = pointerId;
        this.rawX = rawX;
        this.rawY = rawY;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // A sample from a pointer that stopped being the active one before this task ran
                // is dropped.
                if (pointerId == service.activePointerId) {
                    // lastTouchX and lastTouchY are written before updateTouchPosition so that the
                    // update sees this sample's coordinates.
                    service.lastTouchX = rawX;
                    service.lastTouchY = rawY;
                    service.updateTouchPosition(pointerId);
                }
                return;
            case 1:
                Context context = FloatingBallService.context;
                service.handleTouchAt(this.rawX, this.rawY, this.pointerId);
                return;
            default:
                if (pointerId == service.activePointerId) {
                    // touchActivated is set first, so the flag is already true when
                    // updateTouchPosition and onTouchActivated run.
                    service.touchActivated = true;
                    service.lastTouchX = rawX;
                    service.lastTouchY = rawY;
                    service.updateTouchPosition(pointerId);
                    service.onTouchActivated(pointerId);
                }
                return;
        }
    }
}
