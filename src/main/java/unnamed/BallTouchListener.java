/*
 * Handles touches on the ball's window. It consumes only a press-down that lands outside a square
 * of side size whose top-left corner is position, and passes that press to the service; every
 * other event, including any press inside the square, is left unhandled.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welsarex.miu.service.FloatingBallService;

public final class BallTouchListener implements View.OnTouchListener {

    /**
     * Read on every press, so writes to this array made elsewhere move the hit square without
     * needing a new listener.
     */
    public final int[] position;
    public final int size;

    public BallTouchListener(FloatingBallService service, int[] position, int size) {
        this.position = position;
        this.size = size;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Context serviceContext = FloatingBallService.context;
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Edges count as inside: with position {10, 20} and size 50, x from 10 to 60 inclusive and
        // y from 20 to 70 inclusive are inside.
        boolean isOutsideX = x < position[0] || x > position[0] + size;
        boolean isOutsideY = y < position[1] || y > position[1] + size;
        if (!isOutsideX && !isOutsideY) {
            return false;
        }
        // 按下点落在区域之外时交给服务处理
        FloatingBallService.handleOutsideTouch();
        return true;
    }
}
