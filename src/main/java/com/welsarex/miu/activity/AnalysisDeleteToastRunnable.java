/*
 * Shows one of two fixed short toasts on the owning delete callback's activity: action 0 gives the
 * delete-failed, check-network text, and every other value gives the response-parse-failed text.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

public final class AnalysisDeleteToastRunnable implements Runnable {

    public final int action;
    public final DeleteTagCallback owner;

    public AnalysisDeleteToastRunnable(DeleteTagCallback owner, int actionId) {
        this.action = actionId;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (action == 0) {
            Toast.makeText(owner.activity, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.activity, "解析响应失败", Toast.LENGTH_SHORT).show();
        }
    }
}
