/*
 * Runnable that calls the service's hideToEdge when run, so the edge hide can be posted to a
 * Handler with a delay.
 */
package com.welsarex.miu.service;

class DelayedHideTask implements Runnable {

    public final FloatingBallService service;

    public DelayedHideTask(FloatingBallService service) {
        this.service = service;
    }
    @Override
    public final void run() {
        service.hideToEdge();
    }
}
