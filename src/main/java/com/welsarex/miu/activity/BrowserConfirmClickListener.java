package com.welsarex.miu.activity;

import android.content.DialogInterface;

/**
 * Confirm button of BrowserActivity.showConfirmDialog: runs the action the dialog was opened for.
 */
class BrowserConfirmClickListener implements DialogInterface.OnClickListener {

    public final Runnable action;

    public BrowserConfirmClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.action.run();
    }
}
