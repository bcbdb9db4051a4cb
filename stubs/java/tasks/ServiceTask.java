// Stand-in for tasks.ServiceTask, a task class of the outside "tasks" package that is not in the tree.
// Only the action the canvas posts is known: 18, the double-tap close of the drawing, which runs the
// same steps as the close button of the pen toolbar (unnamed.ToolbarClickListener, mode 0).
package tasks;

import com.welsarex.miu.service.FloatingBallService;

public final class ServiceTask implements Runnable {
    public final FloatingBallService service;
    public final int action;

    public ServiceTask(FloatingBallService service, int action) {
        this.service = service;
        this.action = action;
    }

    @Override
    public final void run() {
        if (action == 18) {
            service.exitDrawingMode();
            service.showFloatingBall();
        }
    }
}
