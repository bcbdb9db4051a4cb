/*
 * Click handler that makes a tap on the delete-account screen's back view run the activity's
 * normal back-press handling.
 */
package com.welsarex.miu.activity;

import android.view.View;

class AccountBackClickListener implements View.OnClickListener {
    public final DeleteAccountActivity activity;

    public AccountBackClickListener(DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
