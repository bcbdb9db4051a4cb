/*
 * Click listener for the back icon that forwards to the activity's onBackPressed, so it behaves
 * like the system back action.
 */
package com.welsarex.miu.activity;

import android.view.View;

class FeedbackBackClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackBackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        activity.onBackPressed();
    }
}
