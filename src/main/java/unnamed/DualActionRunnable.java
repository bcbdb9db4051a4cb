/*
 * Runnable that calls one of two static handlers on its ActionHost: mode 0 calls
 * handleFirstAction, and any other mode calls handleSecondAction.
 */
package unnamed;

import com.lorradex.xat.ActionHost;

public final class DualActionRunnable implements Runnable {
    public final int mode;
    public final ActionHost owner;

    public DualActionRunnable(ActionHost host, int i) {
        this.mode = i;
        this.owner = host;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ActionHost host = this.owner;
        switch (this.mode) {
            case 0:
                ActionHost.handleFirstAction(host);
                return;
            default:
                ActionHost.handleSecondAction(host);
                return;
        }
    }
}
