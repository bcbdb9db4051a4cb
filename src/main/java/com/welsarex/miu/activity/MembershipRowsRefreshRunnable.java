package com.welsarex.miu.activity;

/**
 * Back in front, the membership may have changed: the gated rows (paper style, smart shape,
 * finger swipe) are refreshed on the UI thread by CallbackUiRunnable action 13.
 */
class MembershipRowsRefreshRunnable implements Runnable {
    public final FeatureConfigActivity this$0;

    public MembershipRowsRefreshRunnable(FeatureConfigActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void run() {
        this.this$0.runOnUiThread(new CallbackUiRunnable(this, 13));
    }
}
