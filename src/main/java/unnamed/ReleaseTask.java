/*
 * Defers a Controller lifecycle call as a Runnable: kind 0 calls the static start, kind 1 calls
 * refresh on the instance, and any other kind calls the static release.
 */
package unnamed;

import com.lorradex.yw.Controller;

public final class ReleaseTask implements Runnable {
    public final Controller controller;
    public final int kind;

    public ReleaseTask(Controller controller, int i) {
        this.kind = i;
        this.controller = controller;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Controller controller = this.controller;
        switch (i) {
            case 0:
                Controller.start(controller);
                return;
            case 1:
                controller.refresh();
                return;
            default:
                Controller.release(controller);
                return;
        }
    }
}
