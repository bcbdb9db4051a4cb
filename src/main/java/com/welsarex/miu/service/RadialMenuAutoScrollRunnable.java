package com.welsarex.miu.service;

/**
 * Scrolls the locked ball's radial menu one step while the finger is held past the ring, and
 * reposts itself through autoScrollMenu.
 */
class RadialMenuAutoScrollRunnable implements Runnable {
    public final FloatingBallService service;

    public RadialMenuAutoScrollRunnable(FloatingBallService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.autoScrollMenu();
    }
}
