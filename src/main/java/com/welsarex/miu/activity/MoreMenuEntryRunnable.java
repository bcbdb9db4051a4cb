package com.welsarex.miu.activity;

/**
 * A more-menu entry: the menu closes before the entry's action runs.
 */
class MoreMenuEntryRunnable implements Runnable {

    public final BrowserActivity activity;
    public final Runnable action;

    public MoreMenuEntryRunnable(BrowserActivity browserActivity, Runnable action) {
        this.activity = browserActivity;
        this.action = action;
    }

    @Override
    public void run() {
        this.activity.dismissMoreMenu();
        this.action.run();
    }
}
