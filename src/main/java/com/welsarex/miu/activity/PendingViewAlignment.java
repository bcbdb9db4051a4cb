package com.welsarex.miu.activity;

import android.view.View;

import unnamed.ViewActionRunnable2;

/**
 * One pending alignment of a view to targetX. ResponseRunnable action 13 runs it once (done),
 * dropping the layout listener and the refresher that could still move the view.
 */
class PendingViewAlignment {
    public final FeatureConfigActivity activity;
    public final int targetX;
    public boolean done;
    public View.OnLayoutChangeListener layoutListener;
    public ViewActionRunnable2 refresher;
    public Runnable pendingCallback;

    public PendingViewAlignment(FeatureConfigActivity activity, int targetX) {
        this.activity = activity;
        this.targetX = targetX;
    }
}
