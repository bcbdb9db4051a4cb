/*
 * Shows an error toast on AnalysisRecordsActivity after a tag update: mode 0 reports that the
 * update failed, and any other mode reports that the response could not be parsed.
 */
package com.welsarex.miu.activity;

import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final int mode;
    public final TagChangedCallback owner;

    public ToastRunnable(TagChangedCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                AnalysisRecordsActivity activity = this.owner.activity;
                Toast.makeText(activity, "更新失败", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                AnalysisRecordsActivity activity = this.owner.activity;
                Toast.makeText(activity, "解析响应失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
