package com.welsarex.miu.activity;

/**
 * Splash ad events handled on the main thread. Kind 1 (ad shown) stops the timeout so a showing
 * ad is not cut off; any other kind (ad skipped) opens the main screen.
 */
public final class AdCallbackTask implements Runnable {
    public final int kind;
    public final SplashAdLoadCallback owner;

    public AdCallbackTask(SplashAdLoadCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        SplashActivity activity = this.owner.activity;
        switch (kind) {
            case 1:
                activity.cancelTimeoutTimer();
                activity.cancelFallbackTimer();
                return;
            default:
                activity.navigateToMain();
                return;
        }
    }
}
