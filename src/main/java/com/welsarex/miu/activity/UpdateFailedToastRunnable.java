package com.welsarex.miu.activity;

import android.widget.Toast;

/**
 * Failure toasts of a record content update: mode 0 for a failed request, any other mode for a
 * reply that is not a success.
 */
public final class UpdateFailedToastRunnable implements Runnable {
    public final UpdateContentCallback owner;
    public final int mode;

    public UpdateFailedToastRunnable(UpdateContentCallback owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Toast.makeText(this.owner.adapter.activity, "更新失败，请检查网络", Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(this.owner.adapter.activity, "更新失败", Toast.LENGTH_SHORT).show();
        }
    }
}
