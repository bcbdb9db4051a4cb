/*
 * One poll tick: while the activity is polling and not finishing, it queues status task 0 and
 * re-posts itself 3000 ms later. Clearing isPolling ends the chain.
 */
package com.welsarex.miu.activity;

import unnamed.GroupBuyTask;

class GroupBuyStatusPollRunnable implements Runnable {
    public final GroupBuyActivity activity;

    public GroupBuyStatusPollRunnable(GroupBuyActivity groupbuyactivity) {
        super();
        this.activity = groupbuyactivity;
    }

    @Override
    public final void run() {
        if (this.activity.isPolling && !this.activity.isFinishing()) {
            this.activity.backgroundExecutor.execute(new GroupBuyTask(this.activity, 0));
            this.activity.mainHandler.postDelayed(this, 3000);
        }
    }
}
